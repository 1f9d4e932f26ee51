/*
 * Chooses and applies the app's locale from the stored available localizations, a locale property
 * and the device locale, and exposes the resulting application locale. initLocale prefers the
 * device locale when its language prefixes any stored localization. Otherwise it applies the
 * configured locale to the app's resources, and failing that it falls back to the device locale.
 * AppContext must be set before these resource lookups.
 */
package com.calletro.app;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.calletro.util.APLogger;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Locale;

public class CustomApplication {
    public static final String TAG = "CustomApplication";

    public static final String HEBREW_CODE = "he";
    public static final String LEGACY_HEBREW_CODE = "iw";

    public static void initLocale() {

        Locale deviceLocale = getDefaultDeviceLocale();

        List<String> storedAvailableLocalizations = AppData.getAvailableLocalizations();

        if (!storedAvailableLocalizations.isEmpty()) {

            String systemLocationIsoCode = deviceLocale.getLanguage().toLowerCase(Locale.ENGLISH);

            for (String needle : storedAvailableLocalizations) {

                // Prefix match on lower-cased codes, so device language en matches a stored en-GB.
                // This branch records the device locale in AppData without touching the resources
                // configuration.
                if (needle.toLowerCase(Locale.ENGLISH).startsWith(systemLocationIsoCode)) {
                    AppData.setLocale(deviceLocale);
                    return;
                }
            }
        }

        String applicationLocale = AppData.getProperty("locale");

        if (!StringUtil.isEmpty(applicationLocale)) {
            Locale appLocale = new Locale(applicationLocale);
            AppData.setLocale(appLocale);
            setApplicationLocale(appLocale);
            APLogger.info(TAG, "Application locale was set to "+appLocale.toString());
        } else {
            APLogger.warn(TAG, "Failed to set default locale, falling back to system");
            AppData.setLocale(deviceLocale);
        }
    }
    /**
     * Returns the language code of the application locale, without the region code,
     * mapping the legacy Hebrew code to the current one.
     */
    public static String getApplicationLocaleString() {

        Locale applicationLocale = getApplicationLocale();

        if (applicationLocale != null) {
            String languageCode = applicationLocale.getLanguage();
            // Locale.getLanguage can report Hebrew by the legacy iw code, so it is returned as he.
            return LEGACY_HEBREW_CODE.equals(languageCode) ? HEBREW_CODE : languageCode;
        }

        return null;
    }

    @NonNull
    public static Locale getApplicationLocale() {
        Locale locale;

        if ((locale = getAppConfiguration().locale) == null) {
            locale = getDefaultDeviceLocale();
        }

        return locale;
    }


    @NonNull
    public static Locale getDefaultDeviceLocale() {
        // Reads the system resources, so it reflects the device setting even after
        // setApplicationLocale changes the app's own configuration.
        return Resources.getSystem().getConfiguration().locale;
    }

    public static void setApplicationLocale(Locale locale) {
        Configuration config = getAppConfiguration();
        // The Configuration from getAppConfiguration is changed in place, then pushed back through
        // updateConfiguration so the resources reload with the new locale.
        config.locale = locale;
        AppContext.get().getResources().updateConfiguration(config, null);
    }

    public static Configuration getAppConfiguration() {
        Resources resources = AppContext.get().getResources();
        return resources.getConfiguration();
    }
}
