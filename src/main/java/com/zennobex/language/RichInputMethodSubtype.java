/*
 * Wraps an InputMethodSubtype with a display Locale computed once from its locale string, and
 * reads the layout set and text direction from the subtype. Two wrappers are equal exactly when
 * their raw subtypes are equal. That lets a freshly made wrapper match stored ones in maps or
 * lists. One shared emoji subtype is built lazily on first request.
 */
package com.zennobex.language;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.constant.Constants;
import com.zennobex.language.utils.SubtypeLocaleUtils;

import java.util.Locale;

/**
 * An InputMethodSubtype with the keyboard's view of it: its locale, layout set and direction.
 */
public class RichInputMethodSubtype {
    private static final String EMOJI_LAYOUT_SET = "emoji";

    /**
     * Built on first use under the class lock in getEmojiSubtype, then returned every time after.
     */
    private static RichInputMethodSubtype sEmojiSubtype;

    private final InputMethodSubtype mSubtype;
    private final Locale mLocale;

    public RichInputMethodSubtype(InputMethodSubtype subtype) {
        mSubtype = subtype;
        // The locale is derived here and never changes, so it stays in step with mSubtype.
        mLocale = SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(subtype.getLocale());
    }

    /**
     * The pseudo subtype of the emoji palette: no language, layout set "emoji".
     */
    public static synchronized RichInputMethodSubtype getEmojiSubtype() {
        if (sEmojiSubtype == null) {
            sEmojiSubtype = new RichInputMethodSubtype(
                    new InputMethodSubtype.InputMethodSubtypeBuilder()
                            .setSubtypeLocale("zz")
                            .setSubtypeMode(Constants.Subtype.KEYBOARD_MODE)
                            .setSubtypeExtraValue(Constants.Subtype.ExtraValue.KEYBOARD_LAYOUT_SET
                                    + "=" + EMOJI_LAYOUT_SET + ","
                                    + Constants.Subtype.ExtraValue.EMOJI_CAPABLE)
                            .build());
        }
        return sEmojiSubtype;
    }

    public InputMethodSubtype getRawSubtype() {
        return mSubtype;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getKeyboardLayoutSetName() {
        // Read from the subtype's extra value on each call, not cached.
        return SubtypeLocaleUtils.getKeyboardLayoutSetName(mSubtype);
    }

    /**
     * Right to left for the language of an RTL script, unless it is typed in Latin ("ur!latin").
     */
    public boolean isRtlSubtype() {
        // Example: "ur!latin-arabic" contains "!latin", so it is left to right whatever its
        // locale. A locale without that marker is right to left only if TextUtils reports RTL for
        // mLocale.
        return !mSubtype.getLocale().contains("!latin")
                && TextUtils.getLayoutDirectionFromLocale(mLocale) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RichInputMethodSubtype)) {
            return false;
        }
        // Only the raw subtype is compared, since mLocale follows from it. hashCode below uses the
        // same field, which keeps the equals contract.
        return mSubtype.equals(((RichInputMethodSubtype) o).mSubtype);
    }

    @Override
    public int hashCode() {
        return mSubtype.hashCode();
    }
}
