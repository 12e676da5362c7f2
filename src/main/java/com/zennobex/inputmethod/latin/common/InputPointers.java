/*
 * Gesture points are stored in four parallel arrays that grow together. addPointer writes one slot
 * of each at the same index, and reset only rewinds the count. The getters hand out the arrays
 * themselves, so callers must read just the first getPointerSize() entries.
 */
package com.zennobex.inputmethod.latin.common;

import java.util.Arrays;

/**
 * The points of a gesture stroke, handed to the batch input callbacks: for each point its x and
 * y on the keyboard, the pointer that made it and its time (ms since the stroke's touch down).
 */
public final class InputPointers {
    private static final int DEFAULT_CAPACITY = 64;
    private int mSize;
    private int[] mXCoordinates = new int[DEFAULT_CAPACITY];
    private int[] mYCoordinates = new int[DEFAULT_CAPACITY];
    private int[] mPointerIds = new int[DEFAULT_CAPACITY];
    private int[] mTimes = new int[DEFAULT_CAPACITY];

    public void addPointer(final int x, final int y, final int pointerId, final int time) {
        // All four arrays always have the same length, so checking the x array is enough. When it
        // is full, each array is copied to twice its size: the 65th point grows them from 64 to
        // 128.
        if (mSize == mXCoordinates.length) {
            final int capacity = mSize * 2;
            mXCoordinates = Arrays.copyOf(mXCoordinates, capacity);
            mYCoordinates = Arrays.copyOf(mYCoordinates, capacity);
            mPointerIds = Arrays.copyOf(mPointerIds, capacity);
            mTimes = Arrays.copyOf(mTimes, capacity);
        }
        mXCoordinates[mSize] = x;
        mYCoordinates[mSize] = y;
        mPointerIds[mSize] = pointerId;
        mTimes[mSize] = time;
        mSize++;
    }

    public void reset() {
        // The arrays keep their size and old values; later points overwrite them from index 0.
        mSize = 0;
    }

    public int getPointerSize() {
        return mSize;
    }

    /** The x of each point; only the first getPointerSize() entries count. */
    public int[] getXCoordinates() {
        return mXCoordinates;
    }

    public int[] getYCoordinates() {
        return mYCoordinates;
    }
}
