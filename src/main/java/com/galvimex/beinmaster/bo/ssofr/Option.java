package com.galvimex.beinmaster.bo.ssofr;

import org.json.JSONObject;

/**
 * An active product or one of its options: {"optionId", "productId", "name", "validFrom" (s), "validTo" (s)}.
 */
public class Option {
    public int optionId;
    public int productId;
    public String name;
    public long validFrom;
    public long validTo;

    public Option() {
    }

    public Option(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        optionId = json.optInt("optionId");
        productId = json.optInt("productId");
        name = json.optString("name", null);
        validFrom = json.optLong("validFrom");
        validTo = json.optLong("validTo");
    }
}
