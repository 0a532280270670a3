/*
 * Tests the item detail screens under Robolectric against an ApiServer started per test. Two
 * helpers open the same item two ways: openStored waits for Home's start-up sync to store it, then
 * builds ContainerDetailActivity from Temp.items, while openFromServer routes through
 * AdvAdapterActivity, which fetches the item and starts ApiContainerDetailActivity. Both screens
 * go through checkFavouriteMapGalleryAndContacts for the favourite toggle, map, gallery, phone,
 * SMS, clipboard, website and Facebook actions. The remaining tests edit the server's JSON through
 * item before opening a screen, to cover hours chips, hidden sections, scheme-less sites, a
 * missing messaging app and a screen recreated from saved state.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.Favorites;
import com.evmetra.mmhash.view.model.Temp;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An item's details, stored and from the server; each hours chip shows its own part. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {

    /**
     * The item most tests open; NAME is its Myanmar name, checked in the favourites table and on
     * the map.
     */
    static final String ID = "64b0d0000000000000000006";
    static final String NAME = "ရွှေမြင့် စားသောက်ဆိုင်";

    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storedItemShowsItsDetailsAndActions() throws Exception {
        // The stored screen shows the Myanmar description and address.
        Activity detail = openStored(ID);

        assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                " မြန်မာ ဟင်းလျာများ", " အမှတ် ၁၉၊ ဘူတာလမ်း၊ မုံရွာ", "Sun 10:00 AM to 8:00 PM",
                "#Myanmar food", "#Family")));
        checkFavouriteMapGalleryAndContacts(detail);
    }

    @Test
    public void serverItemShowsItsDetailsAndActions() throws Exception {
        // The server screen shows the English description and address for the same item, with the
        // same hours and tags.
        Activity detail = openFromServer(ID);

        assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                " Myanmar food", " No. 19, Station Road, Monywa", "Sun 10:00 AM to 8:00 PM",
                "#Myanmar food", "#Family")));
        checkFavouriteMapGalleryAndContacts(detail);
    }

    /** Each chip of a Zawgyi `time` shows its own part in Unicode, on both detail screens. */
    @Test
    public void eachHoursChipShowsItsOwnPart() throws Exception {
        // A Zawgyi-encoded hours string of two parts joined by ", "; each screen must convert it
        // and give each part its own chip.
        String zawgyi = "\u1010\u1014\u101c\u1064\u102c \u1019\u103d \u1005\u1031\u1014 \u1014\u1036\u1014\u1000\u1039 \u1049 \u1014\u102c\u101b\u102e, "
                + "\u1010\u1014\u1002\u1064\u1031\u1014\u103c \u1014\u1036\u1014\u1000\u1039 \u1041\u1040 \u1014\u102c\u101b\u102e";
        List<String> parts = Arrays.asList("တနင်္လာ မှ စနေ နံနက် ၉ နာရီ", "တနင်္ဂနွေ နံနက် ၁၀ နာရီ");
        server.update(data -> item(data, ID).addProperty("time", zawgyi));

        Activity detail = openFromServer(ID);
        // One chip per part, in order.
        assertEquals(parts, Host.texts(detail.findViewById(R.id.timeLayout)));

        // Saving the item as a favourite lets the favourite screen be checked with the same hours.
        detail.findViewById(R.id.fabButton).performClick();
        Activity favourite = openFavourite();
        assertEquals(parts, Host.texts(favourite.findViewById(R.id.timeLayout)));

        // The favourite's pictures open one at a time in the zoom screen.
        ((ViewGroup) favourite.findViewById(R.id.slideLayout)).getChildAt(1).performClick();
        Intent zoom = next(favourite, ControlItemImageActivity.class);
        // The second thumbnail opens the item's second picture.
        assertTrue(zoom.getStringExtra("ImageName").endsWith("/images/dir-shwe-myint-2.png"));
        ImageView image = Robolectric.buildActivity(ControlItemImageActivity.class, zoom).setup().get().findViewById(R.id.zoomImage);
        // The zoom screen loads that picture from the server.
        assertTrue(Host.idleUntil(() -> image.getDrawable() != null, 10000));
    }

    /** A reopened favourite shows as saved, so its button removes it; an item without links or a place hides those rows. */
    @Test
    public void reopenedFavouriteIsRemovedAndEmptySectionsAreHidden() throws Exception {
        String id = "64b0d0000000000000000002";
        server.update(data -> {
            // With no "loc" and an empty Myanmar address, the map sections have nothing to show.
            item(data, id).remove("loc");
            item(data, id).addProperty("addressMyan", "");
        });
        Activity detail = openFromServer(id);
        // The English screen shows the English address, whatever the Myanmar one holds.
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains(" No. 7, Strand Road, Monywa"));
        // The website and Facebook rows, the map and its button must all be GONE.
        for (int row : new int[]{R.id.websiteLayout, R.id.facebookLayout, R.id.mapLayout, R.id.mapButton}) {
            assertEquals(View.GONE, detail.findViewById(row).getVisibility());
        }
        detail.findViewById(R.id.fabButton).performClick();
        // The tap saves exactly one favourite row for this id.
        assertEquals(1, count(dao(Favorites.class), id));

        // A fresh server screen finds the item already saved, so the same button now removes it.
        openFromServer(id).findViewById(R.id.fabButton).performClick();
        assertEquals(0, count(dao(Favorites.class), id));
    }

    /** A site stored without a scheme opens in the browser, and with no messaging app the message icon does not crash the screen. */
    @Test
    public void siteWithoutSchemeOpensAndMessageWithoutAppDoesNotCrash() throws Exception {
        // A website stored without a scheme.
        server.update(data -> item(data, ID).addProperty("website", "shwe-myint.example"));
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, startActivity throws when no activity matches; the fake browser
        // lets the web intent resolve, while the message intent still has no handler.
        shadowOf(app).checkActivities(true);

        for (Activity detail : new Activity[]{openFromServer(ID), openStored(ID)}) {
            detail.findViewById(R.id.txtWebsite).performClick();
            assertEquals("http://shwe-myint.example", next(detail, null).getDataString());
            ((ViewGroup) detail.findViewById(R.id.phoneLayout)).getChildAt(0).findViewById(R.id.message).performClick();
            // The message tap starts nothing and the screen survives.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    /** Android recreates the stored screen after the process was killed, when Temp.items is empty again. */
    @Test
    public void storedItemIsShownAgainAfterTheProcessWasKilled() throws Exception {
        openStored(ID);
        Bundle state = new Bundle();
        // Saves the state of a built screen into the bundle.
        Robolectric.buildActivity(ContainerDetailActivity.class, new Intent().putExtra("Type", "")).setup().saveInstanceState(state);
        // Clears the shared item as a killed process would.
        Temp.items = null;

        // Rebuilt from the bundle alone, the screen must still show the item.
        Activity detail = Robolectric.buildActivity(ContainerDetailActivity.class, new Intent().putExtra("Type", "")).setup(state).get();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                " မြန်မာ ဟင်းလျာများ", " အမှတ် ၁၉၊ ဘူတာလမ်း၊ မုံရွာ")));
    }

    private void checkFavouriteMapGalleryAndContacts(Activity detail) throws Exception {
        Dao<Favorites, Integer> favourites = dao(Favorites.class);
        View fab = detail.findViewById(R.id.fabButton);
        fab.performClick();
        assertEquals(1, count(favourites, ID));
        // The saved row carries the Myanmar name.
        assertEquals(NAME, favourites.queryForAll().get(0).getNameMyan());
        fab.performClick();
        // A second tap removes the favourite again.
        assertEquals(0, count(favourites, ID));

        // In this environment the map view reports its markers as text; the detail's map and the
        // map screen must both show NAME at the same coordinates.
        String marker = "Marker: " + NAME + " at 22.1158,95.1444";
        assertTrue(Host.texts(detail.findViewById(R.id.map)).get(0).startsWith(marker));
        detail.findViewById(R.id.mapButton).performClick();
        Intent map = next(detail, MapDetailActivity.class);
        assertEquals(NAME, map.getStringExtra("Name"));
        Activity mapScreen = Robolectric.buildActivity(MapDetailActivity.class, map).setup().get();
        assertTrue(Host.texts(mapScreen.findViewById(R.id.map)).get(0).startsWith(marker));

        ViewGroup thumbnails = detail.findViewById(R.id.slideLayout);
        // The item has three pictures, and the gallery opened from the first thumbnail has three
        // pages.
        assertEquals(3, thumbnails.getChildCount());
        thumbnails.getChildAt(0).performClick();
        Activity gallery = Robolectric.buildActivity(ImageViewPagerActivity.class,
                next(detail, ImageViewPagerActivity.class)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        assertTrue(Host.idleUntil(() -> page.getDrawable() != null, 10000));

        View firstPhone = ((ViewGroup) detail.findViewById(R.id.phoneLayout)).getChildAt(0);
        firstPhone.performClick();
        // Tapping the phone row dials the first number.
        assertEquals("tel:092501006", next(detail, null).getDataString());
        firstPhone.findViewById(R.id.message).performClick();
        Intent sms = next(detail, null);
        assertEquals("sms:092501006", sms.getDataString());
        // The SMS intent carries an empty "sms_body".
        assertEquals("", sms.getStringExtra("sms_body"));
        firstPhone.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // A long click copies the number to the clipboard.
        assertEquals("092501006", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        detail.findViewById(R.id.txtWebsite).performClick();
        assertEquals("https://shwe-myint.example", next(detail, null).getDataString());
        detail.findViewById(R.id.txtFacebook).performClick();
        assertEquals("https://www.facebook.com/example-shwe-myint", next(detail, null).getDataString());
        // No intent is left over after the website and Facebook taps.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The stored screen after the start-up sync, as a list row opens it (Temp.items, an empty "Type"). */
    static Activity openStored(String id) throws SQLException {
        // Building Home starts the sync that stores the item.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dao<DirectoryItems, Integer> items = dao(DirectoryItems.class);
        assertTrue(Host.idleUntil(() -> count(items, id) == 1, 10000));
        // Temp.items must hold the item before ContainerDetailActivity is built, since the screen
        // reads it from there.
        Temp.items = items.queryBuilder().where().eq("directoryitemId", id).queryForFirst();
        return Robolectric.buildActivity(ContainerDetailActivity.class, new Intent().putExtra("Type", "")).setup().get();
    }

    /** The server screen as an advert or a push opens it: AdvAdapterActivity fetches the item. */
    static Activity openFromServer(String id) {
        Activity router = Robolectric.buildActivity(AdvAdapterActivity.class,
                new Intent().putExtra("Type", "Directory").putExtra("Id", id)).setup().get();
        List<Intent> started = new ArrayList<>();
        // A lambda cannot assign a local, so the started intent is collected into a list; add
        // returns true, which ends the wait.
        assertTrue(Host.idleUntil(() -> {
            Intent next = shadowOf(router).getNextStartedActivity();
            return next != null && started.add(next);
        }, 10000));
        // The router must forward to ApiContainerDetailActivity.
        assertEquals(ApiContainerDetailActivity.class.getName(), started.get(0).getComponent().getClassName());
        return Robolectric.buildActivity(ApiContainerDetailActivity.class, started.get(0)).setup().get();
    }

    /** The favourites list's first row, tapped. */
    static Activity openFavourite() {
        Activity list = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.category_recyclerview);
        rows.getChildAt(0).performClick();
        return Robolectric.buildActivity(FavoriteDetailActivity.class,
                next(list, FavoriteDetailActivity.class)).setup().get();
    }

    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null class skips the component check, for implicit intents such as tel, sms and web
        // links.
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    static JsonObject item(JsonObject data, String id) {
        for (com.google.gson.JsonElement row : data.getAsJsonArray("directoryItems")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        // An unknown id fails the test with the id as the message.
        throw new AssertionError(id);
    }

    static <T> Dao<T, Integer> dao(Class<T> table) throws SQLException {
        // Builds an ORMLite DAO on the app's own connection source, so tests read the same tables
        // the screens write.
        ConnectionSource source = ((App) RuntimeEnvironment.getApplication()).getDatabaseOpenHelper().getConnectionSource();
        return DaoManager.createDao(source, table);
    }

    private static long count(Dao<?, Integer> dao, String id) {
        try {
            // Counts rows by directoryitemId; SQLException is rethrown as an AssertionError
            // because callers poll this inside lambdas.
            return dao.queryBuilder().where().eq("directoryitemId", id).countOf();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
