/*
 * Picks the EPG site id string and provider name for the running app. Each site-id method checks
 * region flags from AppHelper in a fixed order, and the first match wins. Thailand, Indonesia and
 * the USA also check the stored language preference, compared case-insensitively. The methods
 * differ in region order, in which regions they cover, and in fallback. getSiteId is the only one
 * that can return the Arabic or French MENA ids.
 */
package com.galvimex.beinmaster.helpers.locale;

import android.content.Context;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public class LocaleEPGHelper {

    /**
     * Provider names; getEPGProvider returns one of these two.
     */
    public static final String PROVIDER_MENA_AR_EN = "mena-en-ar";
    public static final String PROVIDER_FRANCE = "plurimedia-france";

    /**
     * Site ids are kept as strings; every site-id method here returns one of these constants.
     */
    public static final String LOCALE_SITE_FRANCE = "2";
    public static final String LOCALE_MENA_SITE_AR = "3";
    public static final String LOCALE_MENA_SITE_EN = "4";
    public static final String LOCALE_MENA_SITE_FR = "5";
    public static final String LOCALE_SITE_US_EN = "6";
    public static final String LOCALE_SITE_US_ES = "7";
    public static final String LOCALE_SITE_CA = "8";
    public static final String LOCALE_SITE_NZ = "9";
    public static final String LOCALE_SITE_HK = "10";
    public static final String LOCALE_SITE_PH = "11";
    public static final String LOCALE_SITE_TH = "12";
    public static final String LOCALE_SITE_TH_EN = "12";
    public static final String LOCALE_SITE_ID = "13";
    public static final String LOCALE_SITE_AU = "1";
    public static final String LOCALE_SITE_MY = "16";

    /**
     * Returned for Indonesia when the stored language matches English.
     */
    public static final String LOCALE_SITE_ID_EN = "14";

    /**
     * Site Id for Channels EPG
     * @return String representing EPG site id
     */
    public static String getChannelsEPGSiteId(final Context context) {
        if (AppHelper.isGlobalBuild()) {
            if (AppHelper.isAustralia()) {
                return LOCALE_SITE_AU;
            } else if (AppHelper.isThailand()) {
                return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_en)) ? LOCALE_SITE_TH_EN : LOCALE_SITE_TH;
            } else if (AppHelper.isIndonesia()) {
                return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_en)) ? LOCALE_SITE_ID_EN : LOCALE_SITE_ID;
            } else if (AppHelper.isCanada()) {
                return LOCALE_SITE_CA;
            } else if (AppHelper.isNewZealand()) {
                return LOCALE_SITE_NZ;
            } else if (AppHelper.isMalaysia()) {
                return LOCALE_SITE_MY;
            } else if (AppHelper.isUsa()) {
                return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_es)) ? LOCALE_SITE_US_ES : LOCALE_SITE_US_EN;
            } else {
                return LOCALE_SITE_FRANCE;
            }
        } else {
            return LOCALE_MENA_SITE_EN;
        }
    }

    /**
     * Site Id for Channels content EPG
     * @return String representing EPG site id
     */
    public static String getChannelsContentEPGSiteId(final Context context) {

        if (AppHelper.isFrance()) {
            return LOCALE_SITE_FRANCE;
        }

        if (AppHelper.isAustralia()) {
            return LOCALE_SITE_AU;
        }

        if (AppHelper.isThailand()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_en)) ? LOCALE_SITE_TH_EN : LOCALE_SITE_TH;
        }

        if (AppHelper.isIndonesia()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_en)) ? LOCALE_SITE_ID_EN : LOCALE_SITE_ID;
        }

        if (AppHelper.isHongkong()) {
            return LOCALE_SITE_HK;
        }

        if (AppHelper.isPhilippines()) {
            return LOCALE_SITE_PH;
        }

        if (AppHelper.isCanada()) {
            return LOCALE_SITE_CA;
        }

        if(AppHelper.isNewZealand()) {
            return LOCALE_SITE_NZ;
        }

        if(AppHelper.isMalaysia()) {
            return LOCALE_SITE_MY;
        }

        if (AppHelper.isUsa()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_es)) ? LOCALE_SITE_US_ES : LOCALE_SITE_US_EN;
        }

        return LOCALE_MENA_SITE_EN;
    }

    /**
     * Compares against LocaleHelper constants rather than resource strings. In MENA, "ar" and "fr"
     * pick their own ids; any other language, or a region not listed, falls to the English MENA
     * id.
     */
    public static String getSiteId(Context context) {
        if (AppHelper.isFrance()) {
            return LOCALE_SITE_FRANCE;
        } else if (AppHelper.isAustralia()) {
            return LOCALE_SITE_AU;
        } else if (AppHelper.isThailand()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LANGUAGE_EN) ? LOCALE_SITE_TH_EN : LOCALE_SITE_TH;
        } else if (AppHelper.isIndonesia()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LANGUAGE_EN) ? LOCALE_SITE_ID_EN : LOCALE_SITE_ID;
        } else if (AppHelper.isHongkong()) {
            return LOCALE_SITE_HK;
        } else if (AppHelper.isPhilippines()) {
            return LOCALE_SITE_PH;
        } else if (AppHelper.isCanada()) {
            return LOCALE_SITE_CA;
        } else if(AppHelper.isNewZealand()) {
            return LOCALE_SITE_NZ;
        } else if(AppHelper.isMalaysia()) {
            return LOCALE_SITE_MY;
        } else if (AppHelper.isUsa()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LANGUAGE_ES) ? LOCALE_SITE_US_ES : LOCALE_SITE_US_EN;
        } else if (AppHelper.isMena()) {
            if (PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LOCALE_MENA_AR)) {
                return LOCALE_MENA_SITE_AR;
            } else if (PreferenceHelper.getLanguage().equalsIgnoreCase(LocaleHelper.LOCALE_MENA_FR)) {
                return LOCALE_MENA_SITE_FR;
            }
        }
        return LOCALE_MENA_SITE_EN;
    }

    /**
     * @return String representing EPG site id
     */
    public static String getEventsEPGSiteId(final Context context) {
        // Returns early because later branches need context.getString.
        if (context == null) {
            return LOCALE_MENA_SITE_EN;
        }

        if (AppHelper.isMenaBuild()) {
            // Uses the language in the resource configuration, through getCurrentLocale, not the
            // stored preference. Only "ar" gets the Arabic id, so French MENA gets the English
            // one.
            return LocaleHelper.getCurrentLocale(context).equals(LocaleHelper.LOCALE_MENA_AR) ? LOCALE_MENA_SITE_AR : LOCALE_MENA_SITE_EN;
        }

        if (AppHelper.isAustralia()) {
            return LOCALE_SITE_AU;
        }

        if (AppHelper.isThailand()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_en)) ? LOCALE_SITE_TH_EN : LOCALE_SITE_TH;
        }

        if (AppHelper.isIndonesia()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_en)) ? LOCALE_SITE_ID_EN : LOCALE_SITE_ID;
        }

        if (AppHelper.isHongkong()) {
            return LOCALE_SITE_HK;
        }

        if (AppHelper.isPhilippines()) {
            return LOCALE_SITE_PH;
        }

        // France is checked after Hong Kong and the Philippines here, unlike
        // getChannelsContentEPGSiteId.
        if (AppHelper.isFrance()) {
            return LOCALE_SITE_FRANCE;
        }

        if (AppHelper.isCanada()) {
            return LOCALE_SITE_CA;
        }

        if(AppHelper.isNewZealand()) {
            return LOCALE_SITE_NZ;
        }

        if(AppHelper.isMalaysia()) {
            return LOCALE_SITE_MY;
        }

        if (AppHelper.isUsa()) {
            return PreferenceHelper.getLanguage().equalsIgnoreCase(context.getString(R.string.pref_lang_es)) ? LOCALE_SITE_US_ES : LOCALE_SITE_US_EN;
        }

        return LOCALE_MENA_SITE_EN;
    }

    public static String getEPGProvider(Context context) {
        // The result depends only on isGlobalBuild, since the MENA-build branch and the fallback
        // return the same provider.
        if (AppHelper.isGlobalBuild()) {
            return PROVIDER_FRANCE;
        } else if (AppHelper.isMenaBuild()) {
            return PROVIDER_MENA_AR_EN;
        }

        return PROVIDER_MENA_AR_EN;
    }
}
