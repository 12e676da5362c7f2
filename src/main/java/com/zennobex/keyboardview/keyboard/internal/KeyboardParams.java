/*
 * Holds the mutable state of one keyboard being built: geometry and padding, default key sizes and
 * gaps, the drawing context, the icon set, and the cursor of the row under construction. The
 * builder fills the public fields directly and hands each new key to onAddKey, which files it into
 * the key lists. The locale comes from the keyboard id once one is set.
 */
package com.zennobex.keyboardview.keyboard.internal;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardId;

import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * The layout values collected while a keyboard is built, and the keys added so far.
 */
public class KeyboardParams {
    public KeyboardId mId;

    public int mOccupiedHeight;
    public int mOccupiedWidth;
    /** Keyboard height and width less the paddings. */
    public int mBaseHeight;
    public int mBaseWidth;

    public int mTopPadding;
    public int mBottomPadding;
    public int mLeftPadding;
    public int mRightPadding;
    /** The user's resize padding on the left, included in mLeftPadding. */
    public int mResizedLeftPadding;
    public int mResizedRightPadding;

    public int mDefaultRowHeight;
    public int mDefaultKeyWidth;
    public int mHorizontalGap;
    public int mVerticalGap;
    /**
     * Defaults to 5 until a layout sets it.
     */
    public int mMaxMoreKeysColumn = 5;
    public int mMoreKeysTemplate;
    public int mRowCount;
    public int mMostCommonKeyHeight;
    public int mMostCommonKeyWidth;

    public KeyDrawContext mKeyVisualAttributes;
    public final KeyboardIconsSet mIconsSet = new KeyboardIconsSet();

    /** The place of the next key of the row being built, and that row's height and flags. */
    public int mCurrentX;
    public int mCurrentY;
    public int mCurrentRowHeight;
    public int mKeyLabelFlagsOfRow;
    public int mLastRowFirstKey;

    public final ArrayList<Key> mSortedKeys = new ArrayList<>();
    public final ArrayList<Key> mShiftKeys = new ArrayList<>();

    public KeyboardParams() {
    }

    @Nonnull
    public Locale getLocale() {
        // Before mId is set, the root locale is returned, so callers never get null.
        return mId == null ? Locale.ROOT : mId.getLocale();
    }

    /**
     * Keys are kept in the order they are added, with spacers included in mSortedKeys.
     */
    public void onAddKey(@Nonnull final Key key) {
        mSortedKeys.add(key);
        // Spacers stop here, so a spacer is never listed as a shift key even if it carries the
        // shift code.
        if (key.isSpacer()) {
            return;
        }
        // Every non-spacer shift key is collected, so a layout with two shift keys lists both.
        if (key.getCode() == com.zennobex.common.constant.Constants.CODE_SHIFT) {
            mShiftKeys.add(key);
        }
    }
}
