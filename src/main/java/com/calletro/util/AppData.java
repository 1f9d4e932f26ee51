package com.calletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's build properties (handed in by the host) and the data the loader keeps: remote configuration,
 * available localizations, locale and the localization provider.
 */
public class AppData {
    private static final String PREFS = "calletro_app_data";
    private static final String KEY_LOCALIZATIONS = "available_localizations";
    private static final String KEY_REMOTE_CONFIGURATION = "remote_configuration";

    public enum ApplicationStore {android, amazon}

    public interface ILocalizationProvider {
        String get(String key, String fallback);
    }

    private static final Map<String, String> properties = new HashMap<>();
    private static String remoteConfigurationJson;
    private static List<String> availableLocalizations;
    private static Locale locale;
    private static ILocalizationProvider appLocalization;

    public static void setProperties(Map<String, String> values) {
        properties.putAll(values);
    }

    public static String getProperty(String key) {
        return properties.get(key);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = properties.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * The "store" property: "amazon" for Fire OS builds, else Google Play.
     */
    public static ApplicationStore getApplicationStore() {
        return "amazon".equalsIgnoreCase(getProperty("store")) ? ApplicationStore.amazon : ApplicationStore.android;
    }

    public static String getRemoteConfigurationJson() {
        if (remoteConfigurationJson == null) {
            remoteConfigurationJson = prefs().getString(KEY_REMOTE_CONFIGURATION, null);
        }
        return remoteConfigurationJson;
    }

    public static void setRemoteConfigurationJson(String json) {
        remoteConfigurationJson = json;
    }

    public static List<String> getAvailableLocalizations() {
        if (availableLocalizations == null) {
            String stored = prefs().getString(KEY_LOCALIZATIONS, "");
            return TextUtils.isEmpty(stored) ? new ArrayList<String>() : Arrays.asList(stored.split(","));
        }
        return availableLocalizations;
    }

    public static void setAvailableLocalizations(List<String> localizations) {
        availableLocalizations = localizations;
    }

    /**
     * Keeps the loaded remote configuration and localizations for the next start.
     */
    public static void persistAppData(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REMOTE_CONFIGURATION, remoteConfigurationJson)
                .putString(KEY_LOCALIZATIONS, availableLocalizations == null ? "" : TextUtils.join(",", availableLocalizations))
                .apply();
    }

    public static Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public static void setLocale(Locale value) {
        locale = value;
    }

    public static ILocalizationProvider getAppLocalization() {
        return appLocalization;
    }

    public static void setAppLocalization(ILocalizationProvider provider) {
        appLocalization = provider;
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
