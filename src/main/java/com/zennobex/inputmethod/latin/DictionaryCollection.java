/*
 * Treats a fixed list of dictionaries as one, asking the members in the order given. Suggestions
 * are concatenated, membership holds if any member has the word, and numeric answers take the
 * largest member value. Null entries are dropped at construction. Close shuts every member and
 * empties the list, after which the collection reports itself uninitialized.
 */
package com.zennobex.inputmethod.latin;

import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Several dictionaries asked as one; null members are left out.
 */
public final class DictionaryCollection extends Dictionary {
    /**
     * Copy-on-write, so a query iterating the members sees a fixed snapshot even if close clears
     * the list meanwhile.
     */
    private final List<Dictionary> mDictionaries = new CopyOnWriteArrayList<>();

    public DictionaryCollection(String dictType, Locale locale, Dictionary... dictionaries) {
        this(dictType, locale, Arrays.asList(dictionaries));
    }

    public DictionaryCollection(String dictType, Locale locale, Collection<Dictionary> dictionaries) {
        super(dictType, locale);
        for (Dictionary dictionary : dictionaries) {
            if (dictionary != null) {
                mDictionaries.add(dictionary);
            }
        }
    }

    @Override
    public ArrayList<SuggestedWordInfo> getSuggestions(ComposedData composedData,
            NgramContext ngramContext, long proximityInfoHandle,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float weightForLocale, float[] inOutWeightOfLangModelVsSpatialModel) {
        ArrayList<SuggestedWordInfo> suggestions = new ArrayList<>();
        for (Dictionary dictionary : mDictionaries) {
            // Parts are appended in member order with no merging, so a word two members know
            // appears twice; a member returning null adds nothing.
            ArrayList<SuggestedWordInfo> part = dictionary.getSuggestions(composedData, ngramContext,
                    proximityInfoHandle, settingsValuesForSuggestion, sessionId, weightForLocale,
                    inOutWeightOfLangModelVsSpatialModel);
            if (part != null) {
                suggestions.addAll(part);
            }
        }
        return suggestions;
    }

    @Override
    public boolean isInDictionary(String word) {
        for (Dictionary dictionary : mDictionaries) {
            if (dictionary.isInDictionary(word)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getFrequency(String word) {
        // Starts at the sentinel, so an empty collection, or members that all lack the word,
        // answers NOT_A_PROBABILITY; e.g. member answers -1, 40, 15 give 40.
        int max = NOT_A_PROBABILITY;
        for (Dictionary dictionary : mDictionaries) {
            max = Math.max(max, dictionary.getFrequency(word));
        }
        return max;
    }

    @Override
    public int getMaxFrequencyOfExactMatches(String word) {
        int max = NOT_A_PROBABILITY;
        for (Dictionary dictionary : mDictionaries) {
            max = Math.max(max, dictionary.getMaxFrequencyOfExactMatches(word));
        }
        return max;
    }

    @Override
    public int getValidPrefixSize(String word) {
        int max = 0;
        for (Dictionary dictionary : mDictionaries) {
            max = Math.max(max, dictionary.getValidPrefixSize(word));
        }
        return max;
    }

    @Override
    public boolean isInitialized() {
        // Depends only on whether any member survived construction or close; the members' own
        // isInitialized is not consulted.
        return !mDictionaries.isEmpty();
    }

    @Override
    public void close() {
        for (Dictionary dictionary : mDictionaries) {
            dictionary.close();
        }
        mDictionaries.clear();
    }
}
