// Stand-in for the HSS secure player SDK (com.cytavex.splayer), not served by any registry. The real one opens a PlayReady
// DRM context in its native library; there is no DRM here, so no context is ever created (handle 0).
package com.cytavex.splayer;

import android.content.Context;

public class LgySDRMPlayer {

    public static void setPRLogsEnabled(boolean enabled) {
    }

    public static int createStandaloneSDRMContext(String storePath, byte[] deviceId, Context context) {
        return 0;
    }

    public static void setCustomDRMCredentialsHandler(int contextHandle, DRMCredentialsHandler handler) {
    }

    public static int retrieveDRMContext(int contextHandle) {
        return 0;
    }
}
