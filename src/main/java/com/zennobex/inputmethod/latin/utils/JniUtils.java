package com.zennobex.inputmethod.latin.utils;

import com.zennobex.engine.setup.NativeLoader;

public final class JniUtils {
    private JniUtils() {
    }

    public static void loadNativeLibrary() {
        NativeLoader.Companion.loadZenginedict();
    }
}
