/*
 * Starts MainActivity against the TownServer stub and checks the version check run at start-up.
 * When the server reports a newer version, a dialog shows a message, a direct download link whose
 * text carries a URLSpan, and a button that closes the dialog and opens the app's store page. When
 * the server reports version code 1, the test waits for the version request and then for a dialog
 * that must not appear.
 */
package com.evmetra.mmhash.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the server shows the download dialog at start-up. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Must appear both as the link's text and as its span's URL.
     */
    private static final String LINK = "https://example.com/town-guide/latest.apk";

    @Rule
    public final TownServer town = new TownServer();

    @Test
    public void newerVersionShowsTheDownloadDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is shown only after the version answer arrives, so it is waited for.
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message is compared as the exact code points.
        assertEquals("\u1017\u102c\u1038\u101b\u103e\u1004\u103a\u1038 \u1021\u101e\u1005\u103a \u1011\u103d\u1000\u103a\u101b\u103e\u102d\u1015\u102b\u1015\u103c\u102e\u104b"
                        + " \u1000\u103c\u1031\u102c\u103a\u1004\u103c\u102c\u1019\u103b\u102c\u1038 \u1014\u103e\u1004\u1037\u103a"
                        + " \u101e\u1010\u1004\u103a\u1038\u1019\u103b\u102c\u1038 \u1015\u102d\u102f\u1019\u102d\u102f"
                        + " \u1019\u103c\u1014\u103a\u1006\u1014\u103a\u1005\u103d\u102c \u1015\u103c\u101e\u1015\u1031\u1038\u1015\u102b\u101e\u100a\u103a\u104b",
                ((TextView) dialog.findViewById(R.id.label)).getText().toString());
        TextView link = dialog.findViewById(R.id.directdownload);
        assertEquals(LINK, link.getText().toString());
        // Takes the URLSpans covering the whole link text; the first one must point at the same
        // URL.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, LINK.length(), URLSpan.class);
        assertEquals(LINK, spans[0].getURL());

        dialog.findViewById(R.id.button).performClick();
        // The button closes the dialog and starts an ACTION_VIEW intent for the market URI of the
        // app's own package.
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        town.server.update(data -> data.getAsJsonObject("androidVersion").addProperty("versionCode", 1));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the version request first ensures the later check for no dialog runs after
        // the check was really made.
        assertTrue(Host.idleUntil(() -> town.server.lastQuery("getandroidversion") != null, 10000));
        // Bounded wait for the answer's callback.
        assertFalse(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1500));
        // The failed wait alone does not prove the absence, so the latest dialog is checked to be
        // null as well.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
