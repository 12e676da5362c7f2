/*
 * Keeps one process-wide callback in a static field. Setting null removes it, and MainKeyboardView
 * then treats the space key like any other key.
 */
package com.zennobex.keyboardview.keyboard;

import com.zennobex.function.callback.IKeyboardSpecificEventCallback;

import javax.annotation.Nullable;

/**
 * Holds the host's callback for events of particular keys: sliding on the space key.
 */
public final class KeyboardSpecificEventCallbacks {
    @Nullable
    private static IKeyboardSpecificEventCallback sCallback;

    private KeyboardSpecificEventCallbacks() {
    }

    public static void setCallback(@Nullable final IKeyboardSpecificEventCallback callback) {
        sCallback = callback;
    }

    @Nullable
    public static IKeyboardSpecificEventCallback getCallback() {
        return sCallback;
    }
}
