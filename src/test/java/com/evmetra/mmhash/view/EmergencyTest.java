/*
 * Tests of the Emergency list opened from Home's Directory tab. Before each test, openEmergency
 * syncs, follows the shortcut from a fresh Home, builds CommonItemListActivity with that intent
 * and waits for its three rows. The tests then use the shared emergency screen and list. They
 * cover the toolbar search, the CALL_PHONE request before any call, the numbers dialog with its
 * ACTION_CALL intent, and a phone stored without its leading zero. A further test taps the
 * shortcut when no matching category is stored.
 */
package com.evmetra.mmhash.view;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmetra.mmhash.view.adapter.EmergencyAdapter;
import com.evmetra.mmhash.view.dbconfig.MainCategorys;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Emergency list from the Directory tab, its search, and a call that asks for the permission first. */
public class EmergencyTest extends DirectoryScreens {

    /**
     * Set by openEmergency before each test.
     */
    private CommonItemListActivity emergency;
    private RecyclerView list;

    @Before
    public void openEmergency() {
        syncedHome();
        MainActivity home = home();
        home.findViewById(R.id.emergencyLayout).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(EMERGENCY, link.getStringExtra("ID"));
        // The expected name keeps a trailing space.
        assertEquals("အရေးပေါ် ", link.getStringExtra("Name"));
        emergency = Robolectric.buildActivity(CommonItemListActivity.class, link).setup().get();
        list = emergency.findViewById(R.id.recycler_view);
        // The sync stores three Emergency items, so three rows must show.
        assertTrue(shows(list, 3));
    }

    @Test
    public void listSearchAndACallThatAsksForThePermissionFirst() {
        // Row texts carry a leading space, so the expected strings do too.
        assertTrue(Host.texts(list).containsAll(Arrays.asList(" မီးသတ်စခန်း", " ရဲစခန်း", " 071-22199")));
        // The search is expected to narrow the three rows to one.
        search(emergency, "ရဲ");
        assertTrue(shows(list, 1));

        // Without CALL_PHONE granted, tapping the number asks for it.
        list.getChildAt(0).findViewById(R.id.txtPhoneNo).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(emergency).getLastRequestedPermission().requestedPermissions);
        // The only screen started is Android's permission prompt: no call yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(emergency).getNextStartedActivity().getAction());
        // Nothing else was started, so no call was placed.
        assertNull(shadowOf(emergency).getNextStartedActivity());

        // After the grant, the same tap shows the numbers dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.txtPhoneNo).performClick();
        MaterialDialog numbers = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The row's numbers are listed one per dialog item.
        assertEquals(Arrays.asList("071-22199", "071-22200"), Arrays.asList(numbers.getItems().toArray()));
        numbers.getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(emergency).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The positive action calls the first number with its dash removed: 071-22199 becomes
        // tel:07122199.
        assertEquals("tel:07122199", call.getDataString());
    }

    @Test
    public void withNoEmergencyCategoryStoredTheShortcutOpensAnEmptyList() throws Exception {
        MainActivity home = home();
        DeleteBuilder<MainCategorys, Integer> delete = dao(MainCategorys.class).deleteBuilder();
        // Removes the main category rows with mobileindex 3 before the shortcut is tapped.
        delete.where().eq("mobileindex", 3);
        delete.delete();
        home.findViewById(R.id.emergencyLayout).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // With no such row the link carries no ID, and the screen built from it shows no rows.
        assertNull(link.getStringExtra("ID"));
        CommonItemListActivity empty = Robolectric.buildActivity(CommonItemListActivity.class, link).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithNoMatchEmptiesTheList() {
        search(emergency, "zzz");
        assertTrue(shows(list, 0));
        // No row views stay laid out either.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aNumberShownWithTheLeadingZeroItLacksIsListedAndCalledWithIt() {
        ((EmergencyAdapter) list.getAdapter()).getItem(0).setPhone("71-22199,71-22200");
        // Rebinds the rows so the edited phone field is shown.
        list.getAdapter().notifyDataSetChanged();
        // A number stored without its leading zero, 71-22199, is shown as 071-22199.
        assertTrue(Host.idleUntil(() -> Host.texts(list).contains(" 071-22199"), 5000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.txtPhoneNo).performClick();
        MaterialDialog numbers = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("071-22199", "071-22200"), Arrays.asList(numbers.getItems().toArray()));
        numbers.getActionButton(DialogAction.POSITIVE).performClick();
        // It is also called with the zero: tel:07122199.
        assertEquals("tel:07122199", shadowOf(emergency).getNextStartedActivity().getDataString());
    }
}
