/*
 * Drives the event screens end to end under Robolectric against the stub server of the TownServer
 * rule. The first three tests reach the list through openList, which goes through the
 * Entertainment tab's card after that tab's sync. The last two tests open the list directly with a
 * "Status" extra, so the list runs its own sync. Tests edit the server's JSON through
 * town.server.update before a screen asks for it, and read stored rows back through the dao helper
 * they share with EntertainmentTabTest. Filtering and syncing finish later than the call that
 * starts them, so checks poll with Host.idleUntil before reading rows.
 */
package com.evmetra.mmhash.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.fragment.EntertainmentFragment;
import com.evmetra.mmhash.view.util.MMTextUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.host.TownServer;

import static com.evmetra.mmhash.view.EntertainmentTabTest.dao;
import static com.evmetra.mmhash.view.EntertainmentTabTest.search;
import static com.evmetra.mmhash.view.EntertainmentTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: the list, its search, an event's details and its share; the list's own sync. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private static final String LIGHTS = "သီတင်းကျွတ် မီးထွန်းပွဲတော်";
    private static final String BOAT_RACE = "ချင်းတွင်း လှေပြိုင်ပွဲ";
    private static final String BOOK_FAIR = "မုံရွာ စာအုပ်ပြပွဲ";

    /**
     * Every test reaches the server through this rule; its server field is the stub whose data the
     * tests edit and whose received queries they inspect.
     */
    @Rule
    public final TownServer town = new TownServer();

    /**
     * Reads only laid-out children, not the adapter, so it reports what is on screen; a row the
     * RecyclerView has not attached would be missing from the result.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.eventTitle)).getText().toString());
        }
        return titles;
    }

    /** The event list the Entertainment tab's card opens, after the tab's sync. */
    private static EventListActivity openList() throws Exception {
        MainActivity home = EntertainmentTabTest.openSyncedTab();
        home.findViewById(R.id.cardView6).performClick();
        // The card click only queues an intent in the shadow; the list is then built from that
        // same intent, so it receives whatever extras the card put there.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), opened.getComponent().getClassName());
        // The -1 default separates "never written" from 0, so this proves that opening the card
        // stored a count of 0 under "EventCount".
        assertEquals(0, home.getSharedPreferences(EntertainmentFragment.MY_PREFS_NAME, 0).getInt("EventCount", -1));
        return Robolectric.buildActivity(EventListActivity.class, opened).setup().get();
    }

    @Test
    public void eventCardOpensTheListWhoseSearchedRowOpensDetailsToShare() throws Exception {
        EventListActivity list = openList();
        assertEquals("ပွဲများ", text(list, R.id.txt_title));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(List.of(BOOK_FAIR, BOAT_RACE, LIGHTS), titles(rows));

        // A one-letter query narrows the three events to LIGHTS; the wait is needed because the
        // filtered result reaches the RecyclerView only after the looper runs.
        search(list, "သ");
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 1, 5000));
        assertEquals(List.of(LIGHTS), titles(rows));
        Host.tapRow(rows, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The opened event is the one marked as seen.
        for (EventDb event : dao(EventDb.class).queryForAll()) {
            // isNew must be false for LIGHTS alone and true for the others; the title is the
            // failure message, so a failed check names the event.
            assertEquals(event.getEventTitle(), !event.getEventTitle().equals(LIGHTS), event.isNew());
        }

        EventDetailActivity screen = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        List<String> shown = Host.texts(screen.findViewById(android.R.id.content));
        // The detail shows both phone numbers as bare digits, while the share text checked below
        // carries them hyphenated and comma-joined.
        assertTrue(shown.toString(), shown.containsAll(List.of(LIGHTS, "2026-10-06 06:00 PM",
                "သမ္ဗုဒ္ဓေ ဘုရား၊ မုံရွာ", "07121301", "092503001")));
        // A long press on a number copies it and opens no dialer.
        View number = screen.findViewById(R.id.txtPhone);
        // Climbs to the first long-clickable ancestor, because the long-press listener may sit on
        // a container of the number rather than on the TextView itself.
        while (!number.isLongClickable()) {
            number = (View) number.getParent();
        }
        Host.longPress(number);
        assertEquals("07121301", ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // A null here shows the long press started no activity, such as a dialer.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text passes through the same uniToZg conversion, so both sides are compared
        // in one encoding; it is title, description, place and phones, one per line, ending in a
        // newline.
        assertEquals(new MMTextUtils(screen).uniToZg(LIGHTS
                        + "\nသမ္ဗုဒ္ဓေ ဘုရားတွင် ဆီမီးပူဇော်ပွဲ နှင့် ရိုးရာ ဖျော်ဖြေပွဲများ ကျင်းပမည်။"
                        + "\nသမ္ဗုဒ္ဓေ ဘုရား၊ မုံရွာ\n071-21301,09-2503001\n"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLongSearchNarrowsTheListOneWithNoMatchEmptiesItAndAnEmptySearchShowsAll() throws Exception {
        EventListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // A whole word matches only BOAT_RACE.
        search(list, "ချင်းတွင်း");
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 1, 5000));
        assertEquals(List.of(BOAT_RACE), titles(rows));
        search(list, "ဂ");
        // Polls the adapter's item count, so the check is on the filtered data the list holds
        // rather than on layout.
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getItemCount() == 0, 5000));
        // An empty query restores all three rows.
        search(list, "");
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 3, 5000));
    }

    @Test
    public void aRecycledRowBoundToAnEventWithoutPicturesShowsNone() throws Exception {
        // Gives BOAT_RACE an empty "image" array before the list is opened, so the row bound to it
        // has no picture to load.
        town.server.update(data -> data.getAsJsonArray("events").forEach(event -> {
            if (BOAT_RACE.equals(event.getAsJsonObject().get("eventTitle").getAsString())) {
                event.getAsJsonObject().add("image", new JsonArray());
            }
        }));
        RecyclerView rows = openList().findViewById(R.id.recycler_view);
        assertEquals(List.of(BOOK_FAIR, BOAT_RACE, LIGHTS), titles(rows));
        // rebound from DirectoryScreens recycles a row for another item; the null result means the
        // image view keeps no picture left over from the row's earlier event.
        assertNull(DirectoryScreens.rebound(rows, 0, 1, R.id.imageView));
    }

    @Test
    public void listOpenedWithStatusSyncsItselfFromTheNewestStoredDate() throws Exception {
        // With "Status" 1 the list syncs itself instead of relying on a sync the tab ran.
        Intent withStatus = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class).putExtra("Status", 1);
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, withStatus).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 3, 10000));
        // On this first sync the list sends "0" as mobile_date.
        assertEquals("0", town.server.lastQuery("getUpdatedEvents").get("mobile_date"));
        assertEquals(List.of(BOOK_FAIR, BOAT_RACE, LIGHTS), titles(rows));

        // The second event in the server data, BOAT_RACE, gets status 1 and a later updatedAt, so
        // the next sync sees it as changed.
        town.server.update(data -> {
            JsonObject boatRace = data.getAsJsonArray("events").get(1).getAsJsonObject();
            boatRace.addProperty("status", 1);
            boatRace.addProperty("updatedAt", "2026-05-02T09:00:00.000Z");
        });
        EventListActivity again = Robolectric.buildActivity(EventListActivity.class, withStatus).setup().get();
        RecyclerView shown = again.findViewById(R.id.recycler_view);
        // Two rows remain: the event the server now sends with status 1 is dropped from the list.
        assertTrue(Host.idleUntil(() -> shown.getChildCount() == 2, 10000));
        // This time mobile_date is a stored date string rather than "0", so the request depends on
        // what the first sync stored.
        assertEquals("2026-04-28T09:00:00.000Z", town.server.lastQuery("getUpdatedEvents").get("mobile_date"));
        assertEquals(List.of(BOOK_FAIR, LIGHTS), titles(shown));
    }

    /** A sync past 15 events trims the oldest; the list shows only the kept ones. */
    @Test
    public void listShowsOnlyTheFifteenEventsTheSyncKeeps() throws Exception {
        town.server.update(data -> {
            // Fourteen copies of the first event, for days 10 to 23, each with its own id and
            // updatedAt, bring the server to 17 events together with the three defaults.
            for (int day = 10; day < 24; day++) {
                JsonObject older = data.getAsJsonArray("events").get(0).getAsJsonObject().deepCopy();
                older.addProperty("id", "64b0e00000000000000000" + day);
                older.addProperty("updatedAt", "2026-01-" + day + "T09:00:00.000Z");
                data.getAsJsonArray("events").add(older);
            }
        });
        Intent withStatus = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class).putExtra("Status", 1);
        RecyclerView rows = Robolectric.buildActivity(EventListActivity.class, withStatus).setup().get().findViewById(R.id.recycler_view);
        // The adapter is polled for non-null first, since it appears only after the sync answers.
        assertTrue(Host.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 10000));
        // The table and the adapter both hold 15: of 17 served events the sync drops two, and the
        // list reads only the kept rows.
        assertEquals(15, dao(EventDb.class).countOf());
        assertEquals(15, rows.getAdapter().getItemCount());
    }
}
