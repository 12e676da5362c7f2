package com.zennobex.inputmethod.latin.utils;

import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;

public final class AutoCorrectionUtils {
    private AutoCorrectionUtils() {
    }

    /**
     * A whitelisted word always qualifies; any other needs a normalized score (its score against
     * the typed word) of at least the threshold.
     */
    public static boolean suggestionExceedsThreshold(final SuggestedWordInfo suggestion,
                                                     final String typedWord, final float threshold) {
        if (suggestion == null) {
            return false;
        }
        if (suggestion.isKindOf(SuggestedWordInfo.KIND_WHITELIST)) {
            return true;
        }
        return BinaryDictionaryUtils.calcNormalizedScore(typedWord, suggestion.mWord,
                suggestion.getScore()) >= threshold;
    }
}
