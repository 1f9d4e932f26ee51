package com.galvimex.beinmaster.api.sso.devices;

import org.json.JSONObject;

/**
 * One registered device of "casAvailableDevice": {"uniqueDeviceId", "name", "type", "lastLoginDate" (s)}.
 */
public class SSODevice implements IDeviceModel {
    public final String uniqueDeviceId;
    public final String name;
    public final String type;
    public final Long lastLoginDate;

    public SSODevice(final JSONObject json) {
        uniqueDeviceId = json.optString("uniqueDeviceId", null);
        name = json.optString("name", null);
        type = json.optString("type", null);
        lastLoginDate = json.has("lastLoginDate") ? json.optLong("lastLoginDate") : null;
    }
}
