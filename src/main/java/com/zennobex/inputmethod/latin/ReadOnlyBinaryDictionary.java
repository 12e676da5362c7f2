/*
 * Opens a region of a dictionary file for reading through the NgramDictionary constructor.
 */
package com.zennobex.inputmethod.latin;

import com.zennobex.engine.NgramDictionary;

import java.util.Locale;

/**
 * A dictionary file (or a part of one, from offset over length bytes) that is only read.
 */
public final class ReadOnlyBinaryDictionary extends NgramDictionary {
    public ReadOnlyBinaryDictionary(String filename, long offset, long length,
                                    boolean useFullEditDistance, Locale locale, String dictType,
                                    int dictId) {
        // The fourth argument is fixed at false here, and useFullEditDistance moves to the last
        // place to match the order the superclass takes.
        super(filename, offset, length, false, locale, dictType, dictId, useFullEditDistance);
    }
}
