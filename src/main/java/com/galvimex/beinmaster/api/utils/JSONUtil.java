package com.galvimex.beinmaster.api.utils;

import org.json.JSONObject;

/**
 * Null-safe reads from JSON objects. A path walks nested objects; the last name is the value read.
 * A missing object or key gives null (strings) or the default (numbers, booleans).
 */
public final class JSONUtil {

    private JSONUtil() {
    }

    private static JSONObject parent(JSONObject json, final String... path) {
        for (int i = 0; json != null && i < path.length - 1; i++) {
            json = json.optJSONObject(path[i]);
        }
        return json;
    }

    public static String manageString(final JSONObject json, final String... path) {
        final JSONObject parent = parent(json, path);
        final String key = path[path.length - 1];
        if (parent == null || parent.isNull(key)) {
            return null;
        }
        return parent.optString(key, null);
    }

    public static int manageInt(final JSONObject json, final String key) {
        return manageInt(json, key, 0);
    }

    public static int manageInt(final JSONObject json, final String key, final int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static int manageInt(final JSONObject json, final int def, final String... path) {
        return manageInt(parent(json, path), path[path.length - 1], def);
    }

    public static long manageLong(final JSONObject json, final String key) {
        return json == null ? 0 : json.optLong(key, 0);
    }

    public static boolean manageBoolean(final JSONObject json, final String key, final boolean def) {
        return json == null ? def : json.optBoolean(key, def);
    }

    public static boolean manageBoolean(final JSONObject json, final boolean def, final String... path) {
        return manageBoolean(parent(json, path), path[path.length - 1], def);
    }
}
