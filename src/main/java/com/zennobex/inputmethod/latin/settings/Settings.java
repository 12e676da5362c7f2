package com.zennobex.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.zennobex.inputmethod.latin.InputAttributes;

/**
 * The keyboard's settings, kept in the default SharedPreferences. getCurrent() is the snapshot
 * taken by the last loadSettings (for the field being edited), or the defaults before the first.
 */
public class Settings {
    /**
     * Whether the keyboard shows the dark theme of a light/dark pair.
     */
    public static final String PREF_DARK_MODE = "pref_dark_mode";
    public static final String PREF_SHOW_EMOJI_KEY = "pref_show_emoji_key";
    public static final String PREF_ADDITIONAL_NUMBER_ROW = "pref_additional_number_row";
    /** Written on each keyboard load: the field (password, email) asks for the number row. */
    public static final String PREF_FORCE_ADDITIONAL_NUMBER_ROW = "pref_force_additional_number_row";
    public static final String PREF_FLOATING_MODE = "pref_floating_mode";
    public static final String PREF_EMOJI_MODIFIED_KEYS = "pref_emoji_modified_keys";
    public static final String PREF_AUTO_CAP = "auto_cap";
    public static final String PREF_SHOW_SUGGESTIONS = "show_suggestions";
    public static final String PREF_BIGRAM_PREDICTIONS = "next_word_prediction";
    public static final String PREF_AUTO_CORRECTION = "pref_key_auto_correction";
    public static final String PREF_BLOCK_POTENTIALLY_OFFENSIVE = "pref_key_block_potentially_offensive";
    public static final String PREF_VOICE_INPUT_KEY = "pref_voice_input_key";
    public static final String PREF_KEY_BORDER = "pref_key_border";
    public static final String PREF_SPLIT_KEYBOARD = "pref_split_keyboard";
    public static final String PREF_POPUP_ON = "popup_on";
    public static final String PREF_SLIDING_KEY_INPUT_PREVIEW = "pref_sliding_key_input_preview";
    public static final String PREF_GESTURE_INPUT = "gesture_input";
    public static final String PREF_GESTURE_PREVIEW_TRAIL = "pref_gesture_preview_trail";
    public static final String PREF_GESTURE_FLOATING_PREVIEW_TEXT = "pref_gesture_floating_preview_text";
    public static final String PREF_KEYBOARD_RESIZED_LEFT_PADDING = "pref_keyboard_resized_left_padding";
    public static final String PREF_KEYBOARD_RESIZED_RIGHT_PADDING = "pref_keyboard_resized_right_padding";

    private static final Settings sInstance = new Settings();

    private SettingsValues mSettingsValues = new SettingsValues(null, null, new InputAttributes(null, false));

    public static Settings getInstance() {
        return sInstance;
    }

    public SettingsValues getCurrent() {
        return mSettingsValues;
    }

    /**
     * Takes a new snapshot of the prefs for the given field (null: no field).
     */
    public void loadSettings(final Context context, final EditorInfo editorInfo, final boolean isFullscreenMode) {
        mSettingsValues = new SettingsValues(context, PreferenceManager.getDefaultSharedPreferences(context),
                new InputAttributes(editorInfo, isFullscreenMode));
    }

    public static boolean readDarkMode(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_DARK_MODE, false);
    }

    public static boolean readShowsEmojiKey(final SharedPreferences prefs) {
        return prefs.getBoolean(PREF_SHOW_EMOJI_KEY, false);
    }

    public static void writeForceAdditionalNumberRowShown(final SharedPreferences prefs, final boolean shown) {
        prefs.edit().putBoolean(PREF_FORCE_ADDITIONAL_NUMBER_ROW, shown).apply();
    }

    /**
     * The user's choice, or forced by the field.
     */
    public static boolean readAdditionalNumberRowShown(final SharedPreferences prefs) {
        return prefs.getBoolean(PREF_ADDITIONAL_NUMBER_ROW, false)
                || prefs.getBoolean(PREF_FORCE_ADDITIONAL_NUMBER_ROW, false);
    }

    /**
     * Also changes the current snapshot, which the switcher reads back at once.
     */
    public static void writeFloatingMode(final Context context, final boolean floating) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_FLOATING_MODE, floating).apply();
        sInstance.mSettingsValues.mFloatingMode = floating;
    }

    /**
     * The variants chosen in the emoji palette, as a JSON object of original to variant; null
     * when none was chosen yet.
     */
    public static String readEmojiModifiedKeys(final SharedPreferences prefs) {
        return prefs.getString(PREF_EMOJI_MODIFIED_KEYS, null);
    }

    public static void writeEmojiModifiedKeys(final SharedPreferences prefs, final String json) {
        prefs.edit().putString(PREF_EMOJI_MODIFIED_KEYS, json).apply();
    }
}
