package com.zennobex.dlengine;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Sorts IOTensorBuf elements by id ascending; any other element type fails the cast.
 */
public final class ItemKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        return ComparisonsKt.compareValues(((IOTensorBuf) o1).getId(), ((IOTensorBuf) o2).getId());
    }
}
