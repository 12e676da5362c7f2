/*
 * Defines the callbacks a keyboard view sends as keys are touched and strokes are drawn. A tap
 * goes press, then code or text input, then release. A stroke goes start, one or more updates with
 * the growing point set, then end or cancel. Adapter implements every callback as a no-op.
 * EMPTY_LISTENER is a shared Adapter used where no listener is set, so callers never check for
 * null.
 */
package com.zennobex.keyboardview.keyboard;

import com.zennobex.inputmethod.latin.common.InputPointers;

/**
 * What a keyboard view reports: a press, the code or text of the key, the release, and gesture
 * strokes.
 */
public interface KeyboardActionListener {
    /**
     * The key is pressed; repeatCount counts the repeats of a held repeatable key.
     */
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onReleaseKey(int primaryCode, boolean withSliding);

    /**
     * The key's code, with the touch point relative to the keyboard (-1 when there is none).
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onTextInput(String text);

    /**
     * A key's text that, when replacesCharacterBeforeCursor, takes the place of the character
     * before the cursor.
     */
    default void onTextInput(String text, boolean replacesCharacterBeforeCursor) {
        onTextInput(text);
    }

    void onStartBatchInput();

    void onUpdateBatchInput(InputPointers batchPointers);

    void onEndBatchInput(InputPointers batchPointers);

    void onCancelBatchInput();

    void onCancelInput();

    boolean onCustomRequest(int requestCode);

    void onFinishSlidingInput();

    /**
     * One shared instance; Adapter has no fields, so all users can share it.
     */
    KeyboardActionListener EMPTY_LISTENER = new Adapter();

    class Adapter implements KeyboardActionListener {
        @Override
        public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding) {
        }

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onTextInput(String text) {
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
            // Every custom request is reported as not handled.
            return false;
        }

        @Override
        public void onFinishSlidingInput() {
        }
    }
}
