/*
 * Checks the sync that MainActivity runs at start-up: categories, subcategories, directory items
 * and adverts are fetched from the TownServer stub and stored through ORMLite in the app's own
 * database. The helpers open a DAO on the app's connection source at each call, count rows, look
 * up a stored row by its server id column, or find a row in the server's JSON data so a test can
 * edit it. firstStart waits until every table and the expected directory requests are complete,
 * because the sync runs asynchronously and later checks would race it. Other tests edit the server
 * data and start again, or start offline.
 */
package com.evmetra.mmhash.view;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.evmetra.mmhash.view.dbconfig.SubCategory2s;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.SQLException;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's start-up sync of categories, subcategories, directory items and adverts. */
@RunWith(RobolectricTestRunner.class)
public class StartUpSyncTest {

    /**
     * Server ids of rows used below, compared with stored id columns and with request parameters.
     */
    private static final String EMERGENCY = "5a3130c62ff004f20529586a";
    private static final String HOTELS = "64b0c0000000000000000003";
    private static final String EDUCATION = "64b0c0000000000000000006";
    private static final String ELECTRONICS = "64b0c1000000000000000009";
    private static final String SHWE_MYINT = "64b0d0000000000000000006";
    private static final String FIRE_STATION = "64b0d0000000000000000034";
    private static final String POLICE_STATION = "64b0d0000000000000000035";
    private static final String RED_CROSS = "64b0d0000000000000000036";
    private static final String OLD_AMBULANCE = "64b0d0000000000000000037";
    private static final String SEARCH_ADS = "64b0a0000000000000000004";

    /**
     * Rule that owns the stub server, reached through town.server.
     */
    @Rule
    public final TownServer town = new TownServer();

