package com.calletro.plugin_manager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One entry of the plug-in configuration JSON:
 * {"identifier", "type", "class_name", "require_startup_execution", "react_native", "react_packages": [...],
 * "configuration": {...}, "default_localization": {...}}. Configuration values that are not strings are kept as
 * their JSON text.
 */
public class Plugin {

    public enum Type {GENERAL, PLAYER, ANALYTICS}

    private final String identifier;
    private final Type type;
    private final String className;
    private final boolean requireStartupExecution;
    private final boolean rnPlugin;
    private final List<String> reactPackages = new ArrayList<>();
    private final Map<String, String> configuration;
    private final Map<String, String> defaultLocalization;

    public Plugin(JSONObject json) {
        identifier = json.optString("identifier");
        type = parseType(json.optString("type", "general"));
        className = json.optString("class_name", null);
        requireStartupExecution = json.optBoolean("require_startup_execution");
        rnPlugin = json.optBoolean("react_native");
        JSONArray packages = json.optJSONArray("react_packages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            reactPackages.add(packages.optString(i));
        }
        configuration = toMap(json.optJSONObject("configuration"));
        defaultLocalization = toMap(json.optJSONObject("default_localization"));
    }

    private static Type parseType(String value) {
        try {
            return Type.valueOf(value.toUpperCase(java.util.Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return Type.GENERAL;
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key).toString());
            }
        }
        return map;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Type getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public boolean isRequireStartupExecution() {
        return requireStartupExecution;
    }

    public boolean isRNPlugin() {
        return rnPlugin;
    }

    public List<String> getReactPackages() {
        return reactPackages;
    }

    public Map<String, String> getConfiguration() {
        return configuration;
    }

    public Map<String, String> getDefaultLocalization() {
        return defaultLocalization;
    }
}
