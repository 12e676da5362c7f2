/*
 * Looks up named texts and substitutes "!text/name" references inside attribute strings.
 */
package com.zennobex.keyboardview.keyboard.internal;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Named texts that layout attributes refer to as "!text/name".
 */
public class KeyTextsSet {
    public static final String PREFIX_TEXT = "!text/";

    protected final HashMap<String, String> mTexts = new HashMap<>();

    @Nullable
    public String getText(final String name) {
        return mTexts.get(name);
    }

    /**
     * Replaces every "!text/name" in the spec with its text; an unknown name stays as it is.
     */
    @Nullable
    public String resolve(@Nullable final String spec) {
        // Null, and strings without the prefix, are returned as the same object with no copy.
        if (spec == null || !spec.contains(PREFIX_TEXT)) {
            return spec;
        }
        final StringBuilder sb = new StringBuilder();
        int pos = 0;
        int start;
        while ((start = spec.indexOf(PREFIX_TEXT, pos)) >= 0) {
            sb.append(spec, pos, start);
            int end = start + PREFIX_TEXT.length();
            // A name runs over letters, digits and underscores and ends at the first other
            // character.
            while (end < spec.length()
                    && (Character.isLetterOrDigit(spec.charAt(end)) || spec.charAt(end) == '_')) {
                end++;
            }
            final String text = mTexts.get(spec.substring(start + PREFIX_TEXT.length(), end));
            // Example with foo_1 mapped to "x": "a,!text/foo_1,b" becomes "a,x,b"; an unknown name
            // is copied with its prefix.
            sb.append(text != null ? text : spec.substring(start, end));
            // Substituted text is not scanned again, since pos moves past the reference in the
            // original spec.
            pos = end;
        }
        sb.append(spec.substring(pos));
        return sb.toString();
    }
}
