/*
 * String helpers for code points, trailing apostrophes, capitalization and hex output.
 */
package com.zennobex.inputmethod.latin.common;

import java.util.Locale;

public class StringUtils {
    public static int codePointCount(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    public static int getTrailingSingleQuotesCount(CharSequence text) {
        int i = text.length() - 1;
        while (i >= 0 && text.charAt(i) == '\'') {
            i--;
        }
        // i stops on the last character that is not an apostrophe. For "it''" (length 4), i ends
        // at 1 and the result is 4-1-1 = 2. For "" it is 0-1-(-1) = 0.
        return text.length() - 1 - i;
    }

    public static String capitalizeFirstCodePoint(String s, Locale locale) {
        // An empty or one-character string is simply uppercased whole.
        if (s.length() <= 1) {
            return s.toUpperCase(locale);
        }
        // The cut is measured in code points, so a surrogate pair at the start stays together.
        int cutoff = s.offsetByCodePoints(0, 1);
        return s.substring(0, cutoff).toUpperCase(locale) + s.substring(cutoff);
    }

    /**
     * The code point as a string; "" for a key code that is no code point (functional keys).
     */
    public static String newSingleCodePointString(int codePoint) {
        return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : "";
    }

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff gives negative bytes two hex digits, e.g. -1 becomes "ff" rather
            // than a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
