package com.evmetra.mmhash.view.fcm;

import android.content.Context;

import com.evmetra.mmhash.view.util.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A refreshed push token is registered with the server and kept; a failed registration drops it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final TownServer town = new TownServer();

    private static void refreshToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }

    @Test
    public void refreshedTokenIsRegisteredAndKept() {
        assertTrue(Utility.isGCMTokenMissing(context));

        refreshToken();
        // Registration answers through callbacks on the main looper, so the looper is run until
        // the token is kept, for up to 10 seconds.
        assertTrue(Host.idleUntil(() -> !Utility.isGCMTokenMissing(context), 10000));

        String token = FirebaseInstanceId.getInstance().getToken();
        // Exactly one registerDevice form arrived, and its gcmid is the token the instance ID now
        // gives.
        assertEquals(1, town.server.received("registerDevice").size());
        assertEquals(token, town.server.received("registerDevice").get(0).get("gcmid"));
        assertEquals(token, context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void failedRegistrationClearsTheKeptToken() {
        // Starts with a token already kept, so the test can see it removed.
        Utility.saveGCMToken("earlier-token", context);
        assertFalse(Utility.isGCMTokenMissing(context));
        // The stopped server makes the registration request fail. The kept token must then be
        // gone, not replaced.
        town.server.stop();

        refreshToken();
        assertTrue(Host.idleUntil(() -> Utility.isGCMTokenMissing(context), 10000));
    }
}
