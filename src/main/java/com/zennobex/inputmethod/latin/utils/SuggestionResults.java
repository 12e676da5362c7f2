package com.zennobex.inputmethod.latin.utils;

import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Suggestions ordered by score, best first, holding at most a given number.
 */
public final class SuggestionResults extends TreeSet<SuggestedWordInfo> {
    public final boolean mIsBeginningOfSentence;
    public final boolean mFirstSuggestionExceedsConfidenceThreshold;
    private final int mCapacity;

    public SuggestionResults(int capacity, boolean isBeginningOfSentence,
                             boolean firstSuggestionExceedsConfidenceThreshold) {
        super((a, b) -> a.getScore() != b.getScore() ? Integer.compare(b.getScore(), a.getScore())
                : a.mWord.compareTo(b.mWord));
        mCapacity = capacity;
        mIsBeginningOfSentence = isBeginningOfSentence;
        mFirstSuggestionExceedsConfidenceThreshold = firstSuggestionExceedsConfidenceThreshold;
    }

    @Override
    public boolean add(SuggestedWordInfo info) {
        if (size() >= mCapacity && comparator().compare(info, last()) >= 0) {
            return false;
        }
        boolean added = super.add(info);
        if (size() > mCapacity) {
            pollLast();
        }
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends SuggestedWordInfo> infos) {
        boolean changed = false;
        for (SuggestedWordInfo info : infos) {
            changed |= add(info);
        }
        return changed;
    }
}
