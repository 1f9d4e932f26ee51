package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Cast receiver application ids per region, init "chromecast": {"mena_app_id": "...", "fr_app_id": "...", ...}.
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
        menaAppId = json.optString("mena_app_id", null);
        frAppId = json.optString("fr_app_id", null);
        caAppId = json.optString("ca_app_id", null);
        usAppId = json.optString("us_app_id", null);
        auAppId = json.optString("au_app_id", null);
        nzAppId = json.optString("nz_app_id", null);
        phAppId = json.optString("ph_app_id", null);
        thAppId = json.optString("th_app_id", null);
        idAppId = json.optString("id_app_id", null);
        hkAppId = json.optString("hk_app_id", null);
        myAppId = json.optString("my_app_id", null);
    }
}
