/*
 * Opens an item's detail screen in three ways (from its stored copy, from the server, and as a
 * favourite), presses edit, fills in a remark and sends the suggestion to a stub server that
 * records each posted form. sendSuggestion checks the Type extra passed to the form, the fields
 * the form fills in, the success dialog and every field posted to createrequestinfo.
 * ItemDetailTest supplies the item id and the screen openers. sentDialog tells the success dialog
 * apart from other dialogs by the views it contains.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evmetra.mmhash.view.util.MMTextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubs.host.Host;
import stubs.server.ApiServer;

import static com.evmetra.mmhash.view.ItemDetailTest.ID;
import static com.evmetra.mmhash.view.ItemDetailTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Suggest an edit from each detail screen (also from a favourite). */
@RunWith(RobolectricTestRunner.class)
public class SuggestEditTest {

    /** The item's Myanmar name and address as the form shows and sends them, in Zawgyi. */
    static final String NAME_ZG = "\u1031\u101b\u108a\u103b\u1019\u1004\u1037\u1039 \u1005\u102c\u1038\u1031\u101e\u102c\u1000\u1039\u1006\u102d\u102f\u1004\u1039";
    /**
     * The address the form must post, compared as the exact code points.
     */
    static final String ADDRESS_ZG = "\u1021\u1019\u103d\u1010\u1039 \u1041\u1049\u104a \u1018\u1030\u1010\u102c\u101c\u1019\u1039\u1038\u104a \u1019\u1036\u102f\u101b\u103c\u102c";

    /**
     * Started again in each setUp, so received only holds the current test's posts.
     */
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
    public void fromStoredItem() throws Exception {
        sendSuggestion(ItemDetailTest.openStored(ID), "Offline");
    }

    @Test
    public void fromServerItem() {
        sendSuggestion(ItemDetailTest.openFromServer(ID), "Online");
    }

    @Test
    public void fromFavourite() {
        // Pressing the detail screen's fab button makes the item a favourite, so openFavourite has
        // one to open.
        ItemDetailTest.openFromServer(ID).findViewById(R.id.fabButton).performClick();
        sendSuggestion(ItemDetailTest.openFavourite(), "Offline");
    }

    /** The server refuses a suggestion with no name: the screen stays, with no success dialog. */
    @Test
    public void refusedSuggestionKeepsTheForm() {
        Activity detail = ItemDetailTest.openFromServer(ID);
        detail.findViewById(R.id.editButton).performClick();
        Activity form = Robolectric.buildActivity(EditDirectoryItemActivity.class,
                next(detail, EditDirectoryItemActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.nameEditText)).setText("  ");
        form.findViewById(R.id.sendButton).performClick();

        assertTrue(Host.idleUntil(() -> server.received("createrequestinfo").size() == 1, 10000));
        assertEquals("", server.received("createrequestinfo").get(0).get("name"));
        // The condition never holds, so this only idles for its bound of 300, giving the refusal's
        // callback time to run before the check that no dialog appeared.
        Host.idleUntil(() -> false, 300);
        assertNull(sentDialog());
        assertFalse(form.isFinishing());
    }

    private void sendSuggestion(Activity detail, String type) {
        detail.findViewById(R.id.editButton).performClick();
        Intent edit = next(detail, EditDirectoryItemActivity.class);
        // The Type extra is "Offline" for stored and favourite items and "Online" for items from
        // the server.
        assertEquals(type, edit.getStringExtra("Type"));
        Activity form = Robolectric.buildActivity(EditDirectoryItemActivity.class, edit).setup().get();
        assertEquals(NAME_ZG, text(form, R.id.nameEditText));
        assertEquals("09-2501006,071-21006", text(form, R.id.phoneEditText));
        ((EditText) form.findViewById(R.id.remarkEditText)).setText("Closed on Sundays now");

        form.findViewById(R.id.sendButton).performClick();
        // The success dialog only appears after the server's answer, so it is waited for.
        assertTrue(Host.idleUntil(() -> sentDialog() != null, 10000));
        assertTrue(sentDialog().isShowing());
        Map<String, String> sent = server.received("createrequestinfo").get(0);
        assertEquals(NAME_ZG, sent.get("name"));
        assertEquals(ADDRESS_ZG, sent.get("address"));
        // The job is compared with the app's own Unicode-to-Zawgyi conversion of the category
        // text, so the form posts Zawgyi.
        assertEquals(new MMTextUtils(form).uniToZg("မြန်မာ ဟင်းလျာများ"), sent.get("job"));
        assertEquals("09-2501006,071-21006", sent.get("phone"));
        assertEquals("Mon to Sat 9:00 AM to 9:00 PM, Sun 10:00 AM to 8:00 PM", sent.get("time"));
        assertEquals("https://shwe-myint.example", sent.get("website"));
        assertEquals("https://www.facebook.com/example-shwe-myint", sent.get("facebook"));
        assertEquals("info@shwe-myint.example", sent.get("email"));
        assertEquals("Closed on Sundays now", sent.get("remark"));
        // The status value is compared as the exact code points posted.
        assertEquals("\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u101b\u1014\u1039", sent.get("status"));
    }

    /** The dialog that tells the suggestion was sent, once shown. */
    static Dialog sentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.label) != null
                && dialog.findViewById(R.id.directdownload) == null ? dialog : null;
    }

    private static String text(Activity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
