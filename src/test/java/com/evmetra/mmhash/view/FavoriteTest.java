/*
 * Checks the favourites screens under Robolectric against an ApiServer that each test starts and
 * stops. Before every test, setUp runs Home's start-up sync, waits until the Police Station row is
 * stored, puts it in Temp.items and taps the favourite button on ContainerDetailActivity, so each
 * test begins with exactly that one favourite. The tests then build FavoriteListActivity, open a
 * row into FavoriteDetailActivity through the intent the row starts, and check the texts, the dial
 * and call intents and the favourite toggle. list() builds a new list screen on each call, so it
 * always shows the favourites table as it stands at that moment.
 */
package com.evmetra.mmhash.view;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmetra.mmhash.view.dbconfig.DirectoryItems;
import com.evmetra.mmhash.view.model.Temp;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.host.Host;
import stubs.server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites: an item made a favourite on its detail screen after the start-up sync, then the list,
 * the favourite's details, its phone and the favourite button there.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    private static final String ADDRESS = "အမှတ် ၁၀၆၊ ဗိုလ်ချုပ်လမ်း၊ မုံရွာ";

    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server with the default
     * data.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, ApiServer.defaultData());
        // Sends the app's requests to this server instead of a real host.
        Host.pointAppAt(server);
        // The start-up sync stores the Emergency items; the Police Station's details make it a favourite.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dao<DirectoryItems, Integer> items = DaoManager.createDao(
                ((App) RuntimeEnvironment.getApplication()).getDatabaseOpenHelper().getConnectionSource(), DirectoryItems.class);
        // The sync writes in the background, so this polls; police returns null until the row is
        // there.
        assertTrue(Host.idleUntil(() -> police(items) != null, 10000));
        // ContainerDetailActivity shows the item held in Temp.items, so it must be set before the
        // screen is built.
        Temp.items = police(items);
        ContainerDetailActivity detail = Robolectric.buildActivity(ContainerDetailActivity.class,
                new Intent().putExtra("Type", "")).setup().get();
        // After this tap the Police Station is the single favourite every test starts with.
        detail.findViewById(R.id.fabButton).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DirectoryItems police(Dao<DirectoryItems, Integer> items) {
        try {
            // Looks the item up by its English name; an empty result gives null so the polling
            // caller keeps waiting.
            List<DirectoryItems> found = items.queryForEq("nameEng", "Police Station");
            return found.isEmpty() ? null : found.get(0);
        } catch (java.sql.SQLException e) {
            // The caller is a lambda that idleUntil polls, so the checked SQLException is rethrown
            // unchecked as an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
    }

    private static RecyclerView list() {
        // A fresh activity on each call, so the row count reflects the favourites table right now;
        // the toggle test depends on this.
        FavoriteListActivity favorites = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        return favorites.findViewById(R.id.category_recyclerview);
    }

    private static FavoriteDetailActivity openFirst(RecyclerView list) {
        list.getChildAt(0).performClick();
        // The start is read from the application's shadow rather than an activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoriteDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FavoriteDetailActivity.class, open).setup().get();
    }

    @Test
    public void theListAndAFavouritesDetails() {
        RecyclerView list = list();
        assertEquals(1, list.getAdapter().getItemCount());
        // The list row shows the name, the address and the phones as stored: hyphenated and
        // comma-joined.
        assertEquals(Arrays.asList("ရဲစခန်း", ADDRESS, "071-22199,071-22200"), Host.texts(list.getChildAt(0)));

        FavoriteDetailActivity detail = openFirst(list);
        // The detail prefixes a space to the address and the job.
        assertEquals(" " + ADDRESS, ((TextView) detail.findViewById(R.id.txtAddress)).getText().toString());
        assertEquals(" ရဲ", ((TextView) detail.findViewById(R.id.txtJob)).getText().toString());
        assertEquals(Arrays.asList("#Emergency"), Host.texts(detail.findViewById(R.id.tagLayout)));
        assertEquals("ရဲစခန်း၊ နေ့ည ဖွင့်သည်။", ((TextView) detail.findViewById(R.id.txtDescription)).getText().toString());
        LinearLayout phones = detail.findViewById(R.id.phoneLayout);
        // The detail splits the stored phone string into one view per number and drops the
        // hyphens.
        assertEquals(Arrays.asList("07122199", "07122200"), Host.texts(phones));
        // The image address's "localhost" becomes Utility.IPAddress, this machine, so the image loads.
        ImageView backdrop = detail.findViewById(R.id.backdrop);
        assertTrue(Host.idleUntil(() -> backdrop.getDrawable() != null, 10000));

        // The second number's view dials it with ACTION_DIAL, which needs no permission.
        phones.getChildAt(1).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07122200", dial.getDataString());
    }

    @Test
    public void aFavouritesPhoneAsksForTheCallPermissionThenCalls() {
        FavoriteListActivity favorites = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.category_recyclerview);
        View phone = list.getChildAt(0).findViewById(R.id.phoneLayout);
        // Without CALL_PHONE the first tap only requests that permission and starts nothing.
        phone.performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(favorites).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        // Once the permission is granted, the tap shows a dialog listing each number in its stored
        // hyphenated form.
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("071-22199", "071-22200"), Arrays.asList(choose.getItems().toArray()));
        // With no item picked, the positive button calls the first number; the list screen uses
        // ACTION_CALL, unlike the detail's ACTION_DIAL.
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:07122199", call.getDataString());
    }

    @Test
    public void theDetailsFavouriteButtonRemovesAndAddsItAgain() {
        View button = openFirst(list()).findViewById(R.id.fabButton);
        // The first tap removes the only favourite, so a freshly built list is empty.
        button.performClick();
        assertEquals(0, list().getAdapter().getItemCount());
        // The same button adds it back, and the new list's row opens again.
        button.performClick();
        RecyclerView list = list();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(openFirst(list));
    }
}
