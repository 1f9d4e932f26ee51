package com.galvimex.beinmaster.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Registers a receiver for connectivity changes while a screen is in front.
 */
public class NetworkHelper {

    public static class NetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(NetworkHelper.class.getSimpleName(), "network connected: " + AppHelper.isWifiConnected());
        }
    }

    public static void register(Context context, NetworkListener listener) {
        if (listener != null) {
            context.registerReceiver(listener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Unregistering a listener that is not registered is ignored.
     */
    public static void unregister(Context context, NetworkListener listener) {
        if (listener != null) {
            try {
                context.unregisterReceiver(listener);
            } catch (IllegalArgumentException e) {
                Log.w(NetworkHelper.class.getSimpleName(), "listener not registered");
            }
        }
    }
}
