package com.galvimex.beinmaster.bo.home;

import org.json.JSONObject;

/**
 * One promotion of the Tucano home content: {"title": "...", "image": "url"}.
 */
public class HomePromotionItem implements IHomeItem {
    private final String title;
    private final String imageURL;

    public HomePromotionItem(final JSONObject json) {
        title = json.optString("title", null);
        imageURL = json.optString("image", null);
    }

    public String getTitle() {
        return title;
    }

    public String getImageURL() {
        return imageURL;
    }

    @Override
    public PromotionType getType() {
        return PromotionType.PROMOTION;
    }
}
