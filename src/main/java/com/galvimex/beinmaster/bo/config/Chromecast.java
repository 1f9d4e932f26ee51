package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Cast receiver application ids per region, init "chromecast": {"mena": "...", "fr": "...", ...}.
 */
public class Chromecast {
    public final String menaAppId;
    public final String frAppId;
    public final String caAppId;
    public final String usAppId;
    public final String auAppId;
    public final String nzAppId;
    public final String phAppId;
    public final String thAppId;
    public final String idAppId;
    public final String hkAppId;
    public final String myAppId;

    public Chromecast() {
        this(new JSONObject());
    }

    public Chromecast(final JSONObject json) {
        menaAppId = json.optString("mena", null);
        frAppId = json.optString("fr", null);
        caAppId = json.optString("ca", null);
        usAppId = json.optString("us", null);
        auAppId = json.optString("au", null);
        nzAppId = json.optString("nz", null);
        phAppId = json.optString("ph", null);
        thAppId = json.optString("th", null);
        idAppId = json.optString("id", null);
        hkAppId = json.optString("hk", null);
        myAppId = json.optString("my", null);
    }
}
