/*
 * Holds one built keyboard page: metrics copied from the builder's params, and keys kept in
 * reading order, top row first and left to right within a row. Lookups by code scan that order, so
 * the first match is the top-left one. addKey re-sorts the list and drops the proximity index,
 * which getProximityInfo rebuilds on its next call.
 */
package com.zennobex.keyboardview.keyboard;

import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawContext;
import com.zennobex.keyboardview.keyboard.internal.KeyboardIconsSet;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The keys of one keyboard page, ordered by row and then by x, with the page's metrics.
 */
public class Keyboard {
    @Nonnull
    public final KeyboardId mId;
    public final int mThemeType;
    public final int mThemeId;
    public final int mOccupiedHeight;
    public final int mOccupiedWidth;
    public final int mMostCommonKeyHeight;
    public final int mMostCommonKeyWidth;
    public final int mVerticalGap;
    public final int mHorizontalGap;
    /** Key text sizes given as ratios are ratios of this: the common key height without gap. */
    public final int mTextSizeBase;
    public final int mMoreKeysTemplate;
    public final int mMaxMoreKeysColumn;
    /** The layout's key attributes, with the theme's overrides put in by ThemeDrawableCache. */
    @Nonnull
    public final KeyDrawContext mKeyVisualAttributes;
    @Nonnull
    public final KeyboardIconsSet mIconsSet;
    public final List<Key> mShiftKeys;
    private final ArrayList<Key> mSortedKeys;
    private ProximityInfo<Key> mProximityInfo;

    public Keyboard(@Nonnull final KeyboardParams params) {
        mId = params.mId;
        mThemeType = 0;
        mThemeId = 0;
        mOccupiedHeight = params.mOccupiedHeight;
        mOccupiedWidth = params.mOccupiedWidth;
        // A common key height of 0 or less falls back to the default row height. The common width
        // below falls back to the default key width in the same way.
        mMostCommonKeyHeight = params.mMostCommonKeyHeight > 0
                ? params.mMostCommonKeyHeight : params.mDefaultRowHeight;
        mMostCommonKeyWidth = params.mMostCommonKeyWidth > 0
                ? params.mMostCommonKeyWidth : params.mDefaultKeyWidth;
        mVerticalGap = params.mVerticalGap;
        mHorizontalGap = params.mHorizontalGap;
        // For example, a common height of 160 with a vertical gap of 10 gives a base of 150.
        mTextSizeBase = mMostCommonKeyHeight - mVerticalGap;
        mMoreKeysTemplate = params.mMoreKeysTemplate;
        mMaxMoreKeysColumn = params.mMaxMoreKeysColumn;
        mKeyVisualAttributes = params.mKeyVisualAttributes != null
                ? params.mKeyVisualAttributes : new KeyDrawContext();
        mIconsSet = params.mIconsSet;
        // Both lists are copied from the params, so later changes to the params' lists don't reach
        // this page. The shift key list is also read-only.
        mShiftKeys = Collections.unmodifiableList(new ArrayList<>(params.mShiftKeys));
        mSortedKeys = new ArrayList<>(params.mSortedKeys);
        sortKeys();
    }

    private void sortKeys() {
        // Row order comes first: a key at y 0 comes before any key at y 40, and keys that share a
        // y are ordered by x.
        Collections.sort(mSortedKeys, (a, b) -> a.getY() != b.getY()
                ? Integer.compare(a.getY(), b.getY()) : Integer.compare(a.getX(), b.getX()));
    }

    @Nonnull
    public List<Key> getSortedKeys() {
        // Returns the live sorted list itself, not a copy.
        return mSortedKeys;
    }

    public boolean hasKey(@Nullable final Key key) {
        return mSortedKeys.contains(key);
    }

    /**
     * The first key with the code, or null.
     */
    @Nullable
    public Key getKey(final int code) {
        for (final Key key : mSortedKeys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    public void addKey(@Nonnull final Key key) {
        mSortedKeys.add(key);
        sortKeys();
        // The index was built from the old key list. Clearing it makes getProximityInfo build a
        // new one over the new list.
        mProximityInfo = null;
    }

    @Nonnull
    public ProximityInfo<Key> getProximityInfo() {
        // Built on the first request and kept until addKey clears it.
        if (mProximityInfo == null) {
            mProximityInfo = new ProximityInfo<>(mSortedKeys);
        }
        return mProximityInfo;
    }

    /**
     * Gives the typed text to each deformable key; true when a label changed.
     */
    public boolean updateKeyboardDeformableKeyAndDeformableMoreKey(final String newStartAlphabet) {
        boolean changed = false;
        for (final Key key : mSortedKeys) {
            if (key instanceof DeformableKey) {
                final String oldLabel = key.getLabel();
                ((DeformableKey) key).setInputText(newStartAlphabet);
                // Objects.equals lets a label that changes to or from null count as a change.
                changed |= !Objects.equals(oldLabel, key.getLabel());
            }
        }
        return changed;
    }

    @Override
    public String toString() {
        return "Keyboard{" + mId + ", " + mSortedKeys.size() + " keys}";
    }
}
