/*
 * Tests of Home's Entertainment tab against a TownServer rule. openHome builds Home at a given
 * tab. openSyncedTab uses dao and count to wait until the tab's sync has stored three events,
 * three movies and three promotions. The tests then read the stored rows, the screen's texts and
 * the badge counts kept in the tab's shared preferences. They change the server data between
 * visits to check what a later sync sends, keeps and counts, and check the prompt shown with no
 * network.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.evmetra.mmhash.view.dbconfig.EventDb;
import com.evmetra.mmhash.view.dbconfig.MovieDb;
import com.evmetra.mmhash.view.dbconfig.PromotionDb;
import com.evmetra.mmhash.view.fragment.EntertainmentFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Entertainment tab: events, movies and promotions synced with their "new" badges, the adverts, the weather. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentTabTest {

    @Rule
    public final TownServer town = new TownServer();

    /**
     * PageIndex chooses Home's tab; these tests pass 1 for Entertainment.
     */
    static MainActivity openHome(int pageIndex) {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PageIndex", pageIndex))
                .setup().get();
    }

    /** Home at the Entertainment tab once its sync has stored the three live events, movies and promotions. */
    static MainActivity openSyncedTab() throws Exception {
        MainActivity home = openHome(1);
        Dao<EventDb, Integer> events = dao(EventDb.class);
        Dao<MovieDb, Integer> movies = dao(MovieDb.class);
        Dao<PromotionDb, Integer> promotions = dao(PromotionDb.class);
        // All three counts must hold at once before the limit ends.
        assertTrue(Host.idleUntil(() -> count(events) == 3 && count(movies) == 3 && count(promotions) == 3, 10000));
        return home;
    }

    static <T> Dao<T, Integer> dao(Class<T> type) throws SQLException {
        App app = (App) RuntimeEnvironment.getApplication();
        // Builds a DAO on the app's own connection source, so it sees the rows the app stored.
        return DaoManager.createDao(app.getDatabaseOpenHelper().getConnectionSource(), type);
    }

    /**
     * Turns SQLException into an unchecked exception, so the call can sit inside idleUntil's
     * lambdas, which cannot throw checked ones.
     */
    static long count(Dao<?, Integer> dao) {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean stored(Dao<?, Integer> dao, String column, String id) {
        try {
            // True when at least one row holds id in that column.
            return !dao.queryForEq(column, id).isEmpty();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types text into the list screen's toolbar search box. */
    static void search(Activity screen, String text) {
        // The search view is found through the toolbar menu, and the query is set without being
        // submitted.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /** The texts each shown row of a list shows, joined by " | ". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the rows laid out now are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", Host.texts(list.getChildAt(i))));
        }
        return rows;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SharedPreferences badges() {
        // Mode 0 is MODE_PRIVATE; these are the preferences the tab keeps its badge counts in.
        return RuntimeEnvironment.getApplication().getSharedPreferences(EntertainmentFragment.MY_PREFS_NAME, 0);
    }

    @Test
    public void tabSyncsEntertainmentAndShowsAdvertsWeatherAndBadges() throws Exception {
        MainActivity home = openSyncedTab();
        ViewPager slider = home.findViewById(R.id.vp_slider);
        // Waits for both the adverts and the weather before checking either.
        assertTrue(Host.idleUntil(() -> slider.getAdapter() != null && text(home, R.id.temp).length() > 0, 10000));
        // This tab's slider holds two adverts.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals("မုံရွာ", text(home, R.id.location));
        assertEquals("Clouds(scattered clouds)", text(home, R.id.descrWeather));
        assertEquals("31.4", text(home, R.id.temp));
        assertEquals("°C", text(home, R.id.tempUnit));
        // Each event stored by the first sync is flagged new.
        for (EventDb event : dao(EventDb.class).queryForAll()) {
            assertTrue(event.isNew());
        }

        // The next visit shows how many of each arrived.
        MainActivity again = openHome(1);
        // Each badge shows the three arrivals of its kind from the first sync.
        assertEquals("3", text(again, R.id.txtEventNoti));
        assertEquals("3", text(again, R.id.txtMovieNoti));
        assertEquals("3", text(again, R.id.txtPromotionNoti));
    }

    private static JsonObject promotion(JsonObject like, String id, String date) {
        // A deep copy, so setting the id and the dates leaves the template promotion unchanged.
        JsonObject copy = like.deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("createdAt", date);
        copy.addProperty("updatedAt", date);
        return copy;
    }

    @Test
    public void laterSyncSendsTheNewestDateKeepsTheTenNewestAndCountsOnlyNewArrivals() throws Exception {
        town.server.update(data -> {
            JsonArray list = data.getAsJsonArray("promotions");
            JsonObject like = list.get(0).getAsJsonObject();
            // Adds nine promotions, days 1 to 9, whose ids differ only in the day digit.
            for (int day = 1; day <= 9; day++) {
                list.add(promotion(like, "64b0b00000000000000001" + day + "0", "2026-04-0" + day + "T09:00:00.000Z"));
            }
        });
        openHome(1);
        Dao<PromotionDb, Integer> promotions = dao(PromotionDb.class);
        Dao<EventDb, Integer> events = dao(EventDb.class);
        // The 3 base promotions plus 9 added make 12 arrivals; the store keeps ten, while the
        // badge counts all 12.
        assertTrue(Host.idleUntil(() -> count(promotions) == 10 && count(events) == 3, 10000));
        assertEquals(12, badges().getInt("PromotionCount", 0));

        town.server.update(data -> {
            JsonArray list = data.getAsJsonArray("promotions");
            // One newer promotion is added.
            list.add(promotion(list.get(0).getAsJsonObject(), "64b0b0000000000000000200", "2026-05-03T09:00:00.000Z"));
            JsonObject lights = data.getAsJsonArray("events").get(0).getAsJsonObject();
            // The first event gets status 1 and a newer updatedAt.
            lights.addProperty("status", 1);
            lights.addProperty("updatedAt", "2026-05-02T09:00:00.000Z");
        });
        openHome(1);
        // Events drop from 3 to 2 once the changed event has synced.
        assertTrue(Host.idleUntil(() -> count(events) == 2
                && stored(promotions, "promotionId", "64b0b0000000000000000200"), 10000));
        // The later request sends the newest date already stored; the expected value is none of
        // the nine added dates.
        assertEquals("2026-04-29T09:00:00.000Z", town.server.lastQuery("getUpdatedPromotions").get("mobile_date"));
        // Only the one new promotion adds to the badge: 12 + 1 = 13.
        assertEquals(13, badges().getInt("PromotionCount", 0));
        // Still ten, so the thirteenth arrival pushes one more out.
        assertEquals(10, count(promotions));
        // Days 1 and 2 fell out when 12 arrived and ten were kept; day 3 falls out when the
        // thirteenth comes.
        for (int day = 1; day <= 3; day++) {
            assertFalse(stored(promotions, "promotionId", "64b0b00000000000000001" + day + "0"));
        }
        // The event given status 1 is no longer stored.
        assertFalse(stored(events, "eventId", "64b0e0000000000000000001"));
    }

    @Test
    public void offlineTabAsksForTheInternet() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tab is opened as if offline.
        shadowOf(network).setActiveNetworkInfo(null);
        openHome(1);
        // The message is read from the label view of the latest dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.label);
        // The Myanmar text, as the default language is Myanmar.
        assertTrue(message.getText().toString(), message.getText().toString().contains(" Updated Data "));
    }
}
