package com.zennobex.inputmethod.keyboard;

import com.zennobex.common.constant.Constants;
import com.zennobex.keyboardview.keyboard.Key;

import java.util.List;

/**
 * The keys of a keyboard as the word engine sees them. This program links no native engine, so
 * there is no native proximity object and its handle is 0, which callers treat as none.
 */
public class ProximityInfo<T> {
    private final List<T> mKeys;

    public ProximityInfo(final List<T> keys) {
        mKeys = keys;
    }

    public long getNativeProximityInfo() {
        return 0L;
    }

    /**
     * Keys that type characters count; functional keys (negative codes) do not.
     */
    public static boolean needsProximityInfo(final Key key) {
        return key.getCode() >= Constants.CODE_SPACE;
    }
}
