package com.galvimex.beinmaster.bo.home;

import org.json.JSONObject;

/**
 * One promotion of the connect home page: {"title": "...", "acf": {ACF}}.
 */
public class Promotion implements IHomeItem {
    public final String title;
    public final ACF acf;

    public Promotion(final JSONObject json) {
        title = json.optString("title");
        final JSONObject acfObject = json.optJSONObject("acf");
        acf = acfObject == null ? null : new ACF(acfObject);
    }

    @Override
    public PromotionType getType() {
        return PromotionType.PROMOTION;
    }
}
