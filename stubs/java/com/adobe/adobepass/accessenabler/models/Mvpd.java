// Stand-in for the Adobe Pass AccessEnabler SDK (not served by any registry): a TV provider (MVPD).
package com.adobe.adobepass.accessenabler.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Mvpd {

    private final String id;
    private final String displayName;
    private final String logoUrl;

    public Mvpd(String id, String displayName, String logoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.logoUrl = logoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String serialize() {
        try {
            return new JSONObject().put("id", id).put("displayName", displayName).put("logoUrl", logoUrl).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static Mvpd deserialze(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new Mvpd(json.optString("id"), json.optString("displayName"), json.optString("logoUrl"));
        } catch (JSONException e) {
            return null;
        }
    }
}
