/*
 * Holds one candidate from the n-gram engine as six public final fields. The constructor copies
 * its arguments in unchanged and checks nothing, so a null word or context is kept as given. No
 * field can change after construction.
 */
package com.zennobex.ngramengine;

/**
 * One candidate word as the n-gram engine gives it.
 */
public class NgramWordInfo {
    public final String mWord;
    public final String mPrevWordsContext;
    public final int mScore;
    public final int mKindAndFlags;
    public final int mIndexOfTouchPointOfSecondWord;
    public final int mAutoCommitFirstWordConfidence;

    public NgramWordInfo(String word, String prevWordsContext, int score, int kindAndFlags,
                         int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence) {
        mWord = word;
        mPrevWordsContext = prevWordsContext;
        mScore = score;
        mKindAndFlags = kindAndFlags;
        mIndexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
        mAutoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
    }
}
