package com.zennobex.inputmethod.latin.settings;

import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The punctuation offered in the neutral strip when next-word prediction is off.
 */
public class SpacingAndPunctuations {
    private static final String[] SUGGESTED_PUNCTUATIONS =
            {"!", "?", ",", ":", ";", "\"", "(", ")", "'", "-", "/", "@", "_"};

    public final SuggestedWords mSuggestPuncList;

    public SpacingAndPunctuations() {
        final ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        for (final String punctuation : SUGGESTED_PUNCTUATIONS) {
            list.add(new SuggestedWordInfo(punctuation, "", Integer.MAX_VALUE, -1,
                    SuggestedWordInfo.KIND_HARDCODED, Locale.ROOT, -1, 0));
        }
        mSuggestPuncList = new SuggestedWords(list, null, false, false, false,
                SuggestedWords.INPUT_STYLE_NONE, -1) {
            @Override
            public boolean isPunctuationSuggestions() {
                return true;
            }
        };
    }
}
