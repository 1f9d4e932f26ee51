/*
 * Ties the app's language and region to Locale objects and string codes. createLocale pairs a
 * language with the country of the region AppHelper reports. onAttach and setLocale apply the
 * stored language by building a configuration context, and they also reset the JVM default Locale.
 * The getDefault*Language methods read that same default, so after a locale has been applied they
 * return the applied language rather than the device's. Other methods build the language strings
 * for the on-demand and push layers and send the push tags through OneSignal.
 */
package com.galvimex.beinmaster.helpers.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.onesignal.OneSignal;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Region codes returned by getCurrentLocale; LOCALE_FR is its fallback.
     */
    public static final String LOCALE_FR = "france";
    public static final String LOCALE_MENA_AR = "ar";
    public static final String LOCALE_MENA_EN = "en";
    public static final String LOCALE_MENA_FR = "fr";
    public static final String LOCALE_US_EN = "us";
    public static final String LOCALE_US_ES = "us-es";
    public static final String LOCALE_CA = "ca";
    public static final String LOCALE_NZ = "nz";
    public static final String LOCALE_HK = "hk";
    public static final String LOCALE_PH = "ph";
    public static final String LOCALE_AU = "au";
    public static final String LOCALE_TH = "th";
    public static final String LOCALE_MY = "my";

    public static final String LANGUAGE_TH = "th";
    /**
     * Indonesian is "in", the code Locale.getLanguage reports for Indonesian on Android.
     */
    public static final String LANGUAGE_ID = "in";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_EN = "en";

    public static final String LOCALE_ID = "in";
    /**
     * Region codes with an "-en" suffix mark the English variant of Indonesia and Thailand.
     */
    public static final String LOCALE_ID_EN = "in-en";
    public static final String LOCALE_TH_EN = "th-en";

    /**
     * The first matching region picks the country code; with no match the Locale carries the
     * language alone. Example: "fr" in Canada gives fr_CA.
     */
    public static Locale createLocale(Context context, String language) {
        if (AppHelper.isFrance(context)) {
            return new Locale(language, "FR");
        } else if (AppHelper.isAustralia(context)) {
            return new Locale(language, "AU");
        } else if (AppHelper.isThailand(context)) {
            return new Locale(language, "TH");
        } else if (AppHelper.isIndonesia(context)) {
            return new Locale(language, "ID");
        } else if (AppHelper.isNewZealand(context)) {
            return new Locale(language, "NZ");
        } else if (AppHelper.isCanada(context)) {
            return new Locale(language, "CA");
        } else if (AppHelper.isUsa(context)) {
            return new Locale(language, "US");
        } else if (AppHelper.isHongkong(context)) {
            return new Locale(language, "HK");
        } else if (AppHelper.isPhilippines(context)) {
            return new Locale(language, "PH");
        } else if (AppHelper.isMalaysia(context)) {
            return new Locale(language, "MY");
        } else {
            return new Locale(language);
        }
    }

    public static String getCurrentLocale(Context context) {
        // Reads the application instance's resource configuration, not the passed context, so a
        // wrapped context with another locale does not change the result.
        String currentLocale = MelsazaApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (AppHelper.isMena()) {
            if (TextUtils.equals(currentLocale, LOCALE_MENA_AR)) {
                return LOCALE_MENA_AR;
            } else if (TextUtils.equals(currentLocale, LOCALE_MENA_FR)) {
                return LOCALE_MENA_FR;
            }

            return LOCALE_MENA_EN;
        } else if (AppHelper.isUsa()) {
            // In the USA any language other than English maps to us-es.
            if (TextUtils.equals(currentLocale, LANGUAGE_EN)) {
                return LOCALE_US_EN;
            } else {
                return LOCALE_US_ES;
            }
        } else if (AppHelper.isNewZealand()) {
            return LOCALE_NZ;
        } else if (AppHelper.isAustralia()) {
            return LOCALE_AU;
        } else if (AppHelper.isThailand()) {
            if (TextUtils.equals(currentLocale, LANGUAGE_EN)) {
                return LOCALE_TH_EN;
            } else {
                return LOCALE_TH;
            }
        } else if (AppHelper.isIndonesia()) {
            if (TextUtils.equals(currentLocale, LANGUAGE_EN)) {
                return LOCALE_ID_EN;
            } else {
                return LOCALE_ID;
            }
        } else if (AppHelper.isCanada()) {
            return LOCALE_CA;
        } else if (AppHelper.isHongkong()) {
            return LOCALE_HK;
        } else if (AppHelper.isPhilippines()) {
            return LOCALE_PH;
        } else if (AppHelper.isMalaysia()) {
            return LOCALE_MY;
        }
        return LOCALE_FR;
    }

    /**
     * Keeps the device language only when it is Indonesian, so "fr" or an empty code gives "en".
     */
    public static String getDefaultIndonesiaLanguage() {
        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case LANGUAGE_ID:
                return language;
        }

        return LANGUAGE_EN;
    }

    public static String getDefaultMenaLanguage() {
        String language = Locale.getDefault().getLanguage();

        // "ar" and "fr" pass through; anything else gives "en".
        switch (language) {
            case LOCALE_MENA_AR:
            case LOCALE_MENA_FR:
                return language;
        }

        return LOCALE_MENA_EN;
    }

    public static String getDefaultUSALanguage() {
        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case LANGUAGE_ES:
                return language;
        }

        return LANGUAGE_EN;
    }

    public static String getDefaultThailandLanguage() {
        String language = Locale.getDefault().getLanguage();

        switch (language) {
            case LANGUAGE_TH:
                return language;
        }

        return LANGUAGE_EN;
    }

    public static String getLanguage(final Context context)  {
        return PreferenceHelper.getLanguage(context);
    }

    public static String getLanguageForPush(boolean form) {
        // With form set in France, "fr" becomes "fr-FR". Otherwise the stored language is returned
        // bare.
        if (AppHelper.isFrance() && form) {
            return PreferenceHelper.getLanguage() + "-FR";
        }
        return PreferenceHelper.getLanguage();
    }

    /**
     * France uses a fixed resource string; every other region sends the stored region preference.
     */
    private static String getRegionForPush(final Context context) {
        if (AppHelper.isFrance()) {
            return context.getString(R.string.push_france_region_string);
        }

        return PreferenceHelper.getRegion();
    }

    /**
     * Returns three-letter language codes. France always gets "fra". MENA follows the stored
     * language, and anything unmatched, inside or outside MENA, gets "eng".
     */
    public static String getOnDemandLanguage() {
        if (AppHelper.isFrance()) {
            return "fra";
        } else {
            if (isMenaEnglish()) {
                return "eng";
            } else if (isMenaFrance()) {
                return "fra";
            } else if (isMenaArabic()) {
                return "ara";
            }
        }
        return "eng";
    }

    public static boolean isMenaFrance() {
        // Case-insensitive match against the stored language; always false outside MENA, as are
        // the two checks below.
        return AppHelper.isMena()
                && PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LOCALE_MENA_FR);
    }

    public static boolean isMenaEnglish() {
        return AppHelper.isMena()
                && PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LOCALE_MENA_EN);
    }

    public static boolean isMenaArabic() {
        return AppHelper.isMena()
                && PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LOCALE_MENA_AR);
    }

    public static void initPushLocale(final Context context) {
        final JSONObject jsonObject = new JSONObject();
        // If a put throws, the error is only logged and whatever was already added is still sent.
        try {
            jsonObject.put("language", LocaleHelper.getLanguageForPush(true));
            jsonObject.put("region", LocaleHelper.getRegionForPush(context));
        } catch (final JSONException e) {
            Log.e(LocaleHelper.class.getSimpleName(), "Error send OneSignal region TAG", e);
        }
        OneSignal.sendTags(jsonObject);
    }

    /**
     * Returns a new context whose resources use the stored language. Callers must use the returned
     * context, since the one passed in is not changed.
     */
    public static Context onAttach(Context context) {
        final String lang = PreferenceHelper.getLanguage(context);
        return setLocale(context, lang);
    }

    public static Context setLocale(Context context, String language) {
        return updateResourcesLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = createLocale(context, language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public static Context updateResourcesLegacy(Context context, String language) {
         Locale locale = createLocale(context, language);
         // Locale.setDefault changes the process-wide default, which the getDefault*Language
         // methods then see.
         Locale.setDefault(locale);

         Resources resources = context.getResources();

         // Copies the configuration so the original context's resources keep their locale. Layout
         // direction is not set here.
         Configuration configuration = new Configuration(resources.getConfiguration());
         configuration.setLocale(locale);

         return context.createConfigurationContext(configuration);
    }
}
