package com.zennobex.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.zennobex.inputmethod.latin.InputAttributes;

/**
 * The settings as they stood when the current field started (see Settings.loadSettings).
 * Without prefs (before the first load) every field has its default.
 */
public class SettingsValues {
    public final InputAttributes mInputAttributes;
    public final boolean mAutoCap;
    public final boolean mShowSuggestions;
    public final boolean mBigramPredictionEnabled;
    public final boolean mAutoCorrectionEnabledPerUserSettings;
    public final boolean mBlockPotentiallyOffensive;
    public final boolean mShowsVoiceInputKey;
    public final boolean mHasHardwareKeyboard;
    public final boolean mKeyBorderShown;
    public final boolean mIsSplitKeyboardEnabled;
    public boolean mFloatingMode;
    public final int mKeyboardResizedLeftPadding;
    public final int mKeyboardResizedRightPadding;
    // key preview popup
    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay = 70;
    public final boolean mHasCustomKeyPreviewAnimationParams = false;
    public final float mKeyPreviewShowUpStartXScale = 0.7f;
    public final float mKeyPreviewShowUpStartYScale = 0.7f;
    public final int mKeyPreviewShowUpDuration = 17;
    public final float mKeyPreviewDismissEndXScale = 1.0f;
    public final float mKeyPreviewDismissEndYScale = 0.7f;
    public final int mKeyPreviewDismissDuration = 53;
    // sliding and gesture input
    public final boolean mSlidingKeyInputPreviewEnabled;
    public final boolean mGestureInputEnabled;
    public final boolean mGestureTrailEnabled;
    public final boolean mGestureFloatingPreviewTextEnabled;

    SettingsValues(final Context context, final SharedPreferences prefs, final InputAttributes inputAttributes) {
        mInputAttributes = inputAttributes;
        mAutoCap = read(prefs, Settings.PREF_AUTO_CAP, true);
        mShowSuggestions = read(prefs, Settings.PREF_SHOW_SUGGESTIONS, true);
        mBigramPredictionEnabled = read(prefs, Settings.PREF_BIGRAM_PREDICTIONS, true);
        mAutoCorrectionEnabledPerUserSettings = read(prefs, Settings.PREF_AUTO_CORRECTION, true);
        mBlockPotentiallyOffensive = read(prefs, Settings.PREF_BLOCK_POTENTIALLY_OFFENSIVE, true);
        mShowsVoiceInputKey = read(prefs, Settings.PREF_VOICE_INPUT_KEY, false);
        mKeyBorderShown = read(prefs, Settings.PREF_KEY_BORDER, false);
        mIsSplitKeyboardEnabled = read(prefs, Settings.PREF_SPLIT_KEYBOARD, false);
        mFloatingMode = read(prefs, Settings.PREF_FLOATING_MODE, false);
        mKeyPreviewPopupOn = read(prefs, Settings.PREF_POPUP_ON, true);
        mSlidingKeyInputPreviewEnabled = read(prefs, Settings.PREF_SLIDING_KEY_INPUT_PREVIEW, true);
        mGestureInputEnabled = read(prefs, Settings.PREF_GESTURE_INPUT, true);
        mGestureTrailEnabled = read(prefs, Settings.PREF_GESTURE_PREVIEW_TRAIL, true);
        mGestureFloatingPreviewTextEnabled = read(prefs, Settings.PREF_GESTURE_FLOATING_PREVIEW_TEXT, true);
        mKeyboardResizedLeftPadding = prefs == null ? 0 : prefs.getInt(Settings.PREF_KEYBOARD_RESIZED_LEFT_PADDING, 0);
        mKeyboardResizedRightPadding = prefs == null ? 0 : prefs.getInt(Settings.PREF_KEYBOARD_RESIZED_RIGHT_PADDING, 0);
        final Configuration conf = context == null ? null : context.getResources().getConfiguration();
        mHasHardwareKeyboard = conf != null && conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    private static boolean read(final SharedPreferences prefs, final String key, final boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public boolean isSuggestionsEnabledPerUserSettings() {
        return mShowSuggestions;
    }

    public boolean isApplicationSpecifiedCompletionsOn() {
        return mInputAttributes.mApplicationSpecifiedCompletionOn;
    }
}
