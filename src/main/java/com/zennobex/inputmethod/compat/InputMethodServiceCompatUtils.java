/*
 * Holds static helpers for InputMethodService that depend on the platform version; the private
 * constructor keeps the class from being instantiated.
 */
package com.zennobex.inputmethod.compat;

import android.inputmethodservice.InputMethodService;

/**
 * Platform differences of InputMethodService.
 */
public final class InputMethodServiceCompatUtils {
    private InputMethodServiceCompatUtils() {
    }

    /**
     * The IME window is hardware accelerated on every supported platform (API 21 and up), where
     * InputMethodService.enableHardwareAcceleration is deprecated and does nothing.
     */
    public static boolean enableHardwareAcceleration(final InputMethodService ims) {
        // ims is ignored and the result is always true.
        return true;
    }
}
