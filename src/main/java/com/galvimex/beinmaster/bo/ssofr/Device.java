package com.galvimex.beinmaster.bo.ssofr;

import org.json.JSONObject;

/**
 * One registered device: {"uniqueDeviceId", "name", "type", "lastLoginDate" (s)}.
 */
public class Device {
    public String uniqueDeviceId;
    public String name;
    public String type;
    public long lastLoginDate;

    public Device() {
    }

    public Device(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        uniqueDeviceId = json.optString("uniqueDeviceId", null);
        name = json.optString("name", null);
        type = json.optString("type", null);
        lastLoginDate = json.optLong("lastLoginDate");
    }
}
