package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Init "force_update_settings": {"global": {"min_version", "current_version"}}. A missing "global"
 * stays null, so no update is asked.
 */
public class ForceUpdateSettings {
    public final ForceUpdateBuild global;

    public ForceUpdateSettings(final JSONObject json) {
        final JSONObject global = json.optJSONObject("global");
        this.global = global == null ? null : new ForceUpdateBuild(global);
    }
}
