/*
 * What the keyboard switcher asks of the input method service: whether to show the language key,
 * starting and stopping the input view, the Chinese composing and suggestion views, floating
 * keyboard events, fullscreen state and theme updates.
 */
package com.zennobex.keyboardview.keyboard;

import android.view.View;

import com.zennobex.keyboardview.keyboard.chinese.ChineseComposingTextView;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripView;

/**
 * The input method's side of the keyboard switcher: its views and window.
 */
public interface KeyboardSwitcherListener {
    boolean shouldShowLanguageSwitchKey();

    void startShowingInputView(boolean fullscreenApplicable);

    void stopShowingInputView();

    ChineseComposingTextView getChineseComposingTextView();

    ChineseSuggestStripView getChineseSuggestionView();

    void onFloatingKeyboardMoved();

    void onFloatingKeyboardVisibilityChanged(boolean visible);

    /**
     * The suggestion strip put into the keyboard's strip container; never null.
     */
    View getSuggestionView();

    boolean isFullscreenMode();

    void onKeyboardThemeUpdated(View container);
}
