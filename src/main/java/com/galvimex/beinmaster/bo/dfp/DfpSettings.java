package com.galvimex.beinmaster.bo.dfp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Ad units by tag: {"<tag>": {DfpItem}, ...}.
 */
public class DfpSettings {
    private final Map<String, DfpItem> items = new HashMap<>();

    public DfpSettings(final JSONObject json) {
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            final String key = it.next();
            final JSONObject item = json.optJSONObject(key);
            if (item != null) {
                items.put(key, new DfpItem(item));
            }
        }
    }

    public DfpItem getDfpItem(final String tag) {
        return items.get(tag);
    }
}
