/*
 * Checks Home's bottom navigation under Robolectric. home builds MainActivity with a "PageIndex"
 * extra, and shown runs the main looper before reading the fragment in R.id.frame_layout, because
 * tab changes commit their fragment later. Index 3 opens the About tab and each tab click swaps in
 * its own fragment. A separate test counts java.util.Timer threads to show that only the tab on
 * screen keeps its slider timer running. The last test covers the two-second double-back exit.
 */
package com.evmetra.mmhash.view;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.evmetra.mmhash.view.fragment.AboutFragment;
import com.evmetra.mmhash.view.fragment.DirectoryFragment;
import com.evmetra.mmhash.view.fragment.EntertainmentFragment;
import com.evmetra.mmhash.view.fragment.InformationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's four tabs, the tab chosen by "PageIndex", and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final TownServer town = new TownServer();

    private static MainActivity home(int pageIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PageIndex", pageIndex);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs pending main-looper work so the chosen tab's fragment is in place before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // Each tab click commits its fragment transaction later, so the looper must run before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void pageIndexChoosesTheTabAndEachTabShowsItsPage() {
        // PageIndex 3 selects the account tab, whose page is AboutFragment.
        MainActivity main = home(3);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_account, tabs.getSelectedItemId());
        assertTrue(shown(main) instanceof AboutFragment);

        main.findViewById(R.id.action_entertainment).performClick();
        assertEquals(R.id.action_entertainment, tabs.getSelectedItemId());
        assertTrue(shown(main) instanceof EntertainmentFragment);
        main.findViewById(R.id.action_news).performClick();
        assertTrue(shown(main) instanceof InformationFragment);
        main.findViewById(R.id.action_directory).performClick();
        assertEquals(R.id.action_directory, tabs.getSelectedItemId());
        assertTrue(shown(main) instanceof DirectoryFragment);
    }

    /** The live threads of java.util.Timer, as the tabs' ad sliders start them. */
    private static Set<Thread> timers() {
        // java.util.Timer names its unnamed threads "Timer-" followed by a number, so the prefix
        // finds them, including timers unrelated to the sliders.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void onlyTheShownTabsSliderTimerKeepsRunning() {
        // A snapshot taken first keeps timers left by earlier tests in the same JVM out of the
        // count.
        Set<Thread> before = timers();
        MainActivity main = home(0);
        main.findViewById(R.id.action_entertainment).performClick();
        main.findViewById(R.id.action_news).performClick();
        main.findViewById(R.id.action_directory).performClick();
        shown(main);

        // After visiting all four tabs exactly one new Timer thread must remain, so each tab that
        // was left must have stopped its slider's timer.
        assertTrue(Host.idleUntil(() -> timers().stream().filter(t -> !before.contains(t)).count() == 1, 5000));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = home(0);

        // The first press only shows the warning toast.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // After two seconds a press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2100 ms is past the two-second window, so this press counts as a first one again.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A press inside the window finishes the activity.
        assertTrue(main.isFinishing());
    }
}
