/*
 * Stands in as a KeyboardSwitcherListener for the theme preview. It reports the language switch
 * key as shown and fullscreen as off, returns null for the suggestion strip, Chinese composing
 * view and Chinese suggestion view, and ignores show, stop, floating keyboard and theme callbacks.
 */
package com.zennobex.function.theme.keyboard_preview;

import android.view.View;

import com.zennobex.keyboardview.keyboard.KeyboardSwitcherListener;
import com.zennobex.keyboardview.keyboard.chinese.ChineseComposingTextView;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripView;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;

public class NullKeyboardSwitcherListener implements KeyboardSwitcherListener {

    @Override
    public boolean shouldShowLanguageSwitchKey() {
        return true;
    }

    @Override
    public void startShowingInputView(boolean fullscreenApplicable) {
    }

    @Override
    public void stopShowingInputView() {
    }

    @Override
    public ChineseComposingTextView getChineseComposingTextView() {
        // Callers receive null here and from both suggestion view getters, so they must handle a
        // missing view.
        return null;
    }

    @Override
    public ChineseSuggestStripView getChineseSuggestionView() {
        return null;
    }

    @Override
    public void onFloatingKeyboardMoved() {

    }

    @Override
    public void onFloatingKeyboardVisibilityChanged(boolean visible) {

    }

    @Override
    public SuggestionStripView getSuggestionView() {
        return null;
    }

    @Override
    public boolean isFullscreenMode() {
        return false;
    }

    @Override
    public void onKeyboardThemeUpdated(View keyboardPreviewPanel) {

    }
}
