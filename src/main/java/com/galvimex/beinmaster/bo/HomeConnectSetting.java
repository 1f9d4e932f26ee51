package com.galvimex.beinmaster.bo;

import android.content.Context;

import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import org.json.JSONObject;

/**
 * Home page of the connect app, init "home_connect": {"en": url, "fr": url, "ar": url, "other": url}.
 * The url of the current language is used, English when it has none.
 */
public class HomeConnectSetting {
    private final JSONObject json;

    public HomeConnectSetting(final JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getHomeUrl(final Context context) {
        final String url = json.optString(LocaleHelper.getCurrentLocale(context), null);
        return url != null ? url : json.optString("en", null);
    }

    public String getHomeOtherUrl() {
        return json.optString("other", null);
    }
}
