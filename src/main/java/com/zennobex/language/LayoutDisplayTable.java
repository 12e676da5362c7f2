package com.zennobex.language;

import android.text.TextUtils;

public class LayoutDisplayTable {
    private static LayoutDisplayTable mInstance = new LayoutDisplayTable();
    /**
     * Entry i pairs with DISPLAY_LAYOUT[i]. Keep both at the same length (15) and in the same
     * order, or names shift onto the wrong layout or the lookup throws.
     */
    private static final String[] LAYOUT = {
            "qwerty",
            "qwertyn", // Qwerty(\u00d1)
            "burmeseunicode",
            "burmesezg",
            "frenchdiacritics", // French keyboard layout with diacritics
            "bokmal",
            "qwertydiacritics", // Qwerty (')
            "olchiki",
            "northernsami",
            "bodobenga",
            "dogrideva",
            "kokdeva",
            "kokka",
            "manipuri",
            "bododeva",
    };

    private static final String[] DISPLAY_LAYOUT = {
            /*Qwerty*/"Qwerty",
            /*Qwerty(Spain)*/"Qwerty(\u00d1)",
            /*Burmese Unicode*/"Burmese Unicode",
            /*Burmese ZG*/"Burmese ZG",
            /*Qwerty with accents (French)*/"Qwerty (French)",
            /*Bokm\u00e5l*/"Bokm\u00e5l",
            /*Qwerty(')*/"Qwerty (')",
            /*Santali (Ol Chiki)*/"Santali (Ol Chiki)",
            /*Northern S\u00e1mi*/"Northern S\u00e1mi",
            /*Bodo Bengali*/"Bodo Bengali",
            /*Dogri Devanagari*/"Dogri Devanagari",
            /*Konknni Deve*/"Konknni Devanagari",
            /*Konknni Kanna*/"Konknni Kannada",
            /*Manipuri*/"Manipuri",
            /*Bodo Devana*/"Bodo Devanagari"
    };

    private LayoutDisplayTable(){}

    public static LayoutDisplayTable getInstance(){
        return mInstance;
    }

    /**
     * Null or empty input is returned as it is, so null stays null here, unlike the "" from
     * LanguageNameDisplayTable. A layout not in the table only gets its first letter upper-cased
     * by the default locale, e.g. "azerty" becomes "Azerty". A single-character name is returned
     * unchanged.
     */
    public String obtainDisplayLayout(String layout) {
        if (TextUtils.isEmpty(layout))
            return layout;

        for (int i = 0, count = LAYOUT.length; i < count; i++) {
            if (layout.equals(LAYOUT[i])) {
                return DISPLAY_LAYOUT[i];
            }
        }
        // Show the name of the layout with the first letter capitalized.
        if (!TextUtils.isEmpty(layout) && layout.length() > 1) {
            layout = layout.substring(0, 1).toUpperCase() + layout.substring(1);
        }
        return layout;
    }
}
