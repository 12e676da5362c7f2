/*
 * Defines what every word source must provide: subclasses supply suggestions and membership.
 * Frequency, prefix, auto-commit and lifecycle calls have defaults that report nothing found and a
 * dictionary that is always ready.
 */
package com.zennobex.inputmethod.latin;

import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A source of words for suggestions, of one dictionary type ("main", "s2w", ...) and locale.
 */
public abstract class Dictionary {
    /**
     * Sentinel returned by the frequency defaults when a word has no known frequency; collections
     * take the maximum, so any frequency of 0 or more beats it.
     */
    public static final int NOT_A_PROBABILITY = -1;

    public final String mDictType;
    public final Locale mLocale;

    public Dictionary(String dictType, Locale locale) {
        mDictType = dictType;
        mLocale = locale;
    }

    public abstract ArrayList<SuggestedWordInfo> getSuggestions(ComposedData composedData,
            NgramContext ngramContext, long proximityInfoHandle,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float weightForLocale, float[] inOutWeightOfLangModelVsSpatialModel);

    public abstract boolean isInDictionary(String word);

    public int getFrequency(String word) {
        return NOT_A_PROBABILITY;
    }

    public int getMaxFrequencyOfExactMatches(String word) {
        return NOT_A_PROBABILITY;
    }

    /**
     * Zero means no leading part of the word is known; collections keep the largest member answer.
     */
    public int getValidPrefixSize(String word) {
        return 0;
    }

    public boolean shouldAutoCommit(SuggestedWordInfo candidate) {
        return false;
    }

    public void close() {
    }

    public boolean isInitialized() {
        return true;
    }
}
