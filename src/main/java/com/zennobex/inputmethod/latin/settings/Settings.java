package com.zennobex.inputmethod.latin.settings;

import android.content.SharedPreferences;

/**
 * The keyboard's settings, kept in the default SharedPreferences.
 */
public class Settings {
    /**
     * Whether the keyboard shows the dark theme of a light/dark pair.
     */
    public static final String PREF_DARK_MODE = "pref_dark_mode";

    public static boolean readDarkMode(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_DARK_MODE, false);
    }
}
