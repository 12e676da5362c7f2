/*
 * Defines the drawing hooks a keyboard view calls. There are per-key hooks for the background and
 * the top visuals, a hook after the whole keyboard, and hooks for the keyboard background and the
 * key preview. Every key hook gets the view type and key status codes, the key's KeyDrawParams and
 * one shared KeyboardDrawParams. The view fills that object with paddings, icons, Lottie data and
 * space-key language text. isInvalidationNeeded lets the view keep redrawing while a subclass
 * animates.
 */
package com.zennobex.keyboardview.keyboard.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardIconsSet;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

/**
 * Draws the keyboard and its keys. A theme may hand in its own (ExternalThemeInfo's
 * CreateRenderCallback); DefaultKeyboardRender is the keyboard's own.
 * <p>
 * viewType: 0 other, 1 main keyboard, 2 more keys, 3 emoji. keyStatus: 0 normal, 1 just pressed,
 * 2 held, 3 just released.
 */
public abstract class KeyboardRender {
    /**
     * What a keyboard view hands its renderer besides the key: paddings, theme values and the
     * language shown on the space key.
     */
    public static class KeyboardDrawParams {
        public int paddingLeft;
        public int paddingTop;
        public int defaultKeyLabelFlags;
        /**
         * Starts as an empty Rect, so a renderer can read it before the view sets the padding.
         */
        public Rect keyBackgroundPadding = new Rect();
        public KeyboardIconsSet iconsSet;
        public float keyTextShadowRadius;
        public float keyShiftedLetterHintPadding;
        public float keyHintLetterPadding;
        public float spacebarIconWidthRatio;
        public String keyPopupHintLetter;
        public float keyPopupHintLetterPadding;
        /**
         * These three arrays hold theme animations for ordinary keys, functional keys and the
         * space bar. Like the other object fields without an initializer, they stay null until the
         * view fills them, so a renderer must allow for null.
         */
        public ExternalThemeInfo.LottieDrawableInfo[] keyLottieDrawableInfo;
        public ExternalThemeInfo.LottieDrawableInfo[] functionalKeyeyLottieDrawableInfo;
        public ExternalThemeInfo.LottieDrawableInfo[] spacebarLottieDrawableInfo;
        /**
         * The click effect comes both as a ready LottieDrawable and as its LottieDrawableInfo.
         */
        public LottieDrawable keyboardClickedEffectLottieDrawable;
        public ExternalThemeInfo.LottieDrawableInfo keyboardClickedEffectLottieDrawableInfo;
        /**
         * The language fields below give the text, size, colors, shadow, alpha and format type a
         * renderer uses for the space key's language label.
         */
        public boolean doNotDrawLanguageOnSpacebar;
        public String languageNameDisplayText;
        public float languageOnSpacebarTextSize;
        public float languageOnSpacebarTextShadowRadius;
        public int languageOnSpacebarTextShadowColor;
        public int languageOnSpacebarTextColor;
        public int languageOnSpacebarAnimAlpha;
        public int languageOnSpacebarFormatType;
        public boolean hasMultipleEnabledIMEsOrSubtypes;
        public Drawable dividerDrawable;
        public int altCodeKeyWhileTypingAnimAlpha;

        public KeyboardDrawParams() {
        }
    }

    public KeyboardRender() {
    }

    /**
     * Called for each key with the background drawable the view picked for it. keyStatus tells the
     * renderer which press state the key is in.
     */
    public abstract void onDrawKeyBackground(int viewType, Key key, int keyStatus,
                                             KeyDrawParams params, KeyboardDrawParams keyboardParams,
                                             Drawable background, Canvas canvas, Paint paint);

    /**
     * Takes no drawable: what it draws on the key comes from the key, params and keyboardParams.
     */
    public abstract void onDrawKeyTopVisuals(int viewType, Key key, int keyStatus,
                                             KeyDrawParams params, KeyboardDrawParams keyboardParams,
                                             Canvas canvas, Paint paint);

    /**
     * Called after all keys are drawn, on the view's own canvas.
     */
    public void afterDrawKeyboard(int viewType, Keyboard keyboard, KeyDrawParams params,
                                  KeyboardDrawParams keyboardParams, Canvas canvas) {
    }

    /**
     * True while an animation needs the keyboard drawn again.
     */
    public abstract boolean isInvalidationNeeded();

    /**
     * Two overloads exist, and the second also takes the theme's LottieDrawableInfo for an
     * animated keyboard background. A subclass must implement both.
     */
    public abstract void onDrawKeyboardBackground(Canvas canvas, Drawable background);

    public abstract void onDrawKeyboardBackground(Canvas canvas, Drawable background,
                                                  ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo);

    /**
     * The key preview likewise has a drawable form and a LottieDrawable form. Its text arrives
     * already rendered as a Bitmap.
     */
    public abstract void onDrawKeyPreviewBackground(Canvas canvas, Drawable previewBackground);

    public abstract void onDrawKeyPreviewBackground(Canvas canvas, LottieDrawable lottieDrawable,
                                                    ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo);

    public abstract void onDrawKeyPreviewText(Canvas canvas, Bitmap textBitmap);
}
