// Stand-in for Fabric's Crashlytics SDK (its repository is not reachable): logs the exception
// locally instead of reporting it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
