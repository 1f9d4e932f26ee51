package com.galvimex.beinmaster.bo.ssofr;

import org.json.JSONObject;

/**
 * SSO "channelStream": the stream url and its licence terms.
 */
public class ChannelStream {
    public String url;
    public String licenseType;
    public String firstPlayExpiration;
    public long expirationUtcDate;
    public String digitalVideoProtectionLevel;
    public String analogVideoProtectionLevel;
    public String newAuthToken;

    public ChannelStream() {
    }

    public ChannelStream(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        url = json.optString("url", null);
        licenseType = json.optString("licenseType", null);
        firstPlayExpiration = json.optString("firstPlayExpiration", null);
        expirationUtcDate = json.optLong("expirationUtcDate");
        digitalVideoProtectionLevel = json.optString("digitalVideoProtectionLevel", null);
        analogVideoProtectionLevel = json.optString("analogVideoProtectionLevel", null);
        newAuthToken = json.optString("newAuthToken", null);
    }
}
