/*
 * Draws the enlarged key label that MainKeyboardView shows in a popup over a pressed key. setLabel
 * renders the label into a bitmap the size of the key and asks for a redraw. onDraw then gives the
 * theme's background and that bitmap to the shared renderer, so setLabel must run before the view
 * is first drawn. The same view and bitmap are reused from one press to the next.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.LottieDrawable;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.render.KeyboardRender;
import com.zennobex.keyboardview.keyboard.render.KeyboardRenderProvider;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

import javax.annotation.Nonnull;

/**
 * The enlarged label of a pressed key, shown over it by MainKeyboardView. Background and text
 * are drawn by the theme's renderer; the background is the theme's key preview background.
 */
class KeyPreviewView extends View {
    /**
     * Resolved once at construction. onDraw treats it as a Lottie animation only when it is a
     * LottieDrawable and mLottieInfo is present.
     */
    private final Drawable mBackground;
    private final ExternalThemeInfo.LottieDrawableInfo mLottieInfo;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept while the key size stays the same, so a row of equal keys needs only one allocation.
     */
    private Bitmap mTextBitmap;

    KeyPreviewView(final Context context) {
        super(context);
        final ThemeDrawableResolver resolver = new ThemeDrawableResolver();
        mBackground = resolver.getDrawableOrDefault(3,
                context.getResources().getDrawable(R.drawable.keyboard_key_background));
        mLottieInfo = resolver.consumeLottieDrawableInfo();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws the label into the text bitmap for a preview of the given size.
     */
    void setLabel(@Nonnull final String label, @Nonnull final KeyDrawParams params,
                  final int width, final int height) {
        if (mTextBitmap == null || mTextBitmap.getWidth() != width || mTextBitmap.getHeight() != height) {
            mTextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clears the previous label, since the bitmap is reused.
        mTextBitmap.eraseColor(0);
        mPaint.setTypeface(params.mTypeface);
        // A preview size of 0 or less falls back to 60% of the key height, e.g. 72 px for a 120 px
        // key.
        mPaint.setTextSize(params.mPreviewTextSize > 0 ? params.mPreviewTextSize : height * 0.6f);
        mPaint.setColor(params.mPreviewTextColor);
        final Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // The CENTER alignment centres the text horizontally. The baseline is placed so the
        // ascent-to-descent box sits in the middle: ascent is negative, so ascent -50, descent 14
        // and height 120 give (120+50-14)/2 = 78.
        new Canvas(mTextBitmap).drawText(label, width / 2f,
                (height - metrics.ascent - metrics.descent) / 2f, mPaint);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final KeyboardRender render = KeyboardRenderProvider.getInstance().getRenderer();
        if (mBackground instanceof LottieDrawable && mLottieInfo != null) {
            render.onDrawKeyPreviewBackground(canvas, (LottieDrawable) mBackground, mLottieInfo);
        } else {
            // Only the plain drawable gets its bounds here; the Lottie branch leaves the size to
            // the renderer.
            if (mBackground != null) {
                mBackground.setBounds(0, 0, getWidth(), getHeight());
            }
            render.onDrawKeyPreviewBackground(canvas, mBackground);
        }
        render.onDrawKeyPreviewText(canvas, mTextBitmap);
    }
}
