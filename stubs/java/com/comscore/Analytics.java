// Stand-in for the comScore analytics SDK (com.comscore:android-analytics is not served here):
// counts the app's foreground sessions locally; nothing is sent.
package com.comscore;

public class Analytics {

    private static int sForegroundCount;
    private static boolean sDisabled;

    public static synchronized void notifyEnterForeground() {
        if (!sDisabled) {
            sForegroundCount++;
        }
    }

    public static synchronized void notifyExitForeground() {
        if (!sDisabled && sForegroundCount > 0) {
            sForegroundCount--;
        }
    }

    public static synchronized void disable() {
        sDisabled = true;
        sForegroundCount = 0;
    }

    public static synchronized boolean isInForeground() {
        return sForegroundCount > 0;
    }
}
