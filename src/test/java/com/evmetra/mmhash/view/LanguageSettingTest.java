/*
 * Tests the language setting from start to finish under Robolectric. Home opens on page index 3,
 * and a tap on the sixth row of its list starts the setting screen, which is built from the intent
 * Home recorded. The choice is then read back from the "EvmeTra" preferences. The back press gives
 * an intent that rebuilds Home, and the texts under frame_layout are compared before and after.
 * One helper builds a set-up Home from any intent and the other lists the texts it shows, so the
 * same steps serve both visits.
 */
package com.evmetra.mmhash.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.host.Host;
import stubs.host.TownServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The language setting, opened from the About tab: the choice changes the tabs' texts and is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LanguageSettingTest {

    @Rule
    public final TownServer town = new TownServer();

    /**
     * setup() runs create, start and resume, so the returned Home is already showing the page
     * picked by the intent's PageIndex extra.
     */
    private static MainActivity home(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Host.texts gathers the texts under frame_layout, where the selected tab's content is shown.
     */
    private static List<String> shown(MainActivity home) {
        return Host.texts(home.findViewById(R.id.frame_layout));
    }

    @Test
    public void switchingToEnglishChangesTheTabsTextsAndIsKept() {
        MainActivity home = home(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PageIndex", 3));
        assertTrue(shown(home).contains("ဘာသာစကား"));
        // Row 5 is the sixth row. The intent it starts is taken from the shadow below and used to
        // build the setting screen.
        Host.tapRow((RecyclerView) home.findViewById(R.id.lists_recycler_view), 5);
        LanguageSettingActivity setting = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SharedPreferences prefs = setting.getSharedPreferences("EvmeTra", Context.MODE_PRIVATE);
        // With no stored choice, the screen starts on Myanmar.
        assertTrue(((RadioButton) setting.findViewById(R.id.radioMyanmar)).isChecked());
        // Opening the screen saves nothing; only a choice does.
        assertFalse(prefs.contains("lanugage"));

        setting.findViewById(R.id.radioEnglish).performClick();
        // English is stored as 0. The -1 default would show that the key is absent.
        assertEquals(0, prefs.getInt("lanugage", -1));
        // Leaving the screen starts Home again. The PageIndex of 3 checked below brings the user
        // back to the tab they came from.
        setting.onBackPressed();
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(3, back.getIntExtra("PageIndex", 0));

        home = home(back);
        assertTrue(shown(home).contains("Language"));
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_directory);
        // The tab change runs through posted main-looper work, so the looper is drained before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home).contains("Categories"));
    }
}
