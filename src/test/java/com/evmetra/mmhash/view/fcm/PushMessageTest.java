package com.evmetra.mmhash.view.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.evmetra.mmhash.view.AdvAdapterActivity;
import com.evmetra.mmhash.view.EventDetailActivity;
import com.evmetra.mmhash.view.InformationDetailActivity;
import com.evmetra.mmhash.view.MainActivity;
import com.evmetra.mmhash.view.MovieDetailActivity;
import com.evmetra.mmhash.view.PromotionDetailActivity;
import com.evmetra.mmhash.view.model.Temp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each kind of push message posts a notification whose tap opens its item. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, so each test's server has its own address, and the app is
        // pointed at it.
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
        // These static items outlive a test, so clearing them means a later check can only pass if
        // this test's tap loaded the item.
        Temp.mPromotionApi = null;
        Temp.meventItem = null;
        Temp.mMovieItem = null;
        Temp.mInfo = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a message and returns the notification it adds. */
    private Notification receive(String message) {
        // Copies the notifications before and after delivery and removes the earlier ones. Exactly
        // one new notification must be left, whatever earlier messages already posted.
        List<Notification> shown = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));
        List<Notification> added = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        added.removeAll(shown);
        assertEquals(1, added.size());
        return added.get(0);
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Taps the notification and returns the screen that AdvAdapterActivity opens for it. */
    private Intent tap(Notification n) throws PendingIntent.CanceledException {
        // Sending the content intent must start AdvAdapterActivity, which is then built by hand.
        // The looper runs for up to 10 seconds until it starts the item's screen, and it must have
        // finished itself by then.
        n.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdvAdapterActivity.class.getName(), started.getComponent().getClassName());
        Activity router = Robolectric.buildActivity(AdvAdapterActivity.class, started).setup().get();
        assertTrue(Host.idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null, 10000));
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void promotionMessageOpensThePromotion() throws Exception {
        // "1" marks a promotion, and the next 24 characters, 64b0b0000000000000000001, are its id.
        // Title and text follow after "@#".
        Notification n = receive("164b0b0000000000000000001@#Shwe Myint@#20% off dinner");

        assertEquals("Shwe Myint", title(n));
        assertEquals("20% off dinner", text(n));
        Intent saved = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("Promotion", saved.getStringExtra("Type"));
        // The saved intent carries the id without the leading kind digit.
        assertEquals("64b0b0000000000000000001", saved.getStringExtra("Id"));

        Intent detail = tap(n);
        assertEquals(PromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("Status", 0));
        assertEquals("64b0b0000000000000000001", Temp.mPromotionApi.getId());
        // The name is the server's record for that id, not the notification title, so this shows
        // that the tap fetched the item.
        assertEquals("\u101b\u103d\u103e\u1031\u1019\u103c\u1004\u1037\u103a \u1005\u102c\u1038\u101e\u1031\u102c\u1000\u103a\u1006\u102d\u102f\u1004\u103a",
                Temp.mPromotionApi.getName());
    }

    /** Receives a message of one kind, checks its title and item, and returns the screen its tap opens. */
    private String screenOpenedBy(String digit, String id, String type) throws Exception {
        // Prepends the kind digit to the id and adds a title that names the type, so each kind's
        // title and intent extras can be checked the same way.
        Notification n = receive(digit + id + "@#Title " + type + "@#Text");
        assertEquals("Title " + type, title(n));
        Intent saved = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(type, saved.getStringExtra("Type"));
        assertEquals(id, saved.getStringExtra("Id"));
        return tap(n).getComponent().getClassName();
    }

    @Test
    public void eventMovieAndNewsMessagesOpenTheirItems() throws Exception {
        assertEquals(EventDetailActivity.class.getName(), screenOpenedBy("2", "64b0e0000000000000000002", "Event"));
        assertEquals("64b0e0000000000000000002", Temp.meventItem.getId());
        assertEquals(MovieDetailActivity.class.getName(), screenOpenedBy("3", "64b0f0000000000000000001", "Movies"));
        assertEquals("64b0f0000000000000000001", Temp.mMovieItem.getId());
        assertEquals(InformationDetailActivity.class.getName(), screenOpenedBy("4", "64b090000000000000000003", "Information"));
        assertEquals("64b090000000000000000003", Temp.mInfo.getId());
    }

    @Test
    public void aNewerMessageKeepsTheShownOneAndEachTapOpensItsOwnItem() throws Exception {
        Notification first = receive("264b0e0000000000000000002@#Title Event@#Text");
        Notification shown = receive("364b0f0000000000000000001@#Title Movies@#Text");

        // Both notifications remain, so the second one did not replace the first. Each tap still
        // opens its own item, so the first pending intent was not overwritten either.
        assertEquals(2, shadowOf(notifications).size());
        assertEquals("Title Movies", title(shown));
        assertEquals(EventDetailActivity.class.getName(), tap(first).getComponent().getClassName());
        assertEquals(MovieDetailActivity.class.getName(), tap(shown).getComponent().getClassName());
    }

    @Test
    public void newsTextIsCutToOneHundredCharacters() {
        StringBuilder body = new StringBuilder();
        // Each append adds 39 characters. Three give 117, so a fourth is needed and the body ends
        // at 156, well over the 100 kept.
        while (body.length() < 150) {
            body.append("Flood warning for the riverside wards. ");
        }
        Notification n = receive("464b090000000000000000003@#Flood@#" + body);

        assertEquals(body.substring(0, 100), text(n));
    }

    @Test
    public void plainTextIsShownWholeAndOpensHome() {
        // Without the leading digit and id, the whole string, "@#" included, becomes the text
        // under the title "Information". The tap goes straight to MainActivity with no extras.
        Notification n = receive("Pagoda festival tonight@#7 PM");

        assertEquals("Information", title(n));
        assertEquals("Pagoda festival tonight@#7 PM", text(n));
        Intent saved = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), saved.getComponent().getClassName());
        assertNull(saved.getExtras());
    }

    @Test
    public void imageFieldBecomesTheLargeIcon() throws Exception {
        String image = "http://127.0.0.1:" + server.port() + "/images/promo-shwe-myint-1.png";
        MyFirebaseMessagingService service = service();
        // Firebase delivers messages off the main thread, where the image may be loaded synchronously.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(Collections.singletonMap(
                "message", "164b0b0000000000000000001@#Shwe Myint@#20% off dinner@#" + image))));
        delivery.start();
        delivery.join(10000);

        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(context)).getBitmap();
        Bitmap served;
        try (InputStream in = new URL(image).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(served.getPixel(0, 0), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void messageWithoutMessageKeyPostsNothing() {
        // A message with no "message" entry posts no notification at all.
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Hello")));

        assertEquals(0, shadowOf(notifications).size());
    }
}
