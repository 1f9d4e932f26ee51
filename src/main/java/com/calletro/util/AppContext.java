package com.calletro.util;

import android.content.Context;

/**
 * Holds the application context for the static helpers of this SDK; set once by the host at start.
 */
public class AppContext {
    private static Context context;

    public static void set(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
