/*
 * Maps a label or output spec to an int key code, checked in a fixed order: empty, named code,
 * hex, single code point, then text.
 */
package com.zennobex.keyboardview.keyboard.internal;

import com.zennobex.common.constant.Constants;

import javax.annotation.Nullable;

/**
 * Turns a label or code spec into a key code: "!code/key_name" gives that functional code, "0x41"
 * a hex code point, one code point itself, several code points CODE_OUTPUT_TEXT and nothing
 * CODE_NOT_UNSPECIFIED.
 */
public final class KeyCodeMapper {
    private KeyCodeMapper() {
    }

    public static int labelToCode(@Nullable final String label) {
        if (label == null || label.isEmpty()) {
            return Constants.CODE_NOT_UNSPECIFIED;
        }
        if (label.startsWith(Constants.PREFIX_CODE)) {
            final Integer index = Constants.sNameToIdMap.get(
                    label.substring(Constants.PREFIX_CODE.length()));
            // The name indexes into Constants.DEFAULT through sNameToIdMap; a name not in the map
            // gives CODE_UNSPECIFIED, not an exception.
            return index == null ? Constants.CODE_UNSPECIFIED : Constants.DEFAULT[index];
        }
        // The length check needs at least one character after the prefix; digits that fail to
        // parse make the label text.
        if (label.startsWith(Constants.PREFIX_HEX) && label.length() > 2) {
            try {
                return Integer.parseInt(label.substring(2), 16);
            } catch (NumberFormatException e) {
                return Constants.CODE_OUTPUT_TEXT;
            }
        }
        // Counting code points, not chars, lets a surrogate pair count as one character; "ab"
        // falls through to CODE_OUTPUT_TEXT.
        if (label.codePointCount(0, label.length()) == 1) {
            return label.codePointAt(0);
        }
        return Constants.CODE_OUTPUT_TEXT;
    }
}
