/*
 * Tests the launcher's language choice under Robolectric. The first launch waits on
 * ChooseLanguageActivity until Next is tapped, then finishes and starts MainActivity with
 * "PageIndex" 0, where the Directory tab is selected. The choice is kept in App's language status,
 * and a later launch of the chooser finishes at once and forwards to Home. Leaving the radios
 * untouched leads to status 1.
 */
package com.evmetra.mmhash.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.evmetra.mmhash.view.fragment.DirectoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher asks for a language once, then opens Home at the Directory tab. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Rule
    public final TownServer town = new TownServer();

    @Test
    public void chosenLanguageOpensHomeAndLaterLaunchesGoStraightThere() {
        Activity choose = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        assertEquals("Choose Language", ((TextView) choose.findViewById(R.id.englishLabel)).getText().toString());
        // Nothing is started on the first launch until a choice is made.
        assertEquals(null, shadowOf(choose).getNextStartedActivity());

        choose.findViewById(R.id.radioEnglish).performClick();
        choose.findViewById(R.id.nextButton).performClick();
        assertTrue(choose.isFinishing());
        Intent home = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // PageIndex 0 is the Directory tab.
        assertEquals(0, home.getIntExtra("PageIndex", -1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The tab's fragment is attached only after the looper runs, so this waits for it.
        Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null, 5000);
        // Picking the English radio gives language status 0.
        assertEquals(0, ((App) main.getApplication()).getLanguageStatus());
        assertEquals(R.id.action_directory,
                ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DirectoryFragment);

        // The next launch skips the choice.
        Activity again = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        // With the choice already saved, the chooser finishes straight away.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("PageIndex", -1));
    }

    @Test
    public void untouchedChoiceIsMyanmar() {
        Activity choose = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        choose.findViewById(R.id.nextButton).performClick();

        // With no radio touched, no "lanugage" key is written at all, yet the app reports status
        // 1.
        assertFalse(choose.getSharedPreferences("EvmeTra", Context.MODE_PRIVATE).contains("lanugage"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup().get();
        assertEquals(1, ((App) main.getApplication()).getLanguageStatus());
    }
}
