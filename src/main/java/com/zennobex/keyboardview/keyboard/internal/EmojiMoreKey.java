/*
 * Parses one more-key spec into a label, a key code and optional output text, and builds Keys from
 * it. The code comes from KeyCodeMapper applied to the output part. The output text is kept only
 * when that code is CODE_OUTPUT_TEXT. parse turns a comma-separated list into an array of these,
 * and equals and hashCode compare all three values.
 */
package com.zennobex.keyboardview.keyboard.internal;

import com.zennobex.common.constant.Constants;
import com.zennobex.keyboardview.keyboard.Key;

import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One entry of a key's more keys: "label" or "label|output", where output is a code spec
 * ("!code/...") or a text.
 */
public class EmojiMoreKey {
    private final String mLabel;
    @Nullable
    private final String mOutputText;
    private final int mCode;

    public EmojiMoreKey(final String spec) {
        final int bar = spec.indexOf('|');
        // Only a bar after the first character splits. "ab|xyz" gives label "ab" and output "xyz",
        // three code points, so CODE_OUTPUT_TEXT with text "xyz". "q" uses the whole spec for
        // both, and so does "|q".
        mLabel = bar > 0 ? spec.substring(0, bar) : spec;
        final String output = bar > 0 ? spec.substring(bar + 1) : spec;
        final int code = KeyCodeMapper.labelToCode(output);
        mCode = code;
        mOutputText = code == Constants.CODE_OUTPUT_TEXT ? output : null;
    }

    /**
     * Splits a comma-separated list; "\," stands for a comma. Null or empty gives null. A locale
     * upper-cases the entries, for the shifted pages.
     */
    @Nullable
    public static EmojiMoreKey[] parse(@Nullable final String specs, @Nullable final Locale upperCase) {
        if (specs == null || specs.isEmpty()) {
            return null;
        }
        // The lookbehind splits only on commas not preceded by a backslash; String.split also
        // drops trailing empty entries, so "a,b," yields two keys.
        final String[] parts = specs.split("(?<!\\\\),");
        final EmojiMoreKey[] keys = new EmojiMoreKey[parts.length];
        for (int i = 0; i < parts.length; i++) {
            final String part = parts[i].replace("\\,", ",");
            // Entries starting with "!" are not upper-cased, so code specs keep their names as
            // written.
            keys[i] = new EmojiMoreKey(upperCase != null && !part.startsWith("!")
                    ? part.toUpperCase(upperCase) : part);
        }
        return keys;
    }

    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getOutputText() {
        return mOutputText;
    }

    public int getCode() {
        return mCode;
    }

    @Nonnull
    public Key buildKey(final int x, final int y, final int labelFlags,
                        @Nonnull final KeyboardParams params) {
        // Size and gaps come from the params' defaults; x and y are the position the caller gives.
        return new Key(mLabel, 0, mCode, mOutputText, null, labelFlags, Key.BACKGROUND_TYPE_NORMAL,
                x, y, params.mDefaultKeyWidth, params.mDefaultRowHeight, params.mHorizontalGap,
                params.mVerticalGap);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof EmojiMoreKey)) {
            return false;
        }
        final EmojiMoreKey other = (EmojiMoreKey) o;
        return mCode == other.mCode && mLabel.equals(other.mLabel)
                && Objects.equals(mOutputText, other.mOutputText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLabel, mOutputText, mCode);
    }
}
