/*
 * Maps each keyboard's key list to a long handle, so code that passes only handles around can get
 * the keys back. A handle is given out lazily, on the first getNativeProximityInfo call. Handles
 * are kept in a static table of weak references, so the table does not keep a keyboard alive.
 * Every access to the table locks on it.
 */
package com.zennobex.inputmethod.keyboard;

import com.zennobex.common.constant.Constants;
import com.zennobex.keyboardview.keyboard.Key;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The keys of a keyboard as the word engine sees them. The engine is written in Java here, so the
 * native proximity object is this object itself: its handle is a number that getKeys turns back
 * into its keys, and 0 stands for none.
 */
public class ProximityInfo<T> {
    /**
     * With weak values a ProximityInfo can be collected while its handle is still in the table;
     * getKeys then finds a cleared reference and returns no keys.
     */
    private static final Map<Long, WeakReference<ProximityInfo<?>>> sHandles = new HashMap<>();
    private static long sLastHandle;
    private final List<T> mKeys;
    private long mHandle;

    public ProximityInfo(final List<T> keys) {
        mKeys = keys;
    }

    public long getNativeProximityInfo() {
        synchronized (sHandles) {
            // A handle is made once per object, and later calls return the same number.
            if (mHandle == 0) {
                // handles of keyboards that are gone are dropped
                sHandles.values().removeIf(reference -> reference.get() == null);
                // Handles start at 1 and only grow, so 0 never names a keyboard and a handle is
                // never used again after its keyboard is gone.
                mHandle = ++sLastHandle;
                sHandles.put(mHandle, new WeakReference<>(this));
            }
            return mHandle;
        }
    }

    /**
     * The keys whose handle this is; none for 0 or a keyboard that is gone.
     */
    @Nonnull
    public static List<?> getKeys(final long handle) {
        synchronized (sHandles) {
            final WeakReference<ProximityInfo<?>> reference = sHandles.get(handle);
            final ProximityInfo<?> proximityInfo = reference == null ? null : reference.get();
            // The list given to the constructor is returned as it is, not copied.
            return proximityInfo == null ? Collections.emptyList() : proximityInfo.mKeys;
        }
    }

    /**
     * Keys that type characters count; functional keys (negative codes) do not.
     */
    public static boolean needsProximityInfo(final Key key) {
        // Space and every higher code, such as a letter, count; a code below space, including
        // every negative functional code, does not.
        return key.getCode() >= Constants.CODE_SPACE;
    }
}
