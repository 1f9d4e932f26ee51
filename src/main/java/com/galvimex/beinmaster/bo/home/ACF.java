package com.galvimex.beinmaster.bo.home;

import org.json.JSONObject;

/**
 * Custom fields of a promotion ("acf"): {"top_title", "text", "alt_text", "hero_image",
 * "alt_hero_image", "promo_image", "logo_image", "start_date", "end_date"}, the images as URLs and
 * the dates in milliseconds.
 */
public class ACF {
    public String topTitle;
    public String text;
    public String altText;
    public String heroImageInfo;
    public String altHeroImageInfo;
    public String promoImageInfo;
    public String logoImageInfo;
    public long startDate;
    public long endDate;

    public ACF(final JSONObject json) {
        topTitle = json.optString("top_title");
        text = json.optString("text");
        altText = json.optString("alt_text");
        heroImageInfo = json.optString("hero_image");
        altHeroImageInfo = json.optString("alt_hero_image");
        promoImageInfo = json.optString("promo_image");
        logoImageInfo = json.optString("logo_image");
        startDate = json.optLong("start_date");
        endDate = json.optLong("end_date");
    }
}
