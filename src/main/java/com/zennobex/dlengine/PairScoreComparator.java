/*
 * Orders kotlin Pair elements by their second value as a float, highest first, by comparing o2's
 * value against o1's.
 */
package com.zennobex.dlengine;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class PairScoreComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        return ComparisonsKt.compareValues(((Number) ((Pair) o2).getSecond()).floatValue(), ((Number) ((Pair) o1).getSecond()).floatValue());
    }
}
