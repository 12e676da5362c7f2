package com.zennobex.keyboardtrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage trace of the keyboard: here the language changes.
 */
public class KeyboardTrace {
    private static List<String> sCurrentLocales = new ArrayList<>();

    /**
     * Records the locales the keyboard types in after a language change.
     */
    public static void onSubtypeChangeEvent(List<String> locales) {
        sCurrentLocales = new ArrayList<>(locales);
    }
}
