package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmetra.mmhash.view.dbconfig.Advertisements;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.evmetra.mmhash.view.dbconfig.SubCategory1s;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.time.Duration;
import java.util.List;

import stubs.host.Host;
import stubs.server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Directory-tab tests share: the server, Home's start-up sync, the stored rows, taps, search and scroll. */
@RunWith(RobolectricTestRunner.class)
public abstract class DirectoryScreens {

    static final String EAT_DRINK = "64b0c0000000000000000001";
    static final String TRANSPORT = "64b0c0000000000000000002";
    static final String HOTELS = "64b0c0000000000000000003";
    static final String EMERGENCY = "5a3130c62ff004f20529586a";
    static final String RESTAURANTS = "64b0c1000000000000000001";
    static final String TEA_SHOPS = "64b0c1000000000000000002";
    static final String EXPRESS = "64b0c1000000000000000003";

    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts Home at the Directory tab, as every screen's back does. */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PageIndex", 0)).setup().get();
    }

    /** Starts Home and waits until its sync has stored categories, adverts and Emergency items and sent all its requests. */
    MainActivity syncedHome() {
        MainActivity home = home();
        assertTrue("start-up sync", Host.idleUntil(() -> count(MainCategorys.class, null, null) == 7
                && count(SubCategory1s.class, null, null) == 13 && count(Advertisements.class, null, null) == 11
                && count(DirectoryItems.class, "maincategory", EMERGENCY) == 3
                && server.queries("getUpdateSubCategory1Directory").size() >= 12
                && server.queries("getUpdateSubCategory2Directory").size() >= 1, 10000));
        Host.idleUntil(() -> false, 200);
        return home;
    }

    static <T> Dao<T, Integer> dao(Class<T> type) throws SQLException {
        return DaoManager.createDao(((App) RuntimeEnvironment.getApplication()).getDatabaseOpenHelper().getConnectionSource(), type);
    }

    /** Stored rows of a table, all or those whose column holds value. */
    static long count(Class<?> type, String column, String value) {
        try {
            return column == null ? dao(type).countOf() : dao(type).queryBuilder().where().eq(column, value).countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored row of a directory item, or null. */
    static DirectoryItems stored(String id) {
        try {
            return dao(DirectoryItems.class).queryBuilder().where().eq("directoryitemId", id).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent intent(Class<?> screen, String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID", id).putExtra("Name", name);
    }

    static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    /** Types text into the toolbar's search action. */
    static void search(Activity activity, String text) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
    }

    /** Waits until the list holds count rows. */
    static boolean shows(RecyclerView list, int count) {
        return Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 10000);
    }

    /** Scrolls the list to the row at position and returns the row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void tap(RecyclerView list, int position) {
        Host.tapRow(list, list.indexOfChild(row(list, position)));
    }

    /** Drags the list up half a screen at a time, as a user does, until more rows come. */
    static void scrollDown(RecyclerView list) {
        int rows = list.getAdapter().getItemCount();
        for (int i = 0; i < 6 && list.getAdapter().getItemCount() == rows; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            Host.idleUntil(() -> list.getAdapter().getItemCount() != rows, 300);
        }
    }

    /** Binds the row at position, once its picture has come, to the entry at other, as scrolling binds a recycled row; returns the picture the row then shows. */
    @SuppressWarnings("unchecked")
    static Drawable rebound(RecyclerView list, int position, int other, int picture) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        ImageView image = row.itemView.findViewById(picture);
        assertTrue(Host.idleUntil(() -> {
            // Picasso hands finished images over in batches, every 200 ms of the device's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        }, 10000));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, other);
        return image.getDrawable();
    }

    /** The first view of this type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
