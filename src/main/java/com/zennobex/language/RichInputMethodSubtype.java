package com.zennobex.language;

import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.constant.Constants;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * An input method subtype with the keyboard's view of it: its locale and keyboard layout.
 */
public class RichInputMethodSubtype {
    private static final String EMOJI_LAYOUT = "emoji";

    @Nonnull
    private final InputMethodSubtype mSubtype;
    @Nonnull
    private final Locale mLocale;

    public RichInputMethodSubtype(@Nonnull final InputMethodSubtype subtype) {
        mSubtype = subtype;
        mLocale = Locale.forLanguageTag(subtype.getLocale().replace('_', '-'));
    }

    public static RichInputMethodSubtype getEmojiSubtype() {
        return new RichInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("zz").setSubtypeMode(Constants.Subtype.KEYBOARD_MODE)
                .setSubtypeExtraValue(Constants.Subtype.ExtraValue.KEYBOARD_LAYOUT_SET + "="
                        + EMOJI_LAYOUT).build());
    }

    @Nonnull
    public InputMethodSubtype getRawSubtype() {
        return mSubtype;
    }

    @Nonnull
    public Locale getLocale() {
        return mLocale;
    }

    public String getKeyboardLayoutSetName() {
        return mSubtype.getExtraValueOf(Constants.Subtype.ExtraValue.KEYBOARD_LAYOUT_SET);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof RichInputMethodSubtype && mSubtype.equals(((RichInputMethodSubtype) o).mSubtype);
    }

    @Override
    public int hashCode() {
        return mSubtype.hashCode();
    }

    @Override
    public String toString() {
        return "RichInputMethodSubtype{" + mLocale + ", " + getKeyboardLayoutSetName() + "}";
    }
}
