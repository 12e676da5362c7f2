/*
 * Carries the query sent to the dictionaries: the typed word, whether it came from a gesture,
 * where the cursor sits in the word, and, for gestures, the stroke's points. All fields are
 * public, final and set once.
 */
package com.zennobex.inputmethod.latin.common;

import android.text.TextUtils;

/**
 * What the dictionaries are asked about: the word being typed and where the cursor is in it, or
 * in batch mode the points of the gesture stroke.
 */
public class ComposedData {
    public final String mTypedWord;
    public final boolean mIsBatchMode;
    public final int mCursorPositionWithinWord;
    public final InputPointers mInputPointers;

    public ComposedData(String typedWord, boolean isBatchMode, int cursorPositionWithinWord) {
        // With this constructor the pointers are null, so it serves typed rather than gesture
        // input.
        this(typedWord, isBatchMode, cursorPositionWithinWord, null);
    }

    public ComposedData(String typedWord, boolean isBatchMode, int cursorPositionWithinWord,
                        InputPointers inputPointers) {
        mTypedWord = typedWord;
        mIsBatchMode = isBatchMode;
        mCursorPositionWithinWord = cursorPositionWithinWord;
        mInputPointers = inputPointers;
    }

    public boolean isComposingWord() {
        // A null word and "" both count as not composing.
        return !TextUtils.isEmpty(mTypedWord);
    }
}
