package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * AlphaNetworks (Tucano/SSO) platform per region, init "alpha_networks_dash":
 * {"mena": {"platform_url", "hss_key", "chromecast_key"}, "fr": {...}, ...}. A missing region gives
 * an entry with null values.
 */
public class AlphaNetworkConfig {

    public static class Platform {
        public final String platformUrl;
        public final String hssKey;
        public final String chromecastKey;

        Platform(final JSONObject json) {
            platformUrl = json == null ? null : json.optString("platform_url", null);
            hssKey = json == null ? null : json.optString("hss_key", null);
            chromecastKey = json == null ? null : json.optString("chromecast_key", null);
        }
    }

    public final Platform mena;
    public final Platform ca;
    public final Platform us;
    public final Platform fr;
    public final Platform nz;
    public final Platform au;
    public final Platform th;
    public final Platform id;
    public final Platform hk;
    public final Platform ph;
    public final Platform my;

    public AlphaNetworkConfig() {
        this(new JSONObject());
    }

    public AlphaNetworkConfig(final JSONObject json) {
        mena = new Platform(json.optJSONObject("mena"));
        ca = new Platform(json.optJSONObject("ca"));
        us = new Platform(json.optJSONObject("us"));
        fr = new Platform(json.optJSONObject("fr"));
        nz = new Platform(json.optJSONObject("nz"));
        au = new Platform(json.optJSONObject("au"));
        th = new Platform(json.optJSONObject("th"));
        id = new Platform(json.optJSONObject("id"));
        hk = new Platform(json.optJSONObject("hk"));
        ph = new Platform(json.optJSONObject("ph"));
        my = new Platform(json.optJSONObject("my"));
    }
}
