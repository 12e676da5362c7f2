package com.zennobex.inputmethod.latin.utils;

import com.zennobex.inputmethod.latin.NgramContext;

/**
 * One word the user typed, to be learnt by a personalized dictionary.
 */
public final class WordInputEventForPersonalization {
    public final String mTargetWord;
    public final NgramContext mNgramContext;
    public final boolean mIsValid;
    public final int mTimestamp;

    public WordInputEventForPersonalization(String targetWord, NgramContext ngramContext,
                                            boolean isValid, int timestamp) {
        mTargetWord = targetWord;
        mNgramContext = ngramContext;
        mIsValid = isValid;
        mTimestamp = timestamp;
    }
}
