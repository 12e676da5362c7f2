/*
 * Resolved drawing values for key text: pixel sizes, colors, typeface and off-center ratios.
 * Starting from zeros and the default typeface, each KeyDrawContext applied through updateParams
 * overrides only the values it gives. A keyboard-wide context can thus be refined by row or key
 * contexts applied after it. mayCloneAndUpdateParams does this on a copy, leaving the original
 * params untouched.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.graphics.Typeface;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Text sizes in pixels, colors and offsets for drawing keys, made by applying KeyDrawContexts in
 * turn on a text size base.
 */
public class KeyDrawParams {
    /**
     * Never null: it starts as Typeface.DEFAULT and is replaced only by a non-null context
     * typeface.
     */
    @Nonnull
    public Typeface mTypeface = Typeface.DEFAULT;
    public int mLetterSize;
    public int mLabelSize;
    public int mHintLetterSize;
    public int mHintLabelSize;
    public int mShiftedLetterHintSize;
    public int mPreviewTextSize;

    public int mTextColor;
    public int mTextInactivatedColor;
    public int mTextShadowColor;
    public int mFunctionalTextColor;
    public int mHintLetterColor;
    public int mHintLabelColor;
    public int mShiftedLetterHintInactivatedColor;
    public int mShiftedLetterHintActivatedColor;
    public int mPreviewTextColor;
    public int mDeformableKeyTextColor;

    public float mHintLabelVerticalOffCenterRatio;
    public float mHintLabelHorizontalOffCenterRatio;
    public float mLabelVerticalOffCenterRatio;
    public float mLabelHorizontalOffCenterRatio;
    /**
     * No KeyDrawContext value feeds this or mLabelVerticalOffCenterRatio; they stay 0 unless set
     * directly, and the copy constructor carries them over.
     */
    public float mIconVerticalOffCenterRatio;

    /**
     * Starts fully opaque, 255 of 255; updateParams never touches it.
     */
    public int mAnimAlpha = 255;

    public KeyDrawParams() {
    }

    /**
     * Copies every field, so the copy starts as an exact twin before a context is layered on; the
     * Typeface reference is shared, not duplicated.
     */
    private KeyDrawParams(@Nonnull final KeyDrawParams copyFrom) {
        mTypeface = copyFrom.mTypeface;
        mLetterSize = copyFrom.mLetterSize;
        mLabelSize = copyFrom.mLabelSize;
        mHintLetterSize = copyFrom.mHintLetterSize;
        mHintLabelSize = copyFrom.mHintLabelSize;
        mShiftedLetterHintSize = copyFrom.mShiftedLetterHintSize;
        mPreviewTextSize = copyFrom.mPreviewTextSize;
        mTextColor = copyFrom.mTextColor;
        mTextInactivatedColor = copyFrom.mTextInactivatedColor;
        mTextShadowColor = copyFrom.mTextShadowColor;
        mFunctionalTextColor = copyFrom.mFunctionalTextColor;
        mHintLetterColor = copyFrom.mHintLetterColor;
        mHintLabelColor = copyFrom.mHintLabelColor;
        mShiftedLetterHintInactivatedColor = copyFrom.mShiftedLetterHintInactivatedColor;
        mShiftedLetterHintActivatedColor = copyFrom.mShiftedLetterHintActivatedColor;
        mPreviewTextColor = copyFrom.mPreviewTextColor;
        mDeformableKeyTextColor = copyFrom.mDeformableKeyTextColor;
        mHintLabelVerticalOffCenterRatio = copyFrom.mHintLabelVerticalOffCenterRatio;
        mHintLabelHorizontalOffCenterRatio = copyFrom.mHintLabelHorizontalOffCenterRatio;
        mLabelVerticalOffCenterRatio = copyFrom.mLabelVerticalOffCenterRatio;
        mLabelHorizontalOffCenterRatio = copyFrom.mLabelHorizontalOffCenterRatio;
        mIconVerticalOffCenterRatio = copyFrom.mIconVerticalOffCenterRatio;
        mAnimAlpha = copyFrom.mAnimAlpha;
    }

