/*
 * Stores a single first-launch flag in a preferences file of its own. A new instance reads the
 * same stored value as any earlier one.
 */
package com.evmetra.mmhash.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the app has passed its first launch, in preferences of its own.
 */
public class PrefManager {

    private static final String PREF_NAME = "first_launch";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a new install, or one with cleared preferences, counts as a first
        // launch until false is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
