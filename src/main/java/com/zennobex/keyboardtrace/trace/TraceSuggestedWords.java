package com.zennobex.keyboardtrace.trace;

import android.util.Pair;
import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Suggestion list plus the composing text it replaces. The list passed in is stored directly, not
 * copied, so later changes by the caller show through here.
 */
public class TraceSuggestedWords {

    @Nonnull
    protected final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;

    protected final String mReplacedComposingText;

    /**
     * Create a list of suggested words.
     * @param wordList The list of suggested words.
     */
    public TraceSuggestedWords(@Nonnull ArrayList<SuggestedWordInfo> wordList, String replacedComposingText) {
        mSuggestedWordInfoList = wordList;
        mReplacedComposingText = replacedComposingText;
    }

    /**
     * Throws IndexOutOfBoundsException when the index is outside 0 to size() - 1.
     */
    public SuggestedWordInfo getInfo(final int indexOfSuggestedWords) {
        return mSuggestedWordInfoList.get(indexOfSuggestedWords);
    }

    public String getReplacedComposingText() {
        return mReplacedComposingText;
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SuggestedWords:");
        sb.append(" words=").append(Arrays.toString(mSuggestedWordInfoList.toArray()));
        return sb.toString();
    }

    /**
     * Information about a suggested word.
     */
    public static class SuggestedWordInfo {

        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_WHITELIST = 3;
        public static final int KIND_BLACKLIST = 4;
        public static final int KIND_HARDCODED = 5;
        public static final int KIND_APP_DEFINED = 6;  // Suggested by the application
        public static final int KIND_SHORTCUT = 7;
        public static final int KIND_PREDICTION = 8;
        public static final int KIND_RESUMED = 9; // Resumed suggestion.
        public static final int KIND_OOV_CORRECTION = 10;

        /**
         * The kind sits in the low 8 bits and flags use the top bits, so kind values must stay
         * below 256.
         */
        private static final int KIND_MASK_KIND = 0xFF;

        // Flag values. Any combination of these values can be passed to the constructor as
        // the kindAndFlags argument.

        public static final int KIND_FLAG_POSSIBLY_OFFENSIVE = 0x80000000;
        /**
         * Flags occupy bits 28 to 31, clear of the kind mask. POSSIBLY_OFFENSIVE is the sign bit,
         * so any value carrying it is negative.
         */
        public static final int KIND_FLAG_EXACT_MATCH_WITH_INTENTIONAL_OMISSION = 0x20000000;
        public static final int KIND_FLAG_EXACT_MATCH = 0x40000000;

        public static final int KIND_FLAG_APPROPRIATE_FOR_AUTO_CORRECTION = 0x10000000;

        public final String mWord;

        /** Kind of suggestion as an int and flags of the suggestion. */
        public final int mKindAndFlags;

        public final List<Pair<Integer, Integer>> mSourceAndScoreList;

        /**
         * Strips the flags. For example, KIND_FLAG_EXACT_MATCH | KIND_CORRECTION is 0x40000001,
         * and masking with 0xFF gives 1.
         */
        public int getKind() {
            return mKindAndFlags & KIND_MASK_KIND;
        }

        /**
         * Always KIND_APP_DEFINED with no flags set.
         */
        public SuggestedWordInfo(CompletionInfo completionInfo) {
            mWord = completionInfo.getText().toString();
            mKindAndFlags = KIND_APP_DEFINED;
            mSourceAndScoreList = new ArrayList<>();
        }

        /**
         * Create a new suggested word info.
         * @param word The string to suggest.
         * @param kindAndFlags The kind of suggestion.
         */
        public SuggestedWordInfo(final String word, final int kindAndFlags) {
            mWord = word;
            mKindAndFlags = kindAndFlags;
            mSourceAndScoreList = new ArrayList<>();
        }

        /**
         * Whether the word is of the specified kind.
         * @param kind The kind to test.
         * @return whether the word is of this kind.
         */
        public boolean isKindOf(final int kind) {
            // Compares the masked kind only, so flags never affect the result.
            return getKind() == kind;
        }

        @Override
        public String toString() {
            return mWord;
        }
    }
}
