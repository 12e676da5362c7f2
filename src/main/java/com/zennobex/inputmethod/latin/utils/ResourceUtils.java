package com.zennobex.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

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

    /**
     * A floating keyboard takes the fraction config_floating_keyboard_height, times the height
     * scale of its resize frame (KeyboardSwitcher.getFloatingKeyboardDefaultKeyboardHeight).
     */
    public static int getKeyboardHeight(final Context context, final boolean floating) {
        final Resources res = context.getResources();
        final int height = res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
        return floating ? KeyboardSwitcher.getInstance().getFloatingKeyboardDefaultKeyboardHeight(
                (int) res.getFraction(R.fraction.config_floating_keyboard_height, height, height))
                : height;
    }

    public static int getSuggestionStripViewHeight(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
    }

    /**
     * A fraction|dimension attribute in pixels: a dimension as it is, a fraction of base rounded.
     */
    public static int getDimensionOrFraction(final TypedArray a, final int index, final int base,
                                             final float defValue) {
        final TypedValue value = a.peekValue(index);
        if (value == null) {
            return Math.round(defValue);
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelSize(index, Math.round(defValue));
        }
        return Math.round(a.getFraction(index, base, base, defValue));
    }

    public static boolean isValidFraction(final float fraction) {
        return fraction >= 0.0f;
    }

    public static boolean isValidDimensionPixelSize(final int dimension) {
        return dimension > 0;
    }

    /**
     * The side padding that the keyboard's resizing leaves on the left of a docked keyboard; a
     * floating keyboard has none.
     */
    public static int getKeyboardResizeLeftPadding(final boolean floating) {
        return floating ? 0 : Settings.getInstance().getCurrent().mKeyboardResizedLeftPadding;
    }

    public static int getKeyboardResizeRightPadding(final boolean floating) {
        return floating ? 0 : Settings.getInstance().getCurrent().mKeyboardResizedRightPadding;
    }

    /**
     * The keyboard's width less the side paddings that its resizing leaves.
     */
    public static int getKeyboardWidthDeductedPadding(final Context context, final boolean floating) {
        return getDefaultKeyboardWidth(context, floating) - getKeyboardResizeLeftPadding(floating)
                - getKeyboardResizeRightPadding(floating);
    }
}
