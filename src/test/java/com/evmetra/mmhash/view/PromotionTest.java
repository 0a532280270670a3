/*
 * Tests the promotion screens, starting from the Entertainment tab after a sync: the card opens
 * the list, a search narrows it to the hotel's offer, the row opens its details, and the share is
 * checked. The details screen is also checked with activity resolution switched on, so a tap on
 * the message icon starts nothing. Resolution is switched off again before the share. Searches
 * settle after typing, so the counts are polled. openList repeats the path from the card to a
 * set-up list for the shorter tests.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.adapter.PromotionAdapter;
import com.evmetra.mmhash.view.fragment.EntertainmentFragment;
import com.evmetra.mmhash.view.util.MMTextUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** Promotions: the list, its search, a promotion's details and its share. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private static final String HOTEL = "ဝင်းယူနတီ ဟိုတယ်";
    /**
     * The offer title, as distinct from the hotel's name.
     */
    private static final String HOTEL_OFFER = "မိုးရာသီ အခန်းခ လျှော့ဈေး";

    @Rule
    public final TownServer town = new TownServer();

    @Test
    public void promotionCardOpensTheListWhoseSearchedRowOpensDetailsToShare() throws Exception {
        MainActivity home = EntertainmentTabTest.openSyncedTab();
        home.findViewById(R.id.cardView3).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the card leaves PromotionCount at 0. The -1 default would reveal a missing key.
        assertEquals(0, home.getSharedPreferences(EntertainmentFragment.MY_PREFS_NAME, 0).getInt("PromotionCount", -1));

        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class, opened).setup().get();
        assertEquals("ပရိုမိုးရှင်းများ", text(list, R.id.txt_title));
        RecyclerView shown = list.findViewById(R.id.recycler_view);
        // Each row joins title, shop and the two dates. The dates keep the leading spaces they are
        // rendered with.
        assertEquals(List.of(
                "ဖုန်းအသစ် ဝယ်သူများအတွက် လက်ဆောင် | ရွှေ လျှပ်စစ်ပစ္စည်းဆိုင် |   Start Date : 2026-05-10 |   End Date : 2026-06-10",
                HOTEL_OFFER + " | " + HOTEL + " |   Start Date : 2026-06-01 |   End Date : 2026-08-31",
                "ညစာ ၂၀% လျှော့ဈေး | ရွှေမြင့် စားသောက်ဆိုင် |   Start Date : 2026-05-01 |   End Date : 2026-05-31"),
                rows(shown));

        search(list, "ဝ");
        // The first promotion's title also holds this letter, yet only the hotel's row remains, so
        // the title alone does not make a match.
        assertTrue(Host.idleUntil(() -> shown.getChildCount() == 1, 5000));
        Host.tapRow(shown, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
        for (PromotionDb promotion : dao(PromotionDb.class).queryForAll()) {
            // getName gives the shop's name here. Only the hotel just opened stops being new.
            assertEquals(promotion.getName(), !promotion.getName().equals(HOTEL), promotion.isNew());
        }

        PromotionDetailActivity screen = Robolectric.buildActivity(PromotionDetailActivity.class, detail).setup().get();
        String description = "မိုးရာသီ အတွင်း နှစ်ည တည်းခိုလျှင် တစ်ည အခမဲ့။";
        List<String> texts = Host.texts(screen.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(List.of(HOTEL, HOTEL_OFFER, description, "ကမ်းနားလမ်း၊ မုံရွာ", "092501001",
                "Start Date : 2026-06-01", "End Date : 2026-08-31")));
        // With no messaging app on the device, the message icon leaves the screen as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((LinearLayout) screen.findViewById(R.id.phoneLayout)).getChildAt(0).findViewById(R.id.message).performClick();
        // No activity was started, and no exception was thrown.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // This is switched off again because the send intent below would otherwise also need an
        // activity to resolve it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        screen.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share order is offer, description, address, phone and hotel. The phone is sent as
        // 09-2501001, although the screen shows 092501001.
        assertEquals(new MMTextUtils(screen).uniToZg(HOTEL_OFFER + "\n" + description + "\nကမ်းနားလမ်း၊ မုံရွာ\n09-2501001\n" + HOTEL),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static PromotionListActivity openList() throws Exception {
        MainActivity home = EntertainmentTabTest.openSyncedTab();
        home.findViewById(R.id.cardView3).performClick();
        return Robolectric.buildActivity(PromotionListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLongSearchNarrowsTheListAndOneWithNoMatchEmptiesIt() throws Exception {
        PromotionListActivity list = openList();
        RecyclerView shown = list.findViewById(R.id.recycler_view);
        // The search text contains a space and still matches the electronics shop.
        search(list, "ရွှေ လျှပ်");
        assertTrue(Host.idleUntil(() -> shown.getChildCount() == 1, 5000));
        // The row's text serves as the failure message.
        assertTrue(rows(shown).get(0), rows(shown).get(0).contains("ရွှေ လျှပ်စစ်ပစ္စည်းဆိုင်"));
        search(list, "ဂ");
        assertTrue(Host.idleUntil(() -> shown.getAdapter().getItemCount() == 0, 5000));
    }

    @Test
    public void aRecycledRowBoundToOneWithoutPicturesShowsNone() throws Exception {
        RecyclerView shown = openList().findViewById(R.id.recycler_view);
        ((PromotionAdapter) shown.getAdapter()).getItem(1).getImage().getImage().clear();
        // Item 1's pictures were just cleared. Rebinding row 0 to it must show no drawable.
        assertNull(DirectoryScreens.rebound(shown, 0, 1, R.id.imageView));
    }
}
