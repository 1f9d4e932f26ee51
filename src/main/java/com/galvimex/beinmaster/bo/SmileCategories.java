package com.galvimex.beinmaster.bo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Init "smile_categories": category name to Smile category id.
 */
public class SmileCategories {
    public final Map<String, String> categories = new HashMap<>();

    public SmileCategories(final JSONObject json) {
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            final String key = it.next();
            categories.put(key, json.optString(key));
        }
    }
}
