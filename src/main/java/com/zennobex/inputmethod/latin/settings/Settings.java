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

    /**
     * Whether the alphabet keyboards have a number row on top: the user's choice, or forced on
     * for the current field (passwords, e-mail addresses).
     */
    public static final String PREF_ADDITIONAL_NUMBER_ROW = "pref_additional_number_row";
    public static final String PREF_FORCE_ADDITIONAL_NUMBER_ROW = "pref_force_additional_number_row";

    public static boolean readAdditionalNumberRowShown(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_ADDITIONAL_NUMBER_ROW, false)
                || prefs.getBoolean(PREF_FORCE_ADDITIONAL_NUMBER_ROW, false);
    }

    public static void writeForceAdditionalNumberRowShown(SharedPreferences prefs, boolean shown) {
        prefs.edit().putBoolean(PREF_FORCE_ADDITIONAL_NUMBER_ROW, shown).apply();
    }
}
