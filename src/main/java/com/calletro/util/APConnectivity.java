/*
 * Reports device network state from the active NetworkInfo in ConnectivityManager: whether any
 * network is connected, whether it is wifi or mobile, and whether it counts as fast. Most methods
 * get their context from AppContext.get(), while isConnected uses the caller's context. Speed is
 * decided by isConnectionFast, which maps the network type and the mobile subtype to true or
 * false.
 */
package com.calletro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/**
 * APConnectivity is a util class to check and provide connectivity status
 */
public class APConnectivity {

    /**
     * Mobile subtype codes used as case labels in isConnectionFast; their values match the
     * TelephonyManager constants of the same names.
     */
    public static final int NETWORK_TYPE_IDEN = 11;

    public static final int NETWORK_TYPE_EVDO_B = 12;

    public static final int NETWORK_TYPE_LTE = 13;

    public static final int NETWORK_TYPE_EHRPD = 14;

    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Returns null when the service is missing, when there is no active network, or when any
     * throwable is raised during the lookup, so callers treat every failure as not connected.
     */
    @Nullable
    private static NetworkInfo getNetworkInfo() {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                networkInfo = connectivity.getActiveNetworkInfo();
            }
        } catch (Throwable ignore) {
        }
        return networkInfo;
    }

    /**
     * Uses the given context rather than AppContext; a null manager or a missing active network
     * yields false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Helper function to check connection speed
     */
    public static boolean isConnectedFast() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // Needs a connected active network and a fast type; for example, a connected mobile
            // network with subtype EDGE still returns false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                    isConnectionFast(activeNetworkInfo.getType(), activeNetworkInfo.getSubtype());
        }
        return false;
    }

    /**
     * True only when the active network is connected and its type equals the given
     * ConnectivityManager type.
     */
    private static boolean isConnectedTo(int type) {
        NetworkInfo networkInfo = getNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() &&
                networkInfo.getType() == type;
    }

    public static boolean isConnectedToMobile() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedToWifi() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI);
    }

    // Wifi is always fast; on mobile only the listed subtypes count as fast
    public static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Example: TYPE_MOBILE with subtype LTE (13) returns true, while GPRS returns false;
            // any subtype not listed, including unknown, falls to default and returns false.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case NETWORK_TYPE_EHRPD:
                    return true;
                case NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case NETWORK_TYPE_HSPAP:
                    return true;
                case NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        } else {
            // Network types other than wifi and mobile, such as ethernet, are reported as not
            // fast.
            return false;
        }
    }
}
