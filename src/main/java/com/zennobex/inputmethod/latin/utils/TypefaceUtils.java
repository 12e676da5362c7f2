package com.zennobex.inputmethod.latin.utils;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measures of a paint, used to place key labels and hints.
 */
public final class TypefaceUtils {
    private static final char[] KEY_LABEL_REFERENCE_CHAR = {'M'};
    private static final char[] KEY_NUMERIC_HINT_LABEL_REFERENCE_CHAR = {'8'};

    private TypefaceUtils() {
    }

    private static float charHeight(final char[] reference, final Paint paint) {
        final Rect bounds = new Rect();
        paint.getTextBounds(reference, 0, 1, bounds);
        return bounds.height();
    }

    private static float charWidth(final char[] reference, final Paint paint) {
        final Rect bounds = new Rect();
        paint.getTextBounds(reference, 0, 1, bounds);
        return bounds.width();
    }

    public static float getReferenceCharHeight(final Paint paint) {
        return charHeight(KEY_LABEL_REFERENCE_CHAR, paint);
    }

    public static float getReferenceCharWidth(final Paint paint) {
        return charWidth(KEY_LABEL_REFERENCE_CHAR, paint);
    }

    public static float getReferenceDigitWidth(final Paint paint) {
        return charWidth(KEY_NUMERIC_HINT_LABEL_REFERENCE_CHAR, paint);
    }

    public static float getStringWidth(final String string, final Paint paint) {
        return paint.measureText(string);
    }
}
