/*
 * Receives the theme drawable loader's results and hands them to a KeyboardBackgroundLayout as its
 * background.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.graphics.drawable.Drawable;

import com.zennobex.keyboardview.keyboard.ThemeDrawableLoader;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

/**
 * Puts the background loaded for the theme on the keyboard background layout. A theme without
 * its own background (null) keeps the layout's.
 */
class BackgroundRedrawCallback implements ThemeDrawableLoader.Callback {
    private final KeyboardBackgroundLayout mLayout;

    BackgroundRedrawCallback(final KeyboardBackgroundLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onBackgroundLoaded(final Drawable background) {
        if (background != null) {
            // A plain background goes through the same setter, with no Lottie info.
            mLayout.setLottieBackground(background, null);
        }
    }

    @Override
    public void onLottieBackgroundLoaded(final Drawable drawable,
                                         final ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo) {
        // Passed through unchecked, so a null drawable here reaches the layout as it is.
        mLayout.setLottieBackground(drawable, lottieDrawableInfo);
    }
}
