/*
 * Fills the inherited mTexts map with this package's string resources for each label name,
 * replacing what the last load put there. Each name is looked up by resource name at run time, so
 * the key is the name in NAMES.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The key label texts of the current language, read from the string resources named in NAMES.
 */
public class KeyboardTextsSet extends KeyTextsSet {
    private static final String[] NAMES = {
            "keylabel_to_alpha", "keylabel_to_symbol", "keylabel_to_more_symbol",
            "keylabel_to_number", "keylabel_space", "keylabel_enter", "keylabel_delete",
            "keylabel_shift", "keylabel_emoji", "keylabel_next_page",
    };

    public KeyboardTextsSet() {
    }

    public void load(final Locale locale, final Context context) {
        // Cleared first so no text from the previous load survives a reload.
        mTexts.clear();
        final Resources res = context.getResources();
        for (final String name : NAMES) {
            final int id = res.getIdentifier(name, "string", context.getPackageName());
            // getIdentifier returns 0 for a missing resource, so such a name simply gets no entry.
            if (id != 0) {
                mTexts.put(name, res.getString(id));
            }
        }
    }
}
