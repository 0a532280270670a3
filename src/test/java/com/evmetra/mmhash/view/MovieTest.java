/*
 * Tests the movie screens, starting from the Entertainment tab after a sync: the card opens the
 * list, a search narrows it, a row opens the details, and the share button builds a Zawgyi
 * message. The helpers imported from EntertainmentTabTest supply the sync, the search input, the
 * row texts and the database access. Filtering happens after the search is typed, so each check
 * polls the RecyclerView for up to five seconds instead of reading it at once. openList repeats
 * the path from the card to a set-up list for the shorter tests.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.adapter.MovieItemAdapter;
import com.evmetra.mmhash.view.fragment.EntertainmentFragment;
import com.evmetra.mmhash.view.util.MMTextUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.host.Host;
import stubs.host.TownServer;

import static com.evmetra.mmhash.view.EntertainmentTabTest.dao;
import static com.evmetra.mmhash.view.EntertainmentTabTest.search;
import static com.evmetra.mmhash.view.EntertainmentTabTest.rows;
import static com.evmetra.mmhash.view.EntertainmentTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Movies: the list with each film's cinema, its search (Zawgyi typing too), a film's details and its share. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    private static final String GOLDEN_CITY = "ရွှေမြို့တော် ခရီးစဉ်";

    @Rule
    public final TownServer town = new TownServer();

    @Test
    public void movieCardOpensTheListWhoseSearchedRowOpensDetailsToShare() throws Exception {
        MainActivity home = EntertainmentTabTest.openSyncedTab();
        home.findViewById(R.id.cardView4).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieListActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the card leaves MovieCount at 0. The -1 default separates a stored zero from a
        // missing key.
        assertEquals(0, home.getSharedPreferences(EntertainmentFragment.MY_PREFS_NAME, 0).getInt("MovieCount", -1));

        MovieListActivity list = Robolectric.buildActivity(MovieListActivity.class, opened).setup().get();
        assertEquals("ရုပ်ရှင်များ", text(list, R.id.txt_title));
        // rows joins each row's texts with " | ", as the expected values below show.
        RecyclerView shown = list.findViewById(R.id.recycler_view);
        // Each row names its cinema.
        assertEquals(List.of("မိုးသက်မုန်တိုင်း | ဝင်း ရုပ်ရှင်ရုံ", GOLDEN_CITY + " | မုံရွာ ရုပ်ရှင်ရုံ",
                "ချင်းတွင်း ပုံပြင် | ဝင်း ရုပ်ရှင်ရုံ"), rows(shown));

        // "ရွ" typed in Zawgyi.
        search(list, "\u101b\u103c");
        // The filter result is applied later, so the test polls until only one child is laid out.
        assertTrue(Host.idleUntil(() -> shown.getChildCount() == 1, 5000));
        assertEquals(List.of(GOLDEN_CITY + " | မုံရွာ ရုပ်ရှင်ရုံ"), rows(shown));
        Host.tapRow(shown, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        for (MovieDb movie : dao(MovieDb.class).queryForAll()) {
            // The film's name is the failure message. Only the film just opened should no longer
            // be marked new.
            assertEquals(movie.getMovieName(), !movie.getMovieName().equals(GOLDEN_CITY), movie.isNew());
        }

        MovieDetailActivity screen = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        List<String> texts = Host.texts(screen.findViewById(android.R.id.content));
        // The phone is shown as 07121402 here, but the share below sends it as 071-21402.
        assertTrue(texts.toString(), texts.containsAll(List.of(GOLDEN_CITY, "မုံရွာ ရုပ်ရှင်ရုံ", "ဘူတာလမ်း၊ မုံရွာ",
                "ပြသချိန် : 11:00 AM, 3:00 PM", "ဈေးနှုန်း : 2500 Ks", "ဒါရိုက်တာ : ဦးသန်းထိုက်",
                "သူငယ်ချင်း သုံးယောက်၏ ရယ်စရာ ခရီးစဉ်။", "07121402")));
        screen.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared lines are name, cinema, address, show times, price and phone, each ending in
        // a newline, and the whole text is converted to Zawgyi with uniToZg.
        assertEquals(new MMTextUtils(screen).uniToZg(GOLDEN_CITY + "\nမုံရွာ ရုပ်ရှင်ရုံ\nဘူတာလမ်း၊ မုံရွာ\n"
                + "11:00 AM, 3:00 PM\n2500 Ks\n071-21402\n"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static MovieListActivity openList() throws Exception {
        MainActivity home = EntertainmentTabTest.openSyncedTab();
        home.findViewById(R.id.cardView4).performClick();
        return Robolectric.buildActivity(MovieListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLongSearchNarrowsTheListAndOneWithNoMatchEmptiesIt() throws Exception {
        MovieListActivity list = openList();
        RecyclerView shown = list.findViewById(R.id.recycler_view);
        // The Unicode word is converted to Zawgyi before typing, so a longer Zawgyi input is
        // tested, not just the two-character one above.
        search(list, new MMTextUtils(list).uniToZg("ရွှေမြို့"));
        assertTrue(Host.idleUntil(() -> shown.getChildCount() == 1, 5000));
        assertEquals(List.of(GOLDEN_CITY + " | မုံရွာ ရုပ်ရှင်ရုံ"), rows(shown));
        search(list, "ဂ");
        // The test waits on the adapter's item count rather than on children. An empty list has no
        // children either way, so only the count shows that the filter emptied the data.
        assertTrue(Host.idleUntil(() -> shown.getAdapter().getItemCount() == 0, 5000));
    }

    @Test
    public void aRecycledRowBoundToOneWithoutPicturesShowsNone() throws Exception {
        RecyclerView shown = openList().findViewById(R.id.recycler_view);
        ((MovieItemAdapter) shown.getAdapter()).getItem(1).getImage().getImage().clear();
        // Item 1's picture list was just emptied. Rebinding row 0 to it must leave no drawable
        // from the earlier binding.
        assertNull(DirectoryScreens.rebound(shown, 0, 1, R.id.imageView));
    }
}
