/*
 * Pairs a locale with a dictionary type as two public final fields set once.
 */
package com.zennobex.inputmethod.latin;

import java.util.Locale;

public class DictionaryStats {
    public final Locale mLocale;
    public final String mDictType;

    public DictionaryStats(Locale locale, String dictType) {
        mLocale = locale;
        mDictType = dictType;
    }
}
