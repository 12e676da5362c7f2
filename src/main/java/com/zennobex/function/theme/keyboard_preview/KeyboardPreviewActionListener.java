/*
 * Feeds key presses and text from the theme preview keyboard into the shared KeyboardSwitcher
 * singleton, with every call passing TextUtils.CAP_MODE_CHARACTERS and 1. onCodeInput converts the
 * touch coordinates through the main keyboard view, remaps shift and builds a keypress event. It
 * then appends the typed character to a three-character history, forwards the event, and refreshes
 * the page and deformable key state from that history. Gesture, cancel and custom-request
 * callbacks do nothing.
 */
package com.zennobex.function.theme.keyboard_preview;

import android.text.TextUtils;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.latin.common.InputPointers;
import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;

import javax.annotation.Nonnull;

/**
 * Action listener for keyboard preview component
 */
public class KeyboardPreviewActionListener implements KeyboardActionListener {

    /**
     * Last three characters at most, fed only by onCodeInput; onTextInput never adds to it.
     */
    private String recentText = "";

    @Override
    public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        KeyboardSwitcher.getInstance()
                .onPressKey(primaryCode, isSinglePointer, TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    @Override
    public void onReleaseKey(int primaryCode, boolean withSliding) {
        KeyboardSwitcher.getInstance()
                .onReleaseKey(primaryCode, withSliding, TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    /**
     * Shift stays shift only on an alphabet keyboard; with no keyboard or a symbol layout it
     * becomes symbol shift, and every other code passes through unchanged.
     */
    private int resolveKeyCode(int primaryCode) {
        if (Constants.CODE_SHIFT == primaryCode) {
            Keyboard currentKeyboard = KeyboardSwitcher.getInstance().getKeyboard();
            primaryCode = currentKeyboard != null && currentKeyboard.mId.isAlphabetKeyboard() ?
                    primaryCode : Constants.CODE_SYMBOL_SHIFT;
        }
        return primaryCode;
    }

    private Event buildKeypressEvent(int codePoint, int x, int y, boolean isMultiTap) {
        int keyCode = Event.NOT_A_KEY_CODE;
        // Codes of zero or less are function keys and travel as the key code with no code point; a
        // positive code such as 97 keeps key code NOT_A_KEY_CODE.
        if (codePoint <= 0) {
            keyCode = codePoint;
            codePoint = Event.NOT_A_CODE_POINT;
        }
        return Event.createSoftwareKeypressEvent(codePoint, keyCode, x, y, isMultiTap);
    }

    private void dispatchEvent(@Nonnull Event event) {
        // Tracking before forwarding means recentText already holds this key when
        // updateDeformableKeyState reads it.
        trackRecentText(event);
        KeyboardSwitcher.getInstance().onEvent(event, TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    private void trackRecentText(Event event) {
        String codeText = StringUtils.newSingleCodePointString(event.mCodePoint);
        // An empty string from the conversion leaves recentText unchanged.
        if (!TextUtils.isEmpty(codeText)) {
            recentText += codeText;
            // For example, "abc" plus "d" gives "abcd", trimmed by substring(1) to "bcd".
            if (recentText.length() > 3) {
                recentText = recentText.substring(recentText.length() - 3);
            }
        }
    }

    private void updateDeformableKeyState(Event event) {
        // Any key other than next-alphabet-page sends the keyboard back to its first page.
        if (Constants.CODE_SWITCH_TO_NEXT_ALPHABET_PAGE != event.mKeyCode) {
            KeyboardSwitcher.getInstance().requestUpdatingKeyboardToFirstPage();
        }
        KeyboardSwitcher.getInstance().requestUpdatingDeformableKeyState(recentText);
    }

    @Override
    public void onCodeInput(int primaryCode, int keyX, int keyY, boolean isMultiTap) {
        final MainKeyboardView mainKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // Without the main view there is nothing to map coordinates through, so the input is
        // dropped.
        if (mainKeyboardView == null) {
            return;
        }
        keyX = mainKeyboardView.getKeyX(keyX);
        keyY = mainKeyboardView.getKeyY(keyY);

        final int keyCode = resolveKeyCode(primaryCode);
        Event event = buildKeypressEvent(keyCode, keyX, keyY, isMultiTap);
        dispatchEvent(event);
        updateDeformableKeyState(event);
    }

    @Override
    public void onTextInput(String text) {
        // Text input skips trackRecentText and the deformable key update.
        Event textEvent = Event.createSoftwareTextEvent(text, Constants.CODE_OUTPUT_TEXT);
        KeyboardSwitcher.getInstance().onEvent(textEvent, TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    @Override
    public void onStartBatchInput() {
    }

    @Override
    public void onUpdateBatchInput(InputPointers batchPointers) {

    }

    @Override
    public void onEndBatchInput(InputPointers batchPointers) {

    }

    @Override
    public void onCancelBatchInput() {
    }

    @Override
    public void onCancelInput() {
    }

    @Override
    public boolean onCustomRequest(int requestCode) {
        // No custom request code is handled here.
        return false;
    }

    @Override
    public void onFinishSlidingInput() {
    }
}