    /**
     * A fresh DAO on the app's own connection source, so reads see what the app stored;
     * SQLException is rethrown unchecked so callers, including wait conditions, need no throws
     * clause.
     */
    private static <T> Dao<T, Integer> dao(Class<T> table) {
        try {
            return DaoManager.createDao(((App) RuntimeEnvironment.getApplication())
                    .getDatabaseOpenHelper().getConnectionSource(), table);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * countOf returns a long, which wait conditions compare with int literals by widening.
     */
    private static long count(Class<?> table) {
        try {
            return dao(table).countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored row whose server id column holds id, or null. */
    private static <T> T row(Class<T> table, String column, String id) {
        try {
            return dao(table).queryBuilder().where().eq(column, id).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DirectoryItems item(String id) {
        return row(DirectoryItems.class, "directoryitemId", id);
    }

    /**
     * Scans the table's JSON array for a matching "id"; an id that is not present throws with that
     * id instead of returning null.
     */
    private static JsonObject serverRow(JsonObject data, String table, String id) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (id.equals(row.getAsJsonObject().get("id").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    private static void startHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts Home and waits until the first sync's rows are stored and its directory requests are in. */
    private void firstStart() {
        startHome();
        // Also waiting on the counts of directory requests keeps later request checks from seeing
        // a sync that is still sending.
        assertTrue(Host.idleUntil(() -> count(MainCategorys.class) == 7 && count(SubCategory1s.class) == 13
                && count(SubCategory2s.class) == 2 && count(Advertisements.class) == 11
                && item(SHWE_MYINT) != null && item(RED_CROSS) != null
                && town.server.queries("getUpdateMainCategoryDirectory").size() == 2
                && town.server.queries("getUpdateSubCategory1Directory").size() == 12, 10000));
    }

    @Test
    public void firstStartStoresTheCatalogueFromTheServer() {
        firstStart();

        // With an empty database, the first request sends "0" as its mobile_date.
        assertEquals("0", town.server.lastQuery("getUpdatedMainCategoryData").get("mobile_date"));
        MainCategorys hotels = row(MainCategorys.class, "maincategoryId", HOTELS);
        assertEquals("Hotels", hotels.getNameEng());
        assertFalse(hotels.isIssubcategory());
        assertEquals("Express Vehicles",
                row(SubCategory1s.class, "subcategory1Id", "64b0c1000000000000000003").getNameEng());
        DirectoryItems fire = item(FIRE_STATION);
        assertEquals("Fire Station", fire.getNameEng());
        assertEquals("071-22191", fire.getPhone());
        // A stored directory item keeps the server id of its main category.
        assertEquals(EMERGENCY, fire.getMaincategory());
        // A row the server marks deleted is not stored when it is new.
        assertNull(item(OLD_AMBULANCE));
    }

    @Test
    public void onlyCategoriesKeptOfflineHaveTheirItemsFetched() {
        firstStart();

        assertEquals(EMERGENCY, town.server.lastQuery("getUpdateMainCategoryDirectory").get("maincategory"));
        // Every main-category directory request targets Emergency and no other main category.
        assertTrue(town.server.queries("getUpdateMainCategoryDirectory").stream()
                .allMatch(q -> EMERGENCY.equals(q.get("maincategory"))));
        assertFalse(town.server.queries("getUpdateSubCategory1Directory").stream()
                .anyMatch(q -> ELECTRONICS.equals(q.get("subcategory"))));
        assertEquals("64b0c2000000000000000001", town.server.lastQuery("getUpdateSubCategory2Directory").get("subcategory"));
        // An item outside the categories fetched for offline use is never stored.
        assertNull(item("64b0d0000000000000000001"));
    }

    @Test
    public void laterStartSendsTheNewestStoredDatesAndAppliesChangesAndDeletions() {
        firstStart();
        // Status 1 marks a row deleted, and an updatedAt later than any stored value makes the
        // next sync return these edits.
        town.server.update(data -> {
            String later = "2026-05-02T08:00:00.000Z";
            JsonObject hotels = serverRow(data, "mainCategories", HOTELS);
            hotels.addProperty("nameEng", "Hotels & Inns");
            hotels.addProperty("updatedAt", later);
            JsonObject education = serverRow(data, "mainCategories", EDUCATION);
            education.addProperty("status", 1);
            education.addProperty("updatedAt", later);
            JsonObject police = serverRow(data, "directoryItems", POLICE_STATION);
            police.addProperty("nameEng", "Monywa Police Station");
            police.addProperty("updatedAt", later);
            JsonObject fire = serverRow(data, "directoryItems", FIRE_STATION);
            fire.addProperty("status", 1);
            fire.addProperty("updatedAt", later);
            JsonObject ads = serverRow(data, "advertisements", SEARCH_ADS);
            ads.addProperty("status", 1);
            ads.addProperty("updatedAt", later);
        });

        // A second Home start runs the sync again against the edited data.
        startHome();
        // Two subcategory data requests means the second sync has reached that step, one request
        // per start.
        assertTrue(Host.idleUntil(() -> row(MainCategorys.class, "maincategoryId", EDUCATION) == null
                && "Hotels & Inns".equals(row(MainCategorys.class, "maincategoryId", HOTELS).getNameEng())
                && item(FIRE_STATION) == null
                && "Monywa Police Station".equals(item(POLICE_STATION).getNameEng())
                && row(Advertisements.class, "advertisementId", SEARCH_ADS) == null
                && town.server.queries("getUpdatedSubCategory1Data").size() == 2, 10000));

        // Each request carries the newest updatedAt already stored for its table, taken from the
        // first sync's rows before the edits are applied.
        assertEquals("2026-04-01T08:06:00.000Z", town.server.lastQuery("getUpdatedMainCategoryData").get("mobile_date"));
        assertEquals("2026-04-02T08:12:00.000Z", town.server.lastQuery("getUpdatedSubCategory1Data").get("mobile_date"));
        // Emergency's own newest item, not Eat & Drink's newer one.
        assertEquals("2026-04-13T06:00:00.000Z", town.server.queries("getUpdateMainCategoryDirectory").get(2).get("mobile_date"));
        assertEquals("2026-04-05T08:10:00.000Z", town.server.lastQuery("getUpdateAdvertisement").get("mobile_date"));
        // Deleting Education and one advert drops the first sync's counts of 7 and 11 by one each.
        assertEquals(6, count(MainCategorys.class));
        assertEquals(10, count(Advertisements.class));
    }

    @Test
    public void offlineStartSyncsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at start.
        shadowOf(cm).setActiveNetworkInfo(null);

        startHome();
        // The Directory tab still asks for its adverts; the sync calls would have been sent before it.
        assertTrue(Host.idleUntil(() -> town.server.lastQuery("getAdvItem") != null, 10000));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The call name is the failure message, so a failing check shows which request was sent.
        for (String call : new String[]{"getUpdatedMainCategoryData", "getUpdatedSubCategory1Data",
                "getUpdatedSubCategory2Data", "getUpdateAdvertisement", "getUpdateMainCategoryDirectory", "getandroidversion"}) {
            assertNull(call, town.server.lastQuery(call));
        }
        // No category is stored while offline.
        assertEquals(0, count(MainCategorys.class));
    }
}
