/*
 * Draws a keyboard onto a canvas: the keyboard background, each key's background, and each key's
 * top visuals (label, hint label, icon, popup hint, language name, more-keys divider). Key
 * backgrounds are plain drawables, or Lottie frames taken from the current entry of a
 * StateListDrawable and scaled to the key. For view type 1, a key drawn with status 1 queues a
 * click effect; afterDrawKeyboard then draws every live effect through an offscreen bitmap and
 * drops the ones that have expired. Whenever an animation is drawn, a flag is set, and
 * isInvalidationNeeded reads and clears it. One Paint is passed through all the text helpers, so
 * each helper sets the size, colour and alignment it needs. Drawing the keyboard background
 * empties the per-key background rectangle cache before the keys are drawn again.
 */
package com.zennobex.keyboardview.keyboard.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.utils.TypefaceUtils;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.custom.CustomKey;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.MoreKeysKeyboard;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DefaultKeyboardRender extends KeyboardRender {
    /**
     * Caps a key label's width at this fraction of the key's draw width. For example, a 100 px key
     * allows 80 px of label.
     */
    private static final float MAX_LABEL_RATIO = 0.8f;
    /**
     * Used as a width fraction, like MAX_LABEL_RATIO: the language name may fill at most this
     * share of the spacebar's full width.
     */
    private static final float MINIMUM_XSCALE_OF_LANGUAGE_NAME = 0.8f;
    /**
     * Reused by every shifted-letter hint, so drawing does not allocate a new metrics object each
     * time.
     */
    private final Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
    /**
     * Holds the click effects that are still running, keyed by a random integer. Entries are added
     * by createOrResetLottieClickedEffect and removed by onDrawLottieClickedEffects once their
     * elapsed time passes the animation duration.
     */
    private HashMap<Integer, ClickedEffect> mLottieClickedEffectCache = new HashMap();
    /**
     * Set whenever an animated drawable or click effect is drawn. isInvalidationNeeded reads it
     * and clears it.
     */
    private boolean mIsInvalidationNeeded;
    /**
     * Duration in milliseconds used when the click-effect composition reports a duration of zero
     * or less.
     */
    private final static long DEFAULT_LOTTIE_CLICKED_EFFECT_ANIMATION_DURATION = 1000;
    /**
     * A bitmap the size of the view canvas that click effects are painted into. It is reallocated
     * whenever the canvas size changes.
     */
    private Bitmap mOffscreenBuffer;
    private final Canvas mOffscreenCanvas = new Canvas();
    /**
     * Maps each key to the rectangle its background was last drawn in, in the key's own
     * coordinates. It is filled by onDrawKeyBackground and emptied by onDrawKeyboardBackground.
     */
    private HashMap<Key, Rect> mKeyBackgroundRectCache = new HashMap<>();

    /**
     * Scales the paint's current alpha by alpha/255 and keeps its RGB. For example, a paint alpha
     * of 200 and an alpha argument of 128 give 200*128/255 = 100. An argument of 255 leaves the
     * paint unchanged, and 0 makes it fully transparent.
     */
    private void blendAlpha(@Nonnull final Paint paint, final int alpha) {
        final int color = paint.getColor();
        paint.setARGB(
                paint.getAlpha() * alpha / 255,
                Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * Each call adds a new entry under a fresh random id, so repeated presses run side by side
     * rather than restarting one effect. The start time and down position are fixed here, and
     * drawing later reads them.
     */
    private void createOrResetLottieClickedEffect(Key key) {
        ClickedEffect clickedEffect = new ClickedEffect();
        mLottieClickedEffectCache.put(new Random().nextInt(), clickedEffect);
        clickedEffect.start(key, key.getDownX(), key.getDownY());
    }

    private void drawIcon(@Nonnull final Canvas canvas, @Nonnull final Drawable icon,
                          final int x, final int y, final int width, final int height) {
        // Moves the origin so that bounds anchored at (0,0) land at (x,y), then moves it back so
        // that later drawing uses the caller's origin.
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * Picks the hint's position from three cases. A hint label goes right of centre by the
     * horizontal ratio, at the vertical centre or on centerYOfTopRow. A shifted-letter hint is
     * centred in the top-right corner, with its baseline dropped by the font's top. Any other hint
     * is a hint letter in the top-right, dropped by the ascent. The vertical off-centre ratio is
     * added in every case.
     */
    private void drawKeyHintLabel(Key key, Canvas canvas, Paint paint, KeyDrawParams params,
                                  KeyboardRender.KeyboardDrawParams keyboardParams, String hintLabel,
                                  int keyDrawWidth, int keyHeight, float centerY, float drawWidthCenter, float centerYOfTopRow) {
        paint.setTextSize(key.selectHintTextSize(params));
        paint.setColor(key.selectHintTextColor(params));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Applied after the colour is set, because setColor replaces the alpha that blendAlpha
        // scales.
        blendAlpha(paint, params.mAnimAlpha);
        final float labelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);
        final float labelCharWidth = TypefaceUtils.getReferenceCharWidth(paint);
        float hintLabelX;
        float hintLabelY;
        if (key.hasHintLabel()) {
            hintLabelX = drawWidthCenter + keyDrawWidth * params.mHintLabelHorizontalOffCenterRatio;
            if (key.isAlignHintLabelToCenterVertical(keyboardParams.defaultKeyLabelFlags)) {
                hintLabelY = centerY + labelCharHeight / 2;
            } else if (key.isAlignHintLabelToBottom(keyboardParams.defaultKeyLabelFlags)) {
                hintLabelY = centerYOfTopRow;
            } else {
                hintLabelY = centerY + labelCharHeight / 2;
            }
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (key.hasShiftedLetterHint()) {
            // Centres the hint half a reference character width inside the right padding. For
            // example, a draw width of 100, padding 6 and character width 10 give x = 89.
            hintLabelX = keyDrawWidth - keyboardParams.keyShiftedLetterHintPadding - labelCharWidth / 2;
            paint.getFontMetrics(mFontMetrics);
            // FontMetrics.top is negative, so negating it puts the baseline just far enough down
            // for the tallest glyph to stay inside the key.
            hintLabelY = -mFontMetrics.top;
            paint.setTextAlign(Paint.Align.CENTER);
        } else { // key.hasHintLetter()
            final float digitCharWidth = TypefaceUtils.getReferenceDigitWidth(paint);
            final float hintLetterWidth = TypefaceUtils.getStringWidth(hintLabel, paint);
            hintLabelX = keyDrawWidth - keyboardParams.keyHintLetterPadding
                    - Math.max(digitCharWidth, hintLetterWidth) / 2;
            hintLabelY = -paint.ascent();
            paint.setTextAlign(Paint.Align.CENTER);
        }
        // This runs after all three branches, so the vertical ratio shifts every kind of hint the
        // same way.
        hintLabelY += keyHeight * params.mHintLabelVerticalOffCenterRatio;
        canvas.drawText(hintLabel, 0, hintLabel.length(), hintLabelX, hintLabelY, paint);
    }

    /**
     * Sizes the icon three ways, then centres it. A nine-patch spacebar icon spans a fixed share
     * of the key. A small icon uses half its intrinsic size, with the width capped at the key. Any
     * other icon uses 90 percent. For example, an 80 px wide icon on a 100 px key draws 72 px wide
     * at x = 14, or 40 px wide if it is small.
     */
    private void drawKeyIcon(Key key, Canvas canvas, KeyDrawParams params,
                             KeyboardRender.KeyboardDrawParams keyboardParams, Drawable icon, String label, int keyDrawWidth,
                             int keyHeight) {
        final int iconWidth;
        if (key.getCode() == Constants.CODE_SPACE && (icon instanceof NinePatchDrawable)) {
            iconWidth = (int) (keyDrawWidth * keyboardParams.spacebarIconWidthRatio);
        } else if (key.isSmallIcon()) {
            iconWidth = Math.min(icon.getIntrinsicWidth(), keyDrawWidth) / 2;
        } else {
            iconWidth = (int) (Math.min(icon.getIntrinsicWidth(), keyDrawWidth) * 0.9f);
        }
        final int iconHeight;
        if (key.isSmallIcon()) {
            iconHeight = icon.getIntrinsicHeight() / 2;
        } else {
            iconHeight = (int) (icon.getIntrinsicHeight() * 0.9f);
        }
        // Vertical centring in integer pixels, plus a shift of the key height times the icon's
        // vertical off-centre ratio.
        final int iconY = (int) ((keyHeight - iconHeight) / 2 + keyHeight * params.mIconVerticalOffCenterRatio);
        final int iconX = (keyDrawWidth - iconWidth) / 2;
        // mutate() keeps the tint from spreading to other users of the same drawable's shared
        // state. Wrapping lets DrawableCompat apply the tint on older platforms.
        Drawable drawableIcon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(drawableIcon, params.mTextColor);
        drawIcon(canvas, drawableIcon, iconX, iconY, iconWidth, iconHeight);
    }

    /**
     * Fits the label in one of two ways: it shrinks the text size when the key auto-scales, or
     * squeezes it horizontally otherwise. It then sets colour and shadow and draws one line at a
     * computed baseline, or a StaticLayout for labels containing newlines. The shadow and
     * horizontal scale are reset at the end, because the same Paint is passed to the other
     * helpers.
     */
    private void drawKeyLabel(int type, Key key, Canvas canvas, Paint paint, KeyDrawParams params,
                              KeyboardRender.KeyboardDrawParams keyboardParams, String label, int keyDrawWidth,
                              int keyHeight, float centerX, float labelCenterX, float centerY, float labelCenterY) {
        paint.setTypeface(key.selectTypeface(params));
        paint.setTextSize(key.selectTextSize(params));
        final float labelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);
        TypefaceUtils.getReferenceCharWidth(paint);

        // Draw key label.
        final float baseline = centerY + labelCharHeight / 2
                + keyHeight * params.mLabelVerticalOffCenterRatio;
        // The baseline above sits half a reference character height below the centre. For example,
        // centerY 30 and a character height of 20 give a baseline of 40 before the off-centre
        // shift.
        final float labelX = labelCenterX + keyDrawWidth * params.mLabelHorizontalOffCenterRatio;
        paint.setTextAlign(Paint.Align.CENTER);
        // Never scales up. A 120 px label on a 100 px key gives 80/120, about 0.67, while a 50 px
        // label gives 1.6, which is capped to 1.0.
        final float scaleX = Math.min(1.0f, (keyDrawWidth * MAX_LABEL_RATIO) / TypefaceUtils.getStringWidth(label, paint));
        if (key.needsAutoScale()) {
            paint.setTextSize(paint.getTextSize() * scaleX);
        } else {
            paint.setTextScaleX(scaleX);
        }
        if (key.isEnabled()) {
            paint.setColor(key.selectTextColor(params));
            if (keyboardParams.keyTextShadowRadius > 0) {
                paint.setShadowLayer(keyboardParams.keyTextShadowRadius, 0, 0, params.mTextShadowColor);
            } else {
                paint.clearShadowLayer();
            }
        } else {
            // Colour 0 is fully transparent, so a disabled key keeps its layout but shows no label
            // and no shadow.
            paint.setColor(0);
            paint.clearShadowLayer();
        }

        blendAlpha(paint, params.mAnimAlpha);

        if (label.contains("\n")) {
            // Multi-line labels are laid out and centered vertically in the key
            TextPaint textPaint = new TextPaint(paint);
            // The layout is as wide as the whole canvas and is centred vertically on the key. For
            // example, a key height of 60 and a layout height of 40 give an offset of 10. The
            // horizontal position comes only from the translation to labelX.
            StaticLayout layout = new StaticLayout(label, textPaint, canvas.getWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int offset = (key.getHeight() - layout.getHeight()) / 2;
            canvas.translate(labelX, offset);
            layout.draw(canvas);
            canvas.translate(-labelX, -offset);
        } else {
            canvas.drawText(label, 0, label.length(), labelX, baseline, paint);
        }
        // Resets the shadow and horizontal scale so that the next helper using this Paint starts
        // from unscaled, unshadowed text.
        paint.clearShadowLayer();
        paint.setTextScaleX(1.0f);
    }

    /**
     * Draws one short mark at the key's bottom-right to show that a long press opens more keys.
     * Custom keys use a fixed string, and other keys use the theme's popup hint letter. An empty
     * or null letter draws nothing.
     */
    private void drawKeyPopupHint(@Nonnull Key key, @Nonnull Canvas canvas, @Nonnull Paint paint,
                                  @Nonnull KeyDrawParams params, KeyboardRender.KeyboardDrawParams keyboardParams) {
        final String label;
        if (key instanceof CustomKey) {
            label = "\u2026";
        } else {
            label =  keyboardParams.keyPopupHintLetter;
        }
        if (TextUtils.isEmpty(label)) {
            return;
        }
        final int keyWidth = key.getDrawWidth();
        final int keyHeight = key.getHeight();
        paint.setTypeface(params.mTypeface);
        paint.setTextSize(params.mHintLetterSize);
        paint.setColor(params.mHintLabelColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centred half a reference character width inside the hint letter padding. The baseline is
        // placed the popup-hint padding above the key's bottom edge.
        final float hintX = keyWidth - keyboardParams.keyHintLetterPadding - TypefaceUtils
                .getReferenceCharWidth(paint) / 2;
        final float hintY = keyHeight - keyboardParams.keyPopupHintLetterPadding;
        canvas.drawText(label, hintX, hintY, paint);
    }

    /**
     * Centres the language name on the spacebar, using the key's full width rather than its draw
     * width. The name is fitted to 80 percent of that width the same way labels are fitted. Its
     * alpha comes from the keyboard parameters rather than from blendAlpha.
     */
    private void drawLanguageOnSpacebar(Key key, Canvas canvas, Paint paint,
                                        KeyboardRender.KeyboardDrawParams keyboardParams) {
        if (keyboardParams.doNotDrawLanguageOnSpacebar) {
            return;
        }
        final int keyWidth = key.getWidth();
        final int keyHeight = key.getHeight();
        final String language = keyboardParams.languageNameDisplayText;

        float textSize = keyboardParams.languageOnSpacebarTextSize;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        final float scaleX = Math.min(1.0f, (keyWidth * MINIMUM_XSCALE_OF_LANGUAGE_NAME)
                / TypefaceUtils.getStringWidth(language, paint));
        if (key.needsAutoScale()) {
            paint.setTextSize(paint.getTextSize() * scaleX);
        } else {
            paint.setTextScaleX(scaleX);
        }

        // Draw language text with shadow
        final float descent = paint.descent();
        // Centres the text box vertically. With ascent -30, descent 10 and a key height of 60,
        // textHeight is 40, textBaseline is 20 + 30 = 50, and the text is drawn at 50 - 10 = 40.
        final float textHeight = -paint.ascent() + descent;
        final float textBaseline = textHeight / 2 + keyHeight / 2f;

        if (keyboardParams.languageOnSpacebarTextShadowRadius > 0) {
            paint.setShadowLayer(keyboardParams.languageOnSpacebarTextShadowRadius,
                    0, 0, keyboardParams.languageOnSpacebarTextShadowColor);
        } else {
            paint.clearShadowLayer();
        }
        paint.setColor(keyboardParams.languageOnSpacebarTextColor);
        // setAlpha runs after setColor, so the animation alpha replaces the colour's own alpha
        // instead of combining with it.
        paint.setAlpha(keyboardParams.languageOnSpacebarAnimAlpha);
        canvas.drawText(language, keyWidth / 2f, textBaseline - descent, paint);
        // Resets the shared Paint for the next key.
        paint.clearShadowLayer();
        paint.setTextScaleX(1.0f);
    }

    /**
     * Centres the divider drawable in a more-keys spacer. Its width is capped at the key's draw
     * width, and its height is the drawable's intrinsic height.
     */
    private void drawMoreKeysKeyDivider(Key key, KeyDrawParams params,
                                        KeyboardRender.KeyboardDrawParams keyboardParams, Canvas canvas) {
        final int keyDrawWidth = key.getDrawWidth();
        final int keyHeight = key.getHeight();
        final int iconWidth = Math.min(keyboardParams.dividerDrawable.getIntrinsicWidth(),
                keyDrawWidth);
        final int iconHeight = keyboardParams.dividerDrawable.getIntrinsicHeight();
        final int iconX = (keyDrawWidth - iconWidth) / 2;
        final int iconY = (keyHeight - iconHeight) / 2;
        drawIcon(canvas, keyboardParams.dividerDrawable, iconX, iconY,
                iconWidth, iconHeight);
    }

    private void freeOffscreenBuffer() {
        // Detaches the bitmap from the canvas before it is recycled, so the canvas never holds a
        // recycled bitmap.
        mOffscreenCanvas.setBitmap(null);
        mOffscreenCanvas.setMatrix(null);
        if (mOffscreenBuffer != null) {
            mOffscreenBuffer.recycle();
            mOffscreenBuffer = null;
        }
    }

    /**
     * Reads the drawable that the StateListDrawable currently shows by calling its
     * getStateDrawableIndex and getStateDrawable methods through reflection. Where that fails
     * (newer platforms have no getStateDrawableIndex), the failure is logged and the drawable that
     * the current state selected is returned.
     */
    private Drawable getCurrentStatusDrawable(StateListDrawable stateListDrawable) {
        // Returns null without logging if the reflected getStateDrawable call itself yields null.
        Drawable drawable = null;
        try {
            int[] stateSets = stateListDrawable.getState();
            Method getStateDrawableIndexMethod = StateListDrawable.class.getMethod("getStateDrawableIndex", new Class[] {int[].class });
            int index = ((Integer) getStateDrawableIndexMethod.invoke(stateListDrawable, new Object[] {stateSets })).intValue();
            Method getStateDrawableMethod = StateListDrawable.class.getMethod("getStateDrawable", new Class[] { int.class });
            drawable = (Drawable) getStateDrawableMethod.invoke(stateListDrawable, new Object[] { index });
        } catch (Exception e) {
            Log.e("KeyboardRender", "getCurrentStatusDrawable exception = " + e.toString());
            return stateListDrawable.getCurrent();
        }
        return drawable;
    }

    /**
     * The array is indexed by press state: entry 1 for pressed and entry 0 otherwise. Either entry
     * may be null, and the caller checks for that.
     */
    private ExternalThemeInfo.LottieDrawableInfo getCurrentStatusLottieDrawableInfo(
            boolean pressed, ExternalThemeInfo.LottieDrawableInfo[] lottieDrawableInfoStates) {
        if (pressed) {
            return lottieDrawableInfoStates[1];
        } else {
            return lottieDrawableInfoStates[0];
        }
    }

    /**
     * Returns true only when a new bitmap was created, and the caller must then attach it to
     * mOffscreenCanvas. A canvas of zero width or height allocates nothing and returns false.
     */
    private boolean maybeAllocateOffscreenBuffer(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        if (width == 0 || height == 0) {
            return false;
        }
        // Reallocates on any size change, freeing the old bitmap first.
        if (mOffscreenBuffer == null ||
                mOffscreenBuffer.getWidth() != width || mOffscreenBuffer.getHeight() != height) {
            freeOffscreenBuffer();
            mOffscreenBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return true;
        }
        return false;
    }

    /**
     * Maps elapsed time linearly onto frames. For example, a max frame of 60, progress of 500 and
     * a total of 1000 give frame 30. The drawable is then centred on the canvas's current origin,
     * which the caller has already moved to the touch point.
     */
    private void onDrawLottieClickedEffect(Canvas canvas, LottieDrawable changingDrawable,
                                           long progress, long totalDuration) {
        if (changingDrawable != null) {
            int currentFrame = (int) (changingDrawable.getMaxFrame()
                    * ((float) progress / totalDuration));
            changingDrawable.setFrame(currentFrame);
            final int iconWidth = changingDrawable.getIntrinsicWidth();
            final int iconHeight = changingDrawable.getIntrinsicHeight();
            int changingDrawableX = -iconWidth / 2;
            int changingDrawableY = -iconHeight / 2;
            canvas.translate(changingDrawableX, changingDrawableY);
            changingDrawable.draw(canvas);
            canvas.translate(-changingDrawableX, -changingDrawableY);
        }
    }

    /**
     * Clears the offscreen bitmap, draws every effect still inside its duration at its down
     * position plus the keyboard's left and top padding, and composites the bitmap onto the view
     * canvas at (0,0). It returns early, with nothing drawn, when the effect drawable, its info or
     * its composition is missing.
     */
    private void onDrawLottieClickedEffects(Canvas canvas, Canvas lottieClickedEffectOffscreenCanvas,
                                            KeyboardRender.KeyboardDrawParams keyboardParams) {
        ExternalThemeInfo.LottieDrawableInfo keyboardClickedEffectLottieDrawableInfo =
                keyboardParams.keyboardClickedEffectLottieDrawableInfo;
        LottieDrawable keyboardClickedEffectLottieDrawable =
                keyboardParams.keyboardClickedEffectLottieDrawable;
        if (keyboardClickedEffectLottieDrawableInfo == null
                || keyboardClickedEffectLottieDrawable == null) {
            return;
        }
        if (keyboardClickedEffectLottieDrawable.getComposition() == null) {
            return;
        }
        // Attaches the bitmap only when a new one was made. On other calls the canvas still holds
        // the current buffer.
        if (maybeAllocateOffscreenBuffer(canvas)) {
            mOffscreenCanvas.setBitmap(mOffscreenBuffer);
        }
        // clear canvas
        mOffscreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Expired ids are collected and removed after the loop, because removing entries from the
        // HashMap while iterating over its entrySet would throw ConcurrentModificationException.
        ArrayList<Integer> toRemoveKeyList = new ArrayList<>();
        // 遍历cache，进行动画的绘制
        for (Map.Entry<Integer, ClickedEffect> entry : mLottieClickedEffectCache.entrySet()) {
            int id = entry.getKey();
            ClickedEffect clickedEffect = entry.getValue();
            // Elapsed wall-clock milliseconds since the effect started. The composition's duration
            // is compared against it in the same unit.
            long progress = System.currentTimeMillis() - clickedEffect.startTime;
            float totalDuration;
            if (keyboardClickedEffectLottieDrawable.getComposition().getDuration() <= 0) {
                // Fall back to a default duration when the composition reports none
                totalDuration = DEFAULT_LOTTIE_CLICKED_EFFECT_ANIMATION_DURATION;
            } else {
                totalDuration = keyboardClickedEffectLottieDrawable.getComposition().getDuration();
            }
            if (progress > totalDuration) {
                toRemoveKeyList.add(id);
            } else if (progress != 0) { // 只绘制还在动画时间内的，并且要过滤初始值为0的情况
                // Shifts the stored down position by the keyboard padding so that it lines up with
                // the offscreen bitmap, which matches the full view canvas.
                final int downX = clickedEffect.downX + keyboardParams.paddingLeft;
                final int downY = clickedEffect.downY + keyboardParams.paddingTop;
                lottieClickedEffectOffscreenCanvas.translate(downX, downY);
                // Resets the scale before each effect, because the one drawable is shared by all
                // effects and by other callers.
                keyboardClickedEffectLottieDrawable.setScale(
                        keyboardClickedEffectLottieDrawableInfo.getOriginalScale());
                onDrawLottieClickedEffect(lottieClickedEffectOffscreenCanvas,
                        keyboardClickedEffectLottieDrawable, progress, (long) totalDuration);
                lottieClickedEffectOffscreenCanvas.translate(-downX, -downY);
            }
        }
        // remove out of time effects
        for (Integer id : toRemoveKeyList) {
            mLottieClickedEffectCache.remove(id);
        }
        canvas.drawBitmap(mOffscreenBuffer, 0, 0, null);
        // Set after every pass that reaches drawing, even with no effects left, so
        // isInvalidationNeeded reports true afterwards.
        mIsInvalidationNeeded = true;
    }

    @Override
    public void afterDrawKeyboard(int viewType, @Nonnull Keyboard keyboard,
                                  @Nonnull KeyDrawParams params,
                                  @Nonnull KeyboardRender.KeyboardDrawParams keyboardParams,
                                  @Nonnull Canvas canvas) {
        // The base class runs first, so the click effects are composited over whatever it draws.
        super.afterDrawKeyboard(viewType, keyboard, params, keyboardParams, canvas);
        switch (viewType) {
            case 1:
                // Only view type 1 shows click effects, matching the type that queues them in
                // onDrawKeyTopVisuals.
                onDrawLottieClickedEffects(canvas, mOffscreenCanvas, keyboardParams);
                break;
        }
    }

    @Override
    public boolean isInvalidationNeeded() {
        // Read and cleared: the next frame that draws an animation sets it again.
        final boolean needed = mIsInvalidationNeeded;
        // A second call with no drawing in between returns false.
        mIsInvalidationNeeded = false;
        return needed;
    }

    @Override
    public void onDrawKeyBackground(int viewType, @Nonnull Key key,
                                    int keyStatus, @Nonnull KeyDrawParams params,
                                    @Nonnull KeyboardRender.KeyboardDrawParams keyboardParams,
                                    @Nonnull Drawable background, @Nonnull Canvas canvas,
                                    @Nonnull Paint paint) {
        // Only view types 1 and 2 draw key backgrounds. For any other type, nothing is drawn or
        // cached.
        switch (viewType) {
            case 1:
            case 2: {
                final int keyWidth = key.getDrawWidth();
                final int keyHeight = key.getHeight();

                final int bgWidth = background.getIntrinsicWidth();
                final int bgHeight = background.getIntrinsicHeight();
                final int dx, dy;
                final int bgRight, bgBottom;
                if (key.needsToKeepBackgroundAspectRatio(keyboardParams.defaultKeyLabelFlags)
                        && !key.hasCustomActionLabel()) {
                    // If possible, we should try to keep key's aspect ratio.
                    final float scale = Math.min(
                            keyWidth / (float)bgWidth, keyHeight / (float)bgHeight);
                    // Fits the background inside the key while keeping its proportions, with one
                    // extra pixel. For example, a 100x60 key and a 50x50 background give a scale
                    // of min(2, 1.2) = 1.2. That makes 61x61, with dx = 39/2 = 19 and dy = -1/2 =
                    // 0 under integer division.
                    bgRight = (int)(bgWidth * scale) + 1;
                    bgBottom = (int)(bgHeight * scale) + 1;
                    dx = (keyWidth - bgRight) / 2;
                    dy = (keyHeight - bgBottom) / 2;
                } else {
                    final Rect pad = keyboardParams.keyBackgroundPadding;
                    // Otherwise the background is stretched across the key and out past it by the
                    // theme padding on every side, again with one extra pixel.
                    dx = -pad.left;
                    dy = -pad.top;
                    bgRight = keyWidth + pad.left + pad.right + 1;
                    bgBottom = keyHeight + pad.top + pad.bottom + 1;
                }
                canvas.translate(dx, dy);
                ExternalThemeInfo.LottieDrawableInfo[] lottieDrawableInfos = key.selectLottieDrawableInfo(
                        keyboardParams.keyLottieDrawableInfo, keyboardParams.functionalKeyeyLottieDrawableInfo,
                        keyboardParams.spacebarLottieDrawableInfo);
                if (lottieDrawableInfos != null) {
                    if (viewType != 3) {
                        // With Lottie info for this key, the background must be a
                        // StateListDrawable whose current entry is a LottieDrawable, or these
                        // casts throw.
                        LottieDrawable stateLottieDrawable = (LottieDrawable) getCurrentStatusDrawable(
                                (StateListDrawable) background);
                        final ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo =
                                getCurrentStatusLottieDrawableInfo(key.isPressed(), lottieDrawableInfos);
                        if (lottieDrawableInfo != null) {
                            stateLottieDrawable.setScale(
                                    lottieDrawableInfo.getLottieDrawableScale(
                                            bgRight, bgBottom,
                                            stateLottieDrawable.getComposition()));
                        }
                        // Centres the scaled animation in the background box computed above.
                        final int cX = (bgRight - stateLottieDrawable.getIntrinsicWidth()) / 2;
                        final int cY = (bgBottom - stateLottieDrawable.getIntrinsicHeight()) / 2;
                        canvas.translate(cX, cY);
                        stateLottieDrawable.draw(canvas);
                        canvas.translate(-cX, -cY);
                        // Animated backgrounds need further frames, so the flag is set for every
                        // Lottie key drawn.
                        mIsInvalidationNeeded = true;
                    }
                } else {
                    background.setBounds(0, 0, bgRight, bgBottom);
                    background.draw(canvas);
                }
                // Undoes the translation before the rectangle is recorded, so that the cached
                // rectangle is stated in key coordinates.
                canvas.translate(-dx, -dy);
                Rect keyBackgroundRect = new Rect(dx, dy, bgRight + dx, bgBottom + dy);
                mKeyBackgroundRectCache.put(key, keyBackgroundRect);
                break;
            }
        }
    }

    @Override
    public void onDrawKeyPreviewBackground(@Nonnull Canvas canvas,
                                           @Nullable Drawable previewBackground) {
        // The drawable's bounds are used as they are, so the caller must set them before this
        // call.
        if (previewBackground != null) {
            previewBackground.draw(canvas);
        }
    }

    @Override
    public void onDrawKeyPreviewBackground(@Nonnull Canvas canvas,
                                           @Nonnull LottieDrawable lottieDrawable,
                                           @Nonnull ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo) {
        LottieComposition composition = lottieDrawable.getComposition();
        if (composition == null) {
            return;
        }
        // Scales the animation from its composition and centres it on the whole preview canvas. A
        // null composition draws nothing.
        lottieDrawable.setScale(lottieDrawableInfo.getLottieDrawableScale(composition));
        int cX = (canvas.getWidth() - lottieDrawable.getIntrinsicWidth()) / 2;
        int cY = (canvas.getHeight() - lottieDrawable.getIntrinsicHeight()) / 2;
        canvas.translate(cX, cY);
        lottieDrawable.draw(canvas);
        canvas.translate(-cX, -cY);
    }

    @Override
    public void onDrawKeyPreviewText(@Nonnull Canvas canvas, @Nullable Bitmap textBitmap) {
        // Drawn at (0,0) without a Paint, so the bitmap's size and position must already match the
        // preview canvas.
        if (textBitmap != null) {
            canvas.drawBitmap(textBitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    public void onDrawKeyTopVisuals(int viewType, @Nonnull Key key, int keyStatus,
                                    @Nonnull KeyDrawParams params,
                                    @Nonnull KeyboardRender.KeyboardDrawParams keyboardParams,
                                    @Nonnull Canvas canvas, @Nonnull Paint paint) {
        // View type 1 dims a key that alters its code while typing by replacing the animation
        // alpha, which later text and icon drawing use. View type 2 draws only a divider for a
        // more-keys spacer and returns.
        switch (viewType) {
            case 1:
                if (key.altCodeWhileTyping() && key.isEnabled()) {
                    params.mAnimAlpha = keyboardParams.altCodeKeyWhileTypingAnimAlpha;
                }
                break;
            case 2:
                if (key.isSpacer() && key instanceof MoreKeysKeyboard.MoreKeysSpacer
                        && keyboardParams.dividerDrawable != null) {
                    drawMoreKeysKeyDivider(key, params, keyboardParams, canvas);
                    return;
                }
                break;
        }
        final int keyDrawWidth = key.getDrawWidth();
        final int keyHeight = key.getHeight();
        final float centerX = keyDrawWidth * 0.5f;
        final float centerY = keyHeight * 0.5f;

        final Drawable icon;
        // Without an icon set, no key draws an icon, even one that defines an icon.
        if (keyboardParams.iconsSet == null) {
            icon = null;
        } else {
            icon = key.getIcon(keyboardParams.iconsSet, params.mAnimAlpha);
        }
        final String label = key.getLabel();
        // The label, the hint label and the icon are each drawn when present, in that order, so
        // the icon is painted over any text where they overlap.
        if (label != null) {
            drawKeyLabel(viewType, key, canvas, paint, params, keyboardParams, label, keyDrawWidth,
                    keyHeight, centerX, centerX, centerY, centerY);
        }
        final String hintLabel = key.getHintLabel();
        if (hintLabel != null) {
            drawKeyHintLabel(key, canvas, paint, params, keyboardParams, hintLabel, keyDrawWidth,
                    keyHeight, centerY, centerX, centerY);
        }
        if (icon != null) {
            drawKeyIcon(key, canvas, params, keyboardParams, icon, label, keyDrawWidth, keyHeight);
        }
        // Drawn only for keys that both ask for the hint and have more keys to open.
        if (key.hasPopupHint() && key.getMoreKeysLength() > 0) {
            drawKeyPopupHint(key, canvas, paint, params, keyboardParams);
        }

        // Only type 1 draws the language name on the spacebar (code 32) and starts click effects.
        // keyStatus is the key's status (see KeyboardRender): status 1, the key's first draw
        // after a press, adds a new effect at the key's down position.
        if (viewType == 1) {
            final int code = key.getCode();
            switch (code) {
                case Constants.CODE_SPACE:
                    if (keyboardParams.languageOnSpacebarFormatType != 0) {
                        drawLanguageOnSpacebar(key, canvas, paint, keyboardParams);
                    }
                    // The spacebar hint appears only when long press is enabled and more than one
                    // input method or subtype is enabled. The language-switch key always gets the
                    // hint.
                    if (key.isLongPressEnabled() && keyboardParams.hasMultipleEnabledIMEsOrSubtypes) {
                        drawKeyPopupHint(key, canvas, paint, params, keyboardParams);
                    }
                    break;
                case Constants.CODE_LANGUAGE_SWITCH:
                    drawKeyPopupHint(key, canvas, paint, params, keyboardParams);
                    break;
            }
            if (keyStatus == 1) {
                createOrResetLottieClickedEffect(key);
            }
        }
    }

    @Override
    public void onDrawKeyboardBackground(@Nonnull Canvas canvas, Drawable background) {
        // Clears the canvas to transparent first, so a background with transparent areas does not
        // show the previous frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (background != null) {
            background.draw(canvas);
        }
        // Emptied here because the keyboard background is drawn before any key, and
        // onDrawKeyBackground then refills the cache.
        mKeyBackgroundRectCache.clear();
    }

    @Override
    public void onDrawKeyboardBackground(@Nonnull Canvas canvas, Drawable background,
                                         @Nonnull ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // A black fill sits under the animation, so areas the scaled animation does not cover are
        // black.
        canvas.drawColor(Color.BLACK);
        if (background != null) {
            // The background must be a LottieDrawable here. A null composition returns before the
            // rectangle cache is cleared.
            LottieDrawable lottieDrawable = (LottieDrawable) background;
            LottieComposition composition = lottieDrawable.getComposition();
            if (composition == null) {
                return;
            }
            lottieDrawable.setScale(lottieDrawableInfo.getLottieDrawableScale(composition));
            int cX = (canvas.getWidth() - lottieDrawable.getIntrinsicWidth()) / 2;
            int cY = (canvas.getHeight() - lottieDrawable.getIntrinsicHeight()) / 2;
            canvas.translate(cX, cY);
            lottieDrawable.draw(canvas);
            canvas.translate(-cX, -cY);
            // The animated keyboard background keeps the flag set while it is drawn.
            mIsInvalidationNeeded = true;
        }
        mKeyBackgroundRectCache.clear();
    }

    /**
     * A single running click effect: the key, the touch-down position and the start time in
     * milliseconds. These are fixed by start and read by onDrawLottieClickedEffects.
     */
    private static class ClickedEffect {
        private Key key;
        private int downX;
        private int downY;
        private long startTime;

        public void start(Key key, int downX, int downY) {
            this.key = key;
            this.downX = downX;
            // The down position is stored as it was given. Keyboard padding is added only when the
            // effect is drawn.
            this.downY = downY;
            // 设置startTime,用此来控制动画是否结束
            startTime = System.currentTimeMillis();
        }
    }
}
