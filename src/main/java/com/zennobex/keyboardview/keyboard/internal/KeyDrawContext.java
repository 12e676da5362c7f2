/*
 * Holds key text attributes read from a Keyboard_Key TypedArray, as raw values not yet resolved to
 * pixels. Letter and label sizes are kept either as a pixel size or as a ratio, depending on
 * whether the XML value was a fraction. The other text sizes exist only as ratios.
 * KeyDrawParams.updateParams later turns ratios into pixels against a text size base and layers
 * several of these objects, letting each zero field fall through to the earlier value.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.zennobex.keyboardview.R;

import javax.annotation.Nullable;

/**
 * The visual attributes of keys read from R.styleable.Keyboard_Key: typeface, text sizes as
 * pixels or as ratios of the keyboard's text size base, colors and label offsets. A size or ratio
 * of 0 and a color of 0 mean "not given"; the next attributes applied keep the earlier value.
 */
public class KeyDrawContext {
    /**
     * Null when no keyTypeface was given, so updateParams keeps the earlier typeface.
     */
    @Nullable
    public Typeface mTypeface;
    /**
     * Set only when keyLetterSize was a fraction; mLetterSize then stays 0, and the ratio is
     * scaled by the text size base.
     */
    public float mLetterRatio;
    /**
     * Pixel size, set only when keyLetterSize was a dimension; in KeyDrawParams it wins over any
     * ratio.
     */
    public int mLetterSize;
    /**
     * Split into ratio and pixel size the same way as the letter size, for keyLabelSize.
     */
    public float mLabelRatio;
    public int mLabelSize;
    /**
     * Hint and preview sizes are only ever ratios of the text size base; 0 when absent.
     */
    public float mHintLetterRatio;
    public float mHintLabelRatio;
    public float mShiftedLetterHintRatio;
    public float mPreviewTextRatio;

    /**
     * Every color defaults to 0 when absent, which updateParams treats as not given.
     */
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

    /**
     * Becomes KeyDrawParams.mHintLabelVerticalOffCenterRatio; like the two ratios below, 0 leaves
     * the earlier value.
     */
    public float mHintLabelVerticalAdjustment;
    /**
     * Feeds KeyDrawParams.mLabelHorizontalOffCenterRatio.
     */
    public float mLabelOffCenterRatio;
    public float mHintLabelOffCenterRatio;

