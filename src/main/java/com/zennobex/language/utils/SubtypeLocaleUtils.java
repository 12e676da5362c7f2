/*
 * Reads two things a subtype carries: its keyboard layout set, falling back to "qwerty" when the
 * extra value is missing or empty, and its locale string parsed into a Locale. Both methods are
 * static and keep no state.
 */
package com.zennobex.language.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.constant.Constants;

import java.util.Locale;

/**
 * Reads the locale and the keyboard layout set that a subtype carries.
 */
public class SubtypeLocaleUtils {
    public static final String QWERTY = "qwerty";

    private SubtypeLocaleUtils() {
    }

    /**
     * The layout set named by the subtype's "KeyboardLayoutSet=" extra value, else "qwerty".
     */
    public static String getKeyboardLayoutSetName(InputMethodSubtype subtype) {
        String layoutSet = subtype.getExtraValueOf(
                Constants.Subtype.ExtraValue.KEYBOARD_LAYOUT_SET);
        return TextUtils.isEmpty(layoutSet) ? QWERTY : layoutSet;
    }

    /**
     * A Locale for a subtype locale string: "en_US" gives en-US; a script or scheme after '!',
     * as in "hi!latin-devanagari", is dropped, giving hi.
     */
    public static Locale getDisplayLocaleOfSubtypeLocale(String localeString) {
        // Only the part before the first '!' is kept, so any script or scheme suffix never reaches
        // the Locale.
        String locale = localeString.split("!")[0];
        // The limit of 3 keeps further underscores in the variant: "a_b_c_d" gives language a,
        // country b, variant "c_d".
        String[] parts = locale.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
