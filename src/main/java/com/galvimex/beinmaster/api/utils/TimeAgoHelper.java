package com.galvimex.beinmaster.api.utils;

import com.galvimex.beinmaster.helpers.PreferenceHelper;

/**
 * The current time on the server clock: the device clock less the offset measured against the
 * Akamai time server (AkamaiRequestManager).
 */
public final class TimeAgoHelper {

    private TimeAgoHelper() {
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis() - PreferenceHelper.getAkamaiOffset() * 1000L;
    }

    public static long getCurrentTimestampSeconds() {
        return getCurrentTimestamp() / 1000L;
    }
}
