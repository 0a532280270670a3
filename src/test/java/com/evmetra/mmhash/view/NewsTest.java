/*
 * Tests the News tab, opened as Home's page index 2 against the local town server. titles waits
 * until three stories are listed, then reads them from the adapter and checks the first row
 * against the first title. The tests cover the list and the detail with its share, a reply that
 * arrives after Home is destroyed, and a second visit. On that visit the request carries the
 * newest stored date, and the stored stories are shown once the server address points nowhere.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evmetra.mmhash.view.API.ApiConfig;
import com.evmetra.mmhash.view.adapter.InformationAdapter;
import com.evmetra.mmhash.view.dbconfig.InformationDb;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.j256.ormlite.dao.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.host.TownServer;

import static com.evmetra.mmhash.view.EntertainmentTabTest.count;
import static com.evmetra.mmhash.view.EntertainmentTabTest.dao;
import static com.evmetra.mmhash.view.EntertainmentTabTest.openHome;
import static com.evmetra.mmhash.view.EntertainmentTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The News tab: the synced list, a story's details and its share. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static final String FLOOD = "မိုးရာသီ ရေကြီးမှု သတိပေးချက်";
    /**
     * The expected order of the list, newest story first.
     */
    private static final List<String> NEWEST_FIRST = List.of(FLOOD, "မုံရွာ ဈေးကြီး ပြန်လည် မွမ်းမံ",
            "ချင်းတွင်း တံတားသစ် ဖွင့်လှစ်");

    @Rule
    public final TownServer town = new TownServer();

    /** The news titles the tab lists, once it lists three; the first row shows the first. */
    private static List<String> titles(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.lists_recycler_view);
        // The test waits for the adapter to hold three items and for at least one row to be laid
        // out, since the row view is read below.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.getChildCount() > 0, 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((InformationAdapter) list.getAdapter()).getItem(i).getTitle());
        }
        // This compares the adapter's first title with the text shown in the first row's view.
        assertEquals(titles.get(0), ((TextView) list.getChildAt(0).findViewById(R.id.newsTitle)).getText().toString());
        return titles;
    }

    @Test
    public void newsTabListsTheSyncedStoriesWhoseRowOpensDetailsToShare() throws Exception {
        MainActivity home = openHome(2);
        assertEquals(NEWEST_FIRST, titles(home));
        Host.tapRow(home.findViewById(R.id.lists_recycler_view), 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a story also finishes Home.
        assertTrue(home.isFinishing());
        for (InformationDb story : dao(InformationDb.class).queryForAll()) {
            // After opening, only the flood story is no longer marked new.
            assertEquals(story.getTitle(), !story.getTitle().equals(FLOOD), story.isNew());
        }

        InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class, detail).setup().get();
        String body = "ချင်းတွင်းမြစ် ရေမြင့်တက်နိုင်သဖြင့် မြစ်ကမ်းနား နေထိုင်သူများ သတိပြုကြရန် မေတ္တာရပ်ခံသည်။";
        assertEquals(FLOOD, text(screen, R.id.txtTitle));
        assertEquals(body, text(screen, R.id.txtBody));
        screen.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title and body joined by one newline, then converted to Zawgyi.
        assertEquals(new MMTextUtils(screen).uniToZg(FLOOD + "\n" + body), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newsArrivingAfterTheTabWasLeftIsStillStored() throws Exception {
        // The server answers only once Home is gone.
        synchronized (town.server) {
            // Home is set up and destroyed while the server's lock is held, so its request is
            // still unanswered when the activity ends.
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PageIndex", 2)).setup();
            home.pause().stop().destroy();
        }
        Dao<InformationDb, Integer> news = dao(InformationDb.class);
        // Once the lock is released, the late reply must still store all three stories. The test
        // polls the table for up to ten seconds.
        assertTrue(Host.idleUntil(() -> count(news) == 3, 10000));
    }

    @Test
    public void laterVisitsSendTheNewestDateAndShowTheStoredNewsWhenTheServerIsDown() {
        assertEquals(NEWEST_FIRST, titles(openHome(2)));

        MainActivity again = openHome(2);
        assertEquals("မုံရွာ မြို့သတင်း", text(again, R.id.gazetteLabel));
        // The second visit sends a second getUpdatedInformations query.
        assertTrue(Host.idleUntil(() -> town.server.queries("getUpdatedInformations").size() == 2, 10000));
        // The date sent is the newest timestamp among the stories stored on the first visit.
        assertEquals("2026-04-30T07:00:00.000Z", town.server.lastQuery("getUpdatedInformations").get("mobile_date"));

        // Port 1 on the loopback address has no listener, so the request fails and the list has to
        // come from the database.
        ApiConfig.URL = "http://127.0.0.1:1/api/v1/";
        assertEquals(NEWEST_FIRST, titles(openHome(2)));
    }
}
