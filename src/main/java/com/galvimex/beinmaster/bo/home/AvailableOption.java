package com.galvimex.beinmaster.bo.home;

import org.json.JSONObject;

/**
 * One offer of the Tucano "availableOffers": {"id", "name", "price"}.
 */
public class AvailableOption {
    public final int id;
    public final String name;
    public final String price;

    public AvailableOption(final JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        price = json.optString("price");
    }
}