    /**
     * Explicit pixels win, then the ratio scaled by the base and truncated, else the earlier
     * value. Example: base 61, size 0 and ratio 0.55 give (int) 33.55 = 33; size 24 gives 24
     * whatever the ratio.
     */
    private static int size(final int base, final int size, final float ratio, final int current) {
        if (size > 0) {
            return size;
        }
        return ratio > 0 ? (int) (base * ratio) : current;
    }

    private static int color(final int color, final int current) {
        // 0 stands for not given, so the earlier color stays.
        return color != 0 ? color : current;
    }

    public void updateParams(final int textSizeBase, @Nullable final KeyDrawContext attr) {
        if (attr == null) {
            return;
        }
        if (attr.mTypeface != null) {
            mTypeface = attr.mTypeface;
        }
        mLetterSize = size(textSizeBase, attr.mLetterSize, attr.mLetterRatio, mLetterSize);
        mLabelSize = size(textSizeBase, attr.mLabelSize, attr.mLabelRatio, mLabelSize);
        // Hint and preview sizes have no pixel form, hence the 0 size.
        mHintLetterSize = size(textSizeBase, 0, attr.mHintLetterRatio, mHintLetterSize);
        mHintLabelSize = size(textSizeBase, 0, attr.mHintLabelRatio, mHintLabelSize);
        mShiftedLetterHintSize = size(textSizeBase, 0, attr.mShiftedLetterHintRatio, mShiftedLetterHintSize);
        mPreviewTextSize = size(textSizeBase, 0, attr.mPreviewTextRatio, mPreviewTextSize);
        mTextColor = color(attr.mTextColor, mTextColor);
        mTextInactivatedColor = color(attr.mTextInactivatedColor, mTextInactivatedColor);
        mTextShadowColor = color(attr.mTextShadowColor, mTextShadowColor);
        mFunctionalTextColor = color(attr.mFunctionalTextColor, mFunctionalTextColor);
        mHintLetterColor = color(attr.mHintLetterColor, mHintLetterColor);
        mHintLabelColor = color(attr.mHintLabelColor, mHintLabelColor);
        mShiftedLetterHintInactivatedColor = color(attr.mShiftedLetterHintInactivatedColor,
                mShiftedLetterHintInactivatedColor);
        mShiftedLetterHintActivatedColor = color(attr.mShiftedLetterHintActivatedColor,
                mShiftedLetterHintActivatedColor);
        mPreviewTextColor = color(attr.mPreviewTextColor, mPreviewTextColor);
        mDeformableKeyTextColor = color(attr.mDeformableKeyTextColor, mDeformableKeyTextColor);
        // The adjustment attribute sets the vertical hint ratio; 0 leaves the earlier value, like
        // the two horizontal ratios below.
        if (attr.mHintLabelVerticalAdjustment != 0) {
            mHintLabelVerticalOffCenterRatio = attr.mHintLabelVerticalAdjustment;
        }
        if (attr.mLabelOffCenterRatio != 0) {
            mLabelHorizontalOffCenterRatio = attr.mLabelOffCenterRatio;
        }
        if (attr.mHintLabelOffCenterRatio != 0) {
            mHintLabelHorizontalOffCenterRatio = attr.mHintLabelOffCenterRatio;
        }
    }

    /**
     * Returns this when there is nothing to apply, else an updated copy.
     */
    @Nonnull
    public KeyDrawParams mayCloneAndUpdateParams(final int textSizeBase,
                                                 @Nullable final KeyDrawContext attr) {
        // Returns this itself, not a copy, when attr is null, so a caller that changes the result
        // must not assume it owns it.
        if (attr == null) {
            return this;
        }
        final KeyDrawParams newParams = new KeyDrawParams(this);
        newParams.updateParams(textSizeBase, attr);
        return newParams;
    }
}
