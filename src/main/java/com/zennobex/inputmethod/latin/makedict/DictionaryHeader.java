package com.zennobex.inputmethod.latin.makedict;

import java.util.Map;

/**
 * The head of a dictionary file: its format version and attributes such as locale and version.
 */
public final class DictionaryHeader {
    public static final String DICTIONARY_LOCALE_KEY = "locale";
    public static final String DICTIONARY_VERSION_KEY = "version";

    public final int mFormatVersion;
    public final Map<String, String> mAttributes;

    public DictionaryHeader(int formatVersion, Map<String, String> attributes) {
        mFormatVersion = formatVersion;
        mAttributes = attributes;
    }
}
