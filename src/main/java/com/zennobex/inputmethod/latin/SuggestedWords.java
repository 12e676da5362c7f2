/*
 * Holds one result of the suggestion pipeline: the candidate list, the typed word's own entry, and
 * flags saying whether it is valid, will auto-correct, or is out of date. The input style records
 * which kind of input produced the list. Each SuggestedWordInfo carries a word, a kind packed into
 * the low bits of an int, and its scores per source dictionary.
 */
package com.zennobex.inputmethod.latin;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The words shown in the suggestion strip, best first.
 */
public class SuggestedWords {
    public static final int INPUT_STYLE_NONE = 0;
    public static final int INPUT_STYLE_TYPING = 1;
    public static final int INPUT_STYLE_UPDATE_BATCH = 2;
    public static final int INPUT_STYLE_TAIL_BATCH = 3;
    public static final int INPUT_STYLE_APPLICATION_SPECIFIED = 4;
    public static final int INPUT_STYLE_RECORRECTION = 5;
    public static final int INPUT_STYLE_PREDICTION = 6;
    public static final int INPUT_STYLE_BEGINNING_OF_SENTENCE_PREDICTION = 7;

    /**
     * A single empty instance is shared by every caller of getEmptyInstance. Its list is a mutable
     * ArrayList, so adding to it would change the empty result everywhere. Its sequence number is
     * -1.
     */
    private static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<>(), null,
            false, false, false, INPUT_STYLE_NONE, -1);

    public final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;
    public final SuggestedWordInfo mTypedWordInfo;
    public final boolean mTypedWordValid;
    public final boolean mWillAutoCorrect;
    public final boolean mIsObsoleteSuggestions;
    public final int mInputStyle;
    public final int mSequenceNumber;

    public SuggestedWords(ArrayList<SuggestedWordInfo> suggestedWordInfoList,
                          SuggestedWordInfo typedWordInfo, boolean typedWordValid,
                          boolean willAutoCorrect, boolean isObsoleteSuggestions, int inputStyle,
                          int sequenceNumber) {
        // The list is kept as passed and is not copied.
        mSuggestedWordInfoList = suggestedWordInfoList;
        mTypedWordInfo = typedWordInfo;
        mTypedWordValid = typedWordValid;
        mWillAutoCorrect = willAutoCorrect;
        mIsObsoleteSuggestions = isObsoleteSuggestions;
        mInputStyle = inputStyle;
        mSequenceNumber = sequenceNumber;
    }

    public static SuggestedWords getEmptyInstance() {
        return EMPTY;
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public boolean isEmpty() {
        return mSuggestedWordInfoList.isEmpty();
    }

    /**
     * True only for the punctuation list of the neutral strip.
     */
    public boolean isPunctuationSuggestions() {
        return false;
    }

    public SuggestedWordInfo getInfo(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException from ArrayList.
        return mSuggestedWordInfoList.get(index);
    }

    public String getWord(int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    /**
     * Kind constants fill the low byte of mKindAndFlags. The bits above it are left for flags and
     * are masked away by getKind.
     */
    public static class SuggestedWordInfo {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_WHITELIST = 3;
        public static final int KIND_HARDCODED = 5;
        public static final int KIND_PREDICTION = 8;
        public static final int KIND_MASK_KIND = 0xFF;

        /**
         * This field is not final, so the word can be changed after the entry is built.
         */
        public String mWord;
        public final String mPrevWordsContext;
        /** (source dictionary id, score) pairs; the first one gives the score. */
        public final List<Pair<Integer, Integer>> mSourceAndScoreList;
        public final int mKindAndFlags;
        public final Locale mLocale;
        public final int mIndexOfTouchPointOfSecondWord;
        public final int mAutoCommitFirstWordConfidence;
        /**
         * Starts as "" rather than null, so getDebugString never returns null.
         */
        private String mDebugString = "";

        public SuggestedWordInfo(String word, String prevWordsContext, int score, int sourceId,
                                 int kindAndFlags, Locale locale, int indexOfTouchPointOfSecondWord,
                                 int autoCommitFirstWordConfidence) {
            this(word, prevWordsContext, new ArrayList<>(), kindAndFlags, locale,
                    indexOfTouchPointOfSecondWord, autoCommitFirstWordConfidence);
            // The score constructor seeds a fresh ArrayList with one pair, so getScore returns
            // that score.
            mSourceAndScoreList.add(new Pair<>(sourceId, score));
        }

        public SuggestedWordInfo(String word, String prevWordsContext,
                                 List<Pair<Integer, Integer>> sourceAndScoreList, int kindAndFlags,
                                 Locale locale, int indexOfTouchPointOfSecondWord,
                                 int autoCommitFirstWordConfidence) {
            mWord = word;
            mPrevWordsContext = prevWordsContext;
            // The given list is kept as is; getScore reads its first element each time.
            mSourceAndScoreList = sourceAndScoreList;
            mKindAndFlags = kindAndFlags;
            mLocale = locale;
            mIndexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            mAutoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
        }

        public int getScore() {
            // An empty source list gives a score of 0 and does not throw.
            return mSourceAndScoreList.isEmpty() ? 0 : mSourceAndScoreList.get(0).second;
        }

        public int getKind() {
            // For example, kindAndFlags 0x0101 gives kind 0x01, KIND_CORRECTION.
            return mKindAndFlags & KIND_MASK_KIND;
        }

        public boolean isKindOf(int kind) {
            return getKind() == kind;
        }

        public void setDebugString(String debugString) {
            mDebugString = debugString;
        }

        public String getDebugString() {
            return mDebugString;
        }

        /** Keeps the first of the entries with the same word. */
        public static void removeDups(ArrayList<SuggestedWordInfo> candidates) {
            // Words are compared with String equality, so entries that differ only in case are
            // both kept.
            Set<String> seen = new HashSet<>();
            // The index advances only when the word is new. After a removal the next entry shifts
            // into slot i, so it is checked there. For example, [a, b, a, c] becomes [a, b, c],
            // and an empty list is left unchanged.
            for (int i = 0; i < candidates.size(); ) {
                if (seen.add(candidates.get(i).mWord)) {
                    i++;
                } else {
                    candidates.remove(i);
                }
            }
        }

        @Override
        public String toString() {
            return mWord;
        }
    }
}
