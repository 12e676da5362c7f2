/*
 * Keeps one process-wide instance that remembers the auto-correction word from the latest
 * suggestion set, for later reads through getAutoCorrectionWord. Each setAutoCorrection call
 * replaces the word, or clears it to null.
 */
package com.zennobex.keyboardview.accessibility;

import com.zennobex.inputmethod.latin.SuggestedWords;

/**
 * What accessibility services are told about the keyboard: the word that the next separator
 * will auto-correct to, if any.
 */
public class AccessibilityUtils {
    private static final AccessibilityUtils sInstance = new AccessibilityUtils();

    private String mAutoCorrectionWord;

    public static AccessibilityUtils getInstance() {
        return sInstance;
    }

    public void setAutoCorrection(final SuggestedWords suggestedWords) {
        // The word at index 1 is taken only when the set will auto-correct and holds at least two
        // entries; e.g. a one-word set gives null even with mWillAutoCorrect true.
        mAutoCorrectionWord = suggestedWords.mWillAutoCorrect && suggestedWords.size() > 1
                ? suggestedWords.getWord(1) : null;
    }

    public String getAutoCorrectionWord() {
        return mAutoCorrectionWord;
    }
}
