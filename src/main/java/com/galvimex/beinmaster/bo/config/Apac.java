package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Where APAC connect builds send the user, init "apac.android": {"th", "au", "nz"}. A null object
 * leaves every url null.
 */
public class Apac {
    public final String th;
    public final String au;
    public final String nz;

    public Apac(final JSONObject json) {
        th = json == null ? null : json.optString("th", null);
        au = json == null ? null : json.optString("au", null);
        nz = json == null ? null : json.optString("nz", null);
    }
}
