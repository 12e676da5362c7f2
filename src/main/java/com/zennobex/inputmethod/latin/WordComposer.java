package com.zennobex.inputmethod.latin;

import com.zennobex.inputmethod.latin.common.ComposedData;

/**
 * The word being typed: the composing text shown underlined in the editor until it is committed.
 */
public class WordComposer {
    private final StringBuilder mTypedWord = new StringBuilder();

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
            mTypedWord.setLength(mTypedWord.offsetByCodePoints(length, -1));
        }
    }

    public void reset() {
        mTypedWord.setLength(0);
    }

    /**
     * Words are typed key by key here: there is no gesture input, so no batch mode, no resumed
     * word and no rejected gesture suggestion.
     */
    public boolean isBatchMode() {
        return false;
    }

    public boolean isResumed() {
        return false;
    }

    public String getRejectedBatchModeSuggestion() {
        return null;
    }

    public ComposedData getComposedDataSnapshot() {
        return getComposedDataSnapshot(getTypedWord());
    }

    /**
     * The same snapshot with another word in place of the typed one (a parallel-word lookup).
     */
    public ComposedData getComposedDataSnapshot(final String word) {
        return new ComposedData(word, isBatchMode(), word.length());
    }

    /**
     * The snapshot asked of a second language's dictionary: the word as typed.
     */
    public ComposedData getComposedDataSnapshotWithAdditionalComposingWord(final String locale) {
        return getComposedDataSnapshot();
    }

    private int countUpperCase() {
        int count = 0;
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
     * More than one letter, all of them capitals.
     */
    public boolean isAllUpperCase() {
        return mTypedWord.codePointCount(0, mTypedWord.length()) > 1
                && countUpperCase() == mTypedWord.codePointCount(0, mTypedWord.length());
    }

    public boolean isMostlyCaps() {
        return countUpperCase() > 1;
    }

    /**
     * The first letter was typed shifted and the others were not.
     */
    public boolean isOrWillBeOnlyFirstCharCapitalized() {
        return isFirstCharUpperCase() && countUpperCase() == 1;
    }

    public boolean wasShiftedNoLock() {
        return isOrWillBeOnlyFirstCharCapitalized();
    }

    public boolean hasDigits() {
        for (int i = 0; i < mTypedWord.length(); i++) {
            if (Character.isDigit(mTypedWord.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
