package com.galvimex.beinmaster.bo.about;

import org.json.JSONObject;

/**
 * About links per region and language, init "about_content"/"about_connect":
 * {"mena_en": {...}, "mena_fr", "mena_ar", "france", "us_en", "us_es", "canada", "australia",
 * "hongkong", "indonesia", "indonesia_en", "malaysia", "newzealand", "philippines", "thailand",
 * "thailand_en"}. A missing entry gives an empty item.
 */
public class AboutData {
    public final AboutDataItem menaEN;
    public final AboutDataItem menaFR;
    public final AboutDataItem menaAR;
    public final AboutDataItem france;
    public final AboutDataItem USAEN;
    public final AboutDataItem USAES;
    public final AboutDataItem australia;
    public final AboutDataItem canada;
    public final AboutDataItem hongkong;
    public final AboutDataItem indonesia;
    public final AboutDataItem indonesiaEN;
    public final AboutDataItem malasya;
    public final AboutDataItem newZeland;
    public final AboutDataItem philippines;
    public final AboutDataItem thailand;
    public final AboutDataItem thailandEN;

    public AboutData(final JSONObject json) {
        menaEN = item(json, "mena_en");
        menaFR = item(json, "mena_fr");
        menaAR = item(json, "mena_ar");
        france = item(json, "france");
        USAEN = item(json, "us_en");
        USAES = item(json, "us_es");
        australia = item(json, "australia");
        canada = item(json, "canada");
        hongkong = item(json, "hongkong");
        indonesia = item(json, "indonesia");
        indonesiaEN = item(json, "indonesia_en");
        malasya = item(json, "malaysia");
        newZeland = item(json, "newzealand");
        philippines = item(json, "philippines");
        thailand = item(json, "thailand");
        thailandEN = item(json, "thailand_en");
    }

    private static AboutDataItem item(final JSONObject json, final String key) {
        return new AboutDataItem(json == null ? null : json.optJSONObject(key));
    }
}
