/*
 * Holds nine URL strings read from a JSON object under fixed keys. They form three kinds (plain,
 * slug and page), one of each for every AboutDataType case, and two lookup methods pick the plain
 * or page URL for a given type. Both constructors leave every field null when no JSON is given,
 * while a present object yields "" rather than null for any missing key.
 */
package com.galvimex.beinmaster.bo.about;

import org.json.JSONObject;

public class AboutDataItem {

    /**
     * JSON keys read by the JSONObject constructor, one per field below and in the same order.
     */
    public static final String FAQ_URL = "fac";
    public static final String TC_URL = "tc";
    public static final String PRIVACY_POLICY_URL = "pp";

    public static final String FAQ_SLUG_URL = "fac_slug";
    public static final String TC_SLUG_URL = "tc_slug";
    public static final String PRIVACY_POLICY_SLUG_URL = "pp_slug";

    public static final String FAQ_PAGE_URL = "fac_page";
    public static final String TC_PAGE_URL = "tc_page";
    public static final String PP_PAGE_URL = "pp_page";

    public final String facUrl;
    public final String tcUrl;
    public final String ppUrl;

    public final String facSlugUrl;
    public final String tcSlugUrl;
    public final String ppSlugUrl;

    public final String facPageUrl;
    public final String tcPageUrl;
    public final String ppPageUrl;

    public AboutDataItem() {
        facUrl = null;
        tcUrl = null;
        ppUrl = null;
        facSlugUrl = null;
        tcSlugUrl = null;
        ppSlugUrl = null;
        facPageUrl = null;
        tcPageUrl = null;
        ppPageUrl = null;
    }

    /**
     * Maps FAQ to facUrl, PRIVACY_POLICY to ppUrl and TERMS_CONDITION to tcUrl, and any other
     * constant to null; a null argument throws NullPointerException, since a switch on an enum
     * dereferences it.
     */
    public String getDataByType(final AboutDataType dataType) {
        switch (dataType) {
            case FAQ:
                return facUrl;
            case PRIVACY_POLICY:
                return ppUrl;
            case TERMS_CONDITION:
                return tcUrl;
            default:
                return null;
        }
    }

    /**
     * Uses the same type mapping as getDataByType but returns the page URLs, so FAQ gives
     * facPageUrl.
     */
    public String getSmileDataByType(final AboutDataType aboutType) {
        switch (aboutType) {
            case FAQ:
                return facPageUrl;
            case PRIVACY_POLICY:
                return ppPageUrl;
            case TERMS_CONDITION:
                return tcPageUrl;
            default:
                return null;
        }
    }

    public AboutDataItem(final JSONObject data) {
        if (data != null) {
            // optString returns "" for an absent key, so {"tc":"x"} leaves facUrl as "" and tcUrl
            // as "x".
            facUrl = data.optString(FAQ_URL);
            tcUrl = data.optString(TC_URL);
            ppUrl = data.optString(PRIVACY_POLICY_URL);
            facSlugUrl = data.optString(FAQ_SLUG_URL);
            tcSlugUrl = data.optString(TC_SLUG_URL);
            ppSlugUrl = data.optString(PRIVACY_POLICY_SLUG_URL);
            facPageUrl = data.optString(FAQ_PAGE_URL);
            tcPageUrl = data.optString(TC_PAGE_URL);
            ppPageUrl = data.optString(PP_PAGE_URL);
        } else {
            facUrl = null;
            tcUrl = null;
            ppUrl = null;
            facSlugUrl = null;
            tcSlugUrl = null;
            ppSlugUrl = null;
            facPageUrl = null;
            tcPageUrl = null;
            ppPageUrl = null;
        }
    }
}
