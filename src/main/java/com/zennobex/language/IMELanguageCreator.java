/*
 * Builds the fixed list of IMELanguage entries, each from a locale string, a layout name and a
 * name resource. create looks up the layout's single charset in CharsetTable and builds the
 * subtype extra value from the layout. Entries that share a layout therefore share their charset
 * and extra value.
 */
package com.zennobex.language;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of the languages the keyboard offers. Each language types with the layouts of its
 * charsets (CharsetTable); its first layout is the default.
 */
public class IMELanguageCreator {

    /**
     * Ends with the layout-set key, so appending a layout name completes the string.
     */
    private static final String EXTRA_VALUE = "AsciiCapable,EmojiCapable,KeyboardLayoutSet=";

    /**
     * Returns a new list on each call, so callers may keep or change it.
     */
    public static List<IMELanguage> createInputMethodSubtype() {
        List<IMELanguage> languages = new ArrayList<>();
        // The order of these calls is the order callers see in the returned list.
        languages.add(create("en_US", "qwerty", R.string.subtype_en_US));
        languages.add(create("zh_CN", "pinyin", R.string.subtype_zh_CN));
        languages.add(create("vi_TELEX", "qwerty", R.string.subtype_vi_TELEX));
        languages.add(create("bn!latin-bengali", "qwerty", R.string.subtype_bn_latin));
        languages.add(create("gu!latin-gujarati", "qwerty", R.string.subtype_gu_latin));
        languages.add(create("hi!latin-devanagari", "qwerty", R.string.subtype_hi_latin));
        languages.add(create("kn!latin-kannada", "qwerty", R.string.subtype_kn_latin));
        languages.add(create("ml!latin-malayalam", "qwerty", R.string.subtype_ml_latin));
        languages.add(create("mr!latin-devanagari", "qwerty", R.string.subtype_mr_latin));
        languages.add(create("pa!latin-gurmukhi", "qwerty", R.string.subtype_pa_latin));
        languages.add(create("ta!latin-tamil", "qwerty", R.string.subtype_ta_latin));
        languages.add(create("te!latin-telugu", "qwerty", R.string.subtype_te_latin));
        languages.add(create("ur!latin-arabic", "qwerty", R.string.subtype_ur_latin));
        languages.add(create("am_ET", "amharic", R.string.subtype_am_ET));
        return languages;
    }

    private static IMELanguage create(String locale, String layout, int nameResId) {
        // Each language gets exactly one charset, the one CharsetTable maps its layout to.
        String charset = CharsetTable.getInstance().obtainCharsetFromLayout(layout);
        // Example: layout "qwerty" gives the extra value
        // "AsciiCapable,EmojiCapable,KeyboardLayoutSet=qwerty".
        return new IMELanguage(locale, layout, new String[]{ charset }, true, nameResId,
                EXTRA_VALUE + layout);
    }
}
