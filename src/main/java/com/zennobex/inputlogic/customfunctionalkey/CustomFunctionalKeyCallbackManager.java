/*
 * A singleton map from key code to callback. dispatch looks up a code and calls its callback, and
 * the map itself is handed out so other code can fill it.
 */
package com.zennobex.inputlogic.customfunctionalkey;

import java.util.HashMap;

/**
 * Code to callback of every registered custom key (and its more keys), rebuilt by
 * CustomKeyRegistry on each registration.
 */
public class CustomFunctionalKeyCallbackManager {
    private static final CustomFunctionalKeyCallbackManager sInstance = new CustomFunctionalKeyCallbackManager();

    private final HashMap<Integer, CustomFunctionalKeyCallback> mCallbacks = new HashMap<>();

    public static CustomFunctionalKeyCallbackManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are exactly what dispatch sees.
     */
    public HashMap<Integer, CustomFunctionalKeyCallback> getCustomFunctionalKeyCallbackCache() {
        return mCallbacks;
    }

    /**
     * Calls the callback registered for code; false when there is none.
     */
    public boolean dispatch(final int code) {
        // A code with no entry, or one mapped to null, makes dispatch return false without calling
        // anything.
        final CustomFunctionalKeyCallback callback = mCallbacks.get(code);
        if (callback == null) {
            return false;
        }
        callback.onCustomFunctionalKeyClicked(code);
        return true;
    }
}
