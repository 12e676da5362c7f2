package com.zennobex.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zennobex.keyboardview.R;

/**
 * Keyboard sizes from the resources and the screen.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * The screen width; a floating keyboard takes the fraction config_floating_keyboard_width.
     */
    public static int getDefaultKeyboardWidth(final Context context, final boolean floating) {
        final Resources res = context.getResources();
        final int width = res.getDisplayMetrics().widthPixels;
        return floating ? (int) res.getFraction(R.fraction.config_floating_keyboard_width, width, width)
                : width;
    }

    public static int getKeyboardHeight(final Context context, final boolean floating) {
        final Resources res = context.getResources();
        final int height = res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
        return floating ? (int) res.getFraction(R.fraction.config_floating_keyboard_height, height, height)
                : height;
    }

    public static int getSuggestionStripViewHeight(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
    }

    public static boolean isValidFraction(final float fraction) {
        return fraction >= 0.0f;
    }

    public static boolean isValidDimensionPixelSize(final int dimension) {
        return dimension > 0;
    }
}
