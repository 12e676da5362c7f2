/*
 * Exposes the running device's API level as a constant that is read once, when the class loads.
 */
package com.zennobex.common.utils;

import android.os.Build;

public class BuildCompatUtils {
    public static final int EFFECTIVE_SDK_INT = Build.VERSION.SDK_INT;
}
