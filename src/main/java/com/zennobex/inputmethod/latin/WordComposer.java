package com.zennobex.inputmethod.latin;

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
}
