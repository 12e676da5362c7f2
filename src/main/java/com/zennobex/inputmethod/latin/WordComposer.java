/*
 * Builds the current word one code point at a time as keys are pressed, or takes it whole from
 * setTypedWord. It hands dictionaries a ComposedData snapshot. The case queries count code points
 * in the word, except in batch mode, where the shift state saved when composing began decides.
 * reset clears the word, the batch state, the pointers and the rejected suggestion.
 */
package com.zennobex.inputmethod.latin;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.common.InputPointers;

/**
 * The word being typed: the composing text shown underlined in the editor until it is committed.
 * In batch mode it is the word of a gesture stroke: its points, and the shift state of the
 * keyboard when the stroke started (Constants.CAPS_MODE_*).
 */
public class WordComposer {
    private final StringBuilder mTypedWord = new StringBuilder();
    private boolean mIsBatchMode;
    private InputPointers mInputPointers;
    /**
     * reset does not clear this field. It keeps its last value until
     * setCapitalizedModeAtStartComposingTime is called again.
     */
    private int mCapitalizedMode;
    private String mRejectedBatchModeSuggestion;

    public String getTypedWord() {
        return mTypedWord.toString();
    }

    public boolean isComposingWord() {
        return mTypedWord.length() > 0;
    }

    public void addCodePoint(final int codePoint) {
        mTypedWord.appendCodePoint(codePoint);
    }

    /**
     * Replaces the whole word, as a Telex conversion of the word and its new key does.
     */
    public void setTypedWord(final CharSequence word) {
        mTypedWord.setLength(0);
        mTypedWord.append(word);
    }

    /**
     * Removes the last code point, if any.
     */
    public void deleteLast() {
        final int length = mTypedWord.length();
        if (length > 0) {
            // Stepping back one code point removes a surrogate pair whole. For example, "a" plus
            // one emoji has length 3 and is cut to length 1, while an empty word is left as it is.
            mTypedWord.setLength(mTypedWord.offsetByCodePoints(length, -1));
        }
    }

    public void reset() {
        mTypedWord.setLength(0);
        mIsBatchMode = false;
        mInputPointers = null;
        mRejectedBatchModeSuggestion = null;
    }

    public void setCapitalizedModeAtStartComposingTime(final int mode) {
        mCapitalizedMode = mode;
    }

    /**
     * The points of the gesture stroke so far: the word is in batch mode from now on.
     */
    public void setBatchInputPointers(final InputPointers batchPointers) {
        // The pointers object is kept by reference and not copied. It goes into every snapshot
        // until reset.
        mInputPointers = batchPointers;
        mIsBatchMode = true;
    }

    public boolean isBatchMode() {
        return mIsBatchMode;
    }

    /**
     * Words are not resumed here: a word left by the cursor is not composed again.
     */

    public boolean isResumed() {
        return false;
    }

    public String getRejectedBatchModeSuggestion() {
        return mRejectedBatchModeSuggestion;
    }

    /**
     * The gesture word that was deleted right after its stroke; the next stroke's suggestions
     * put it second if it comes first again. Kept until the composer is reset.
     */
    public void setRejectedBatchModeSuggestion(final String rejectedSuggestion) {
        mRejectedBatchModeSuggestion = rejectedSuggestion;
    }

    public ComposedData getComposedDataSnapshot() {
        return getComposedDataSnapshot(getTypedWord());
    }

    /**
     * The same snapshot with another word in place of the typed one (a parallel-word lookup).
     */
    public ComposedData getComposedDataSnapshot(final String word) {
        // The cursor position is the word's length in chars, so the cursor is always at the end of
        // the word.
        return new ComposedData(word, isBatchMode(), word.length(), mInputPointers);
    }

    /**
     * The snapshot asked of a second language's dictionary: the word as typed.
     */
    public ComposedData getComposedDataSnapshotWithAdditionalComposingWord(final String locale) {
        return getComposedDataSnapshot();
    }

    private int countUpperCase() {
        int count = 0;
        // The loop steps by code point, so a supplementary character is counted once.
        for (int i = 0; i < mTypedWord.length(); i = mTypedWord.offsetByCodePoints(i, 1)) {
            if (Character.isUpperCase(mTypedWord.codePointAt(i))) {
                count++;
            }
        }
        return count;
    }

    private boolean isFirstCharUpperCase() {
        return mTypedWord.length() > 0 && Character.isUpperCase(mTypedWord.codePointAt(0));
    }

    /**
     * More than one letter, all of them capitals; a stroke's word when shift was locked.
     */
    public boolean isAllUpperCase() {
        if (mIsBatchMode) {
            return (mCapitalizedMode & Constants.CAPS_MODE_MANUAL_SHIFT_LOCKED)
                    == Constants.CAPS_MODE_MANUAL_SHIFT_LOCKED;
        }
        // In typed mode, "AB" counts 2 capitals out of 2 code points and is true. "A" alone is
        // false, because more than one code point is needed. An empty word is false too.
        return mTypedWord.codePointCount(0, mTypedWord.length()) > 1
                && countUpperCase() == mTypedWord.codePointCount(0, mTypedWord.length());
    }

    public boolean isMostlyCaps() {
        // Unlike isAllUpperCase, this ignores batch mode and the word's length: "McD" has 2
        // capitals and is true.
        return countUpperCase() > 1;
    }

    /**
     * The first letter was typed shifted and the others were not.
     */
    public boolean isOrWillBeOnlyFirstCharCapitalized() {
        // "Hello" is true. "HeLLo" has 3 capitals and is false, and an empty word is false.
        return isFirstCharUpperCase() && countUpperCase() == 1;
    }

    /**
     * The first letter typed shifted; a stroke's word when shift was on but not locked.
     */
    public boolean wasShiftedNoLock() {
        if (mIsBatchMode) {
            // Only an exact match counts here. A saved mode that combines other bits with these
            // values returns false.
            return mCapitalizedMode == Constants.CAPS_MODE_MANUAL_SHIFTED
                    || mCapitalizedMode == Constants.CAPS_MODE_AUTO_SHIFTED;
        }
        return isOrWillBeOnlyFirstCharCapitalized();
    }

    public boolean hasDigits() {
        for (int i = 0; i < mTypedWord.length(); i++) {
            // Checks Java chars, not code points, using Character.isDigit, so digits from any
            // script count.
            if (Character.isDigit(mTypedWord.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