    /**
     * Null when the array gives none of the attributes.
     */
    @Nullable
    public static KeyDrawContext fromTypedArray(final TypedArray keyAttr) {
        // Every attribute this class reads; if the array has none of them, no object is made.
        final int[] indices = {
                R.styleable.Keyboard_Key_keyTypeface, R.styleable.Keyboard_Key_keyLetterSize,
                R.styleable.Keyboard_Key_keyLabelSize, R.styleable.Keyboard_Key_keyHintLetterRatio,
                R.styleable.Keyboard_Key_keyHintLabelRatio,
                R.styleable.Keyboard_Key_keyShiftedLetterHintRatio,
                R.styleable.Keyboard_Key_keyPreviewTextRatio, R.styleable.Keyboard_Key_keyTextColor,
                R.styleable.Keyboard_Key_keyTextInactivatedColor,
                R.styleable.Keyboard_Key_keyTextShadowColor,
                R.styleable.Keyboard_Key_functionalTextColor,
                R.styleable.Keyboard_Key_keyHintLetterColor,
                R.styleable.Keyboard_Key_keyHintLabelColor,
                R.styleable.Keyboard_Key_keyShiftedLetterHintInactivatedColor,
                R.styleable.Keyboard_Key_keyShiftedLetterHintActivatedColor,
                R.styleable.Keyboard_Key_keyPreviewTextColor,
                R.styleable.Keyboard_Key_keyDeformableTextColor,
                R.styleable.Keyboard_Key_keyHintLabelVerticalAdjustment,
                R.styleable.Keyboard_Key_keyLabelOffCenterRatio,
                R.styleable.Keyboard_Key_keyHintLabelOffCenterRatio,
        };
        boolean any = false;
        for (final int index : indices) {
            any |= keyAttr.hasValue(index);
        }
        // Returning null lets KeyDrawParams.mayCloneAndUpdateParams hand back the same params
        // without copying.
        if (!any) {
            return null;
        }
        final KeyDrawContext c = new KeyDrawContext();
        if (keyAttr.hasValue(R.styleable.Keyboard_Key_keyTypeface)) {
            // The attribute holds a Typeface style int, so only the default family in that style
            // can be chosen.
            c.mTypeface = Typeface.defaultFromStyle(
                    keyAttr.getInt(R.styleable.Keyboard_Key_keyTypeface, Typeface.NORMAL));
        }
        // One TypedValue serves both size attributes; each getValue call overwrites it.
        final TypedValue value = new TypedValue();
        if (keyAttr.getValue(R.styleable.Keyboard_Key_keyLetterSize, value)) {
            // A fraction such as 50% is read with base 1 and parent base 1, giving 0.5 as the
            // ratio; any other type is taken as a dimension and converted to pixels.
            if (value.type == TypedValue.TYPE_FRACTION) {
                c.mLetterRatio = value.getFraction(1, 1);
            } else {
                c.mLetterSize = keyAttr.getDimensionPixelSize(R.styleable.Keyboard_Key_keyLetterSize, 0);
            }
        }
        if (keyAttr.getValue(R.styleable.Keyboard_Key_keyLabelSize, value)) {
            if (value.type == TypedValue.TYPE_FRACTION) {
                c.mLabelRatio = value.getFraction(1, 1);
            } else {
                c.mLabelSize = keyAttr.getDimensionPixelSize(R.styleable.Keyboard_Key_keyLabelSize, 0);
            }
        }
        // Missing fractions read as 0, the not-given value.
        c.mHintLetterRatio = keyAttr.getFraction(R.styleable.Keyboard_Key_keyHintLetterRatio, 1, 1, 0);
        c.mHintLabelRatio = keyAttr.getFraction(R.styleable.Keyboard_Key_keyHintLabelRatio, 1, 1, 0);
        c.mShiftedLetterHintRatio = keyAttr.getFraction(
                R.styleable.Keyboard_Key_keyShiftedLetterHintRatio, 1, 1, 0);
        c.mPreviewTextRatio = keyAttr.getFraction(R.styleable.Keyboard_Key_keyPreviewTextRatio, 1, 1, 0);
        c.mTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextColor, 0);
        c.mTextInactivatedColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextInactivatedColor, 0);
        c.mTextShadowColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyTextShadowColor, 0);
        c.mFunctionalTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_functionalTextColor, 0);
        c.mHintLetterColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyHintLetterColor, 0);
        c.mHintLabelColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyHintLabelColor, 0);
        c.mShiftedLetterHintInactivatedColor = keyAttr.getColor(
                R.styleable.Keyboard_Key_keyShiftedLetterHintInactivatedColor, 0);
        c.mShiftedLetterHintActivatedColor = keyAttr.getColor(
                R.styleable.Keyboard_Key_keyShiftedLetterHintActivatedColor, 0);
        c.mPreviewTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyPreviewTextColor, 0);
        c.mDeformableKeyTextColor = keyAttr.getColor(R.styleable.Keyboard_Key_keyDeformableTextColor, 0);
        c.mHintLabelVerticalAdjustment = keyAttr.getFraction(
                R.styleable.Keyboard_Key_keyHintLabelVerticalAdjustment, 1, 1, 0);
        c.mLabelOffCenterRatio = keyAttr.getFraction(R.styleable.Keyboard_Key_keyLabelOffCenterRatio, 1, 1, 0);
        c.mHintLabelOffCenterRatio = keyAttr.getFraction(
                R.styleable.Keyboard_Key_keyHintLabelOffCenterRatio, 1, 1, 0);
        return c;
    }
}
