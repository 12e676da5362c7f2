package com.zennobex.keyboardtrace;

import android.content.Context;

/**
 * Holds the application context for the trace SDK, set when collection is switched on or when a
 * trace worker starts. Null until then.
 */
public class KeyboardTraceInternal {
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
