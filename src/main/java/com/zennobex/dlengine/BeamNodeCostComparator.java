/*
 * compare casts both arguments to BeamNode, so sorting any other type throws ClassCastException;
 * compareValues places a null cost before any value.
 */
package com.zennobex.dlengine;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Sorts BeamNode elements by cost ascending, so the cheapest node comes first.
 */
public final class BeamNodeCostComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        return ComparisonsKt.compareValues(((BeamNode) o1).getCost(), ((BeamNode) o2).getCost());
    }
}
