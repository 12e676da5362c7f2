/*
 * Picks how the space bar labels a subtype's language. A null subtype or the emoji subtype gets no
 * label. Otherwise it shows the full locale only when some other entry in the added-language list,
 * read from the VertexInputMethodManager singleton, would show the same language code;
 * SubtypeLocaleUtils turns those locale strings into Locales for the comparison.
 */
package com.zennobex.language.utils;

import com.zennobex.language.IMELanguage;
import com.zennobex.language.RichInputMethodSubtype;
import com.zennobex.language.VertexInputMethodManager;

/**
 * How the space bar names the language of a keyboard.
 */
public class LanguageOnSpacebarUtils {
    public static final int FORMAT_TYPE_NONE = 0;
    public static final int FORMAT_TYPE_LANGUAGE_ONLY = 1;
    public static final int FORMAT_TYPE_FULL_LOCALE = 2;

    private LanguageOnSpacebarUtils() {
    }

    /**
     * None for the emoji palette; the full locale when another added language shares the
     * subtype's language (en_US beside en_GB), else the language only.
     */
    public static int getLanguageOnSpacebarFormatType(RichInputMethodSubtype subtype) {
        if (subtype == null || subtype.equals(RichInputMethodSubtype.getEmojiSubtype())) {
            return FORMAT_TYPE_NONE;
        }
        // Both sides compare language codes only: "hi" and "hi!latin-devanagari" both give "hi",
        // so with both added each is shown with its full locale.
        String language = subtype.getLocale().getLanguage();
        String locale = subtype.getRawSubtype().getLocale();
        for (IMELanguage added
                : VertexInputMethodManager.getInstance().getSingleAddedList()) {
            // An added entry whose locale string equals this subtype's own is skipped, so a
            // language never clashes with itself, and a second entry with the same string is
            // skipped too.
            if (!added.getLocale().equals(locale) && SubtypeLocaleUtils
                    .getDisplayLocaleOfSubtypeLocale(added.getLocale()).getLanguage()
                    .equals(language)) {
                return FORMAT_TYPE_FULL_LOCALE;
            }
        }
        return FORMAT_TYPE_LANGUAGE_ONLY;
    }
}
