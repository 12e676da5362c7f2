package com.zennobex.inputmethod.latin.common;

import android.text.TextUtils;

/**
 * What the dictionaries are asked about: the word being typed and where the cursor is in it.
 */
public class ComposedData {
    public final String mTypedWord;
    public final boolean mIsBatchMode;
    public final int mCursorPositionWithinWord;

    public ComposedData(String typedWord, boolean isBatchMode, int cursorPositionWithinWord) {
        mTypedWord = typedWord;
        mIsBatchMode = isBatchMode;
        mCursorPositionWithinWord = cursorPositionWithinWord;
    }

    public boolean isComposingWord() {
        return !TextUtils.isEmpty(mTypedWord);
    }
}
