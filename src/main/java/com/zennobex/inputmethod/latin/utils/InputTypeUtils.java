package com.zennobex.inputmethod.latin.utils;

import android.text.InputType;

/**
 * Tests on an EditorInfo's inputType.
 */
public final class InputTypeUtils {
    private static final int CLASS_AND_VARIATION = InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION;

    private InputTypeUtils() {
    }

    public static boolean isPasswordInputType(final int inputType) {
        final int type = inputType & CLASS_AND_VARIATION;
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static boolean isVisiblePasswordInputType(final int inputType) {
        return (inputType & CLASS_AND_VARIATION)
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    public static boolean isEmailInputType(final int inputType) {
        final int type = inputType & CLASS_AND_VARIATION;
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
    }
}
