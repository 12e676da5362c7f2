/*
 * Holds the words before the cursor, nearest first, or marks the start of a sentence. Both shared
 * constants carry zero previous words and differ only in the sentence flag. Lookups past the
 * stored words give null rather than throwing.
 */
package com.zennobex.inputmethod.latin;

/**
 * The words before the one being typed, the nearest first, or the beginning of a sentence.
 */
public class NgramContext {
    public static final NgramContext BEGINNING_OF_SENTENCE = new NgramContext(true);
    public static final NgramContext EMPTY_PREV_WORDS_INFO = new NgramContext(false);

    private final String[] mPrevWords;
    private final boolean mIsBeginningOfSentence;

    private NgramContext(boolean isBeginningOfSentence) {
        mPrevWords = new String[0];
        mIsBeginningOfSentence = isBeginningOfSentence;
    }

    /** prevWords[0] is the word right before the cursor, prevWords[1] the one before it... */
    public NgramContext(String... prevWords) {
        // The caller's array is kept as given and is not copied, so later writes to it show
        // through.
        mPrevWords = prevWords;
        mIsBeginningOfSentence = false;
    }

    public boolean isBeginningOfSentenceContext() {
        return mIsBeginningOfSentence;
    }

    public int getPrevWordCount() {
        return mPrevWords.length;
    }

    /** n is 1-based: 1 is the word right before the cursor. */
    public String getNthPrevWord(int n) {
        // For example, with ("b", "a"), n=2 gives "a", while n=3 and n=0 give null.
        return n >= 1 && n <= mPrevWords.length ? mPrevWords[n - 1] : null;
    }

    public String getLastPrevWord() {
        return getNthPrevWord(1);
    }
}
