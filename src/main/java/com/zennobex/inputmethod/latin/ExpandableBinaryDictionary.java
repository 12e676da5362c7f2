/*
 * Passes the dictionary type and locale on to the Dictionary constructor, in that order, and adds
 * nothing else.
 */
package com.zennobex.inputmethod.latin;

import java.util.Locale;

/**
 * A dictionary that is written as the user types (history, user, contacts).
 */
public abstract class ExpandableBinaryDictionary extends Dictionary {
    public ExpandableBinaryDictionary(String dictType, Locale locale) {
        super(dictType, locale);
    }
}
