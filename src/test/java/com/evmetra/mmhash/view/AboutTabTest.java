/*
 * Robolectric tests of the About tab. Each test starts a stub API server, points the app at it and
 * opens MainActivity with PageIndex 3, so the About fragment is showing. tearDown stops the server
 * again. Rows are tapped by position through tap, which returns what the home screen started, so
 * the tests depend on the order of the nine rows. The manual and the website screens are then
 * built from the intents the taps returned, and the tests check that leaving them reopens the
 * About tab.
 */
package com.evmetra.mmhash.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;

import com.evmetra.mmhash.view.fragment.AboutFragment;
import com.evmetra.mmhash.view.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;

import stubs.host.Host;
import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About tab: its nine rows, each opening its screen, link or dialog, and the version shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AboutTabTest {

    private ApiServer server;
    private MainActivity home;

    @Before
    public void setUp() throws IOException {
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
        home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PageIndex", 3)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getNextStartedActivity takes the oldest started intent off Robolectric's queue, so each call
     * sees what its own tap started. It returns null if the tap started nothing.
     */
    private Intent tap(int row) {
        Host.tapRow((RecyclerView) home.findViewById(R.id.lists_recycler_view), row);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreenAndTheVersionIsShown() {
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AboutFragment);
        assertTrue(Host.texts(home.findViewById(R.id.frame_layout)).contains("Version 1.0"));

        assertEquals(OurWebsiteActivity.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(NewDirectoryItemActivity.class.getName(), tap(1).getComponent().getClassName());
        // Here the in-app link form is expected. The third test gets the web form once activity
        // checking is on and only a browser is registered.
        assertEquals("fb://page/000000000000000/", tap(2).getDataString());
        assertEquals(ContactUsActivity.class.getName(), tap(3).getComponent().getClassName());
        assertEquals(FavoriteListActivity.class.getName(), tap(4).getComponent().getClassName());
        assertEquals(LanguageSettingActivity.class.getName(), tap(5).getComponent().getClassName());
        Intent manual = tap(6);
        assertEquals(WelcomeActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("market://details?id=com.evmetra.mmhash.view", tap(7).getDataString());
        // Row 8 starts no activity. It shows a licences dialog, which licences() finds.
        tap(8);
        String notices = shadowOf(licences()).getLastLoadDataWithBaseURL().data;
        assertTrue(notices.contains("Retrofit") && notices.contains("ORMLite Android"));
        // The home screen is finishing, which is why WelcomeActivity has to reopen MainActivity on
        // its way out.
        assertTrue(home.isFinishing());

        // The user manual: Next through its four pages, then Done opens Home at the About tab.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, manual).setup().get();
        Button next = welcome.findViewById(R.id.btn_next);
        // Three clicks move from page 0 to page 3, the last page. There Next shows the same string
        // as the last entry of WelcomeActivity's Myanmar button array, so the manual runs in
        // Myanmar here.
        for (int page = 0; page < 3; page++) {
            next.performClick();
        }
        assertEquals("\u1015\u103c\u102e\u1038\u1015\u103c\u102e", next.getText().toString());
        // A fourth click on the last page leaves through backHome.
        next.performClick();
        Intent back = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("PageIndex", 0));
    }

    @Test
    public void ourWebsiteShowsTheSiteAndBackReturnsToTheAboutTab() {
        OurWebsiteActivity website = Robolectric.buildActivity(OurWebsiteActivity.class, tap(0)).setup().get();
        assertEquals("https://www.example.com/",
                shadowOf((WebView) website.findViewById(R.id.webView)).getLastLoadedUrl());

        // Back from the website must reopen MainActivity at PageIndex 3, as the manual does.
        website.onBackPressed();
        Intent back = shadowOf(website).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("PageIndex", 0));
    }

    @Test
    public void withoutTheFacebookAppOrAStoreTheWebPagesOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a browser that views http and https. With checkActivities true, Robolectric
        // refuses intents that no activity can handle, so only web addresses can open.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);

        // Both rows now give web addresses in place of the app link and the store link.
        assertEquals("https://www.facebook.com/example-page/", tap(2).getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.evmetra.mmhash.view", tap(7).getDataString());
    }

    /** The notices' web view of the licences dialog (the update check may show its own dialog too). */
    private static WebView licences() {
        // Shown dialogs stay in ShadowDialog's list after they close, so isShowing is checked as
        // well. The first showing AlertDialog whose custom view is a WebView is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getView() instanceof WebView
                    && dialog.isShowing()) {
                return (WebView) shadowOf((AlertDialog) dialog).getView();
            }
        }
        // Failing here names the missing dialog, rather than failing later on a null.
        throw new AssertionError("no licences dialog shown");
    }
}
