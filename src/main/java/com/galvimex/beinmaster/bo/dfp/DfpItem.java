/*
 * Stores one ad-unit string per market, language and device form factor, all read from a single
 * JSON object, and returns the one that fits the running device. The constructor fills every field
 * once from fixed snake_case keys, so an instance never changes afterwards. getValue then picks
 * first by device type (tablet or phone), then by region flags from AppHelper, and for MENA and
 * USA also by the current locale from LocaleHelper. When no branch returns, the result is null.
 */
package com.galvimex.beinmaster.bo.dfp;

import android.content.Context;

import com.galvimex.beinmaster.api.utils.JSONUtil;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import org.json.JSONObject;

public class DfpItem {

    /**
     * Fields come in pairs for each market: the plain field is the phone value and the Tablet
     * field is the tablet value for the same market and language.
     */
    public final String fr;
    public final String frTablet;

    public final String usEn;
    public final String usEnTablet;

    public final String usEs;
    public final String usEsTablet;

    public final String menaAr;
    public final String menaArTablet;

    public final String menaEn;
    public final String menaEnTablet;

    public final String menaFr;
    public final String menaFrTablet;

    public final String au;
    public final String auTablet;

    public final String nz;
    public final String nzTablet;

    public final String ca;
    public final String caTablet;

    public final String th;
    public final String thTablet;

    public final String thEn;
    public final String thEnTablet;

    public final String id;
    public final String idTablet;

    public final String idEn;
    public final String idEnTablet;

    public final String ph;
    public final String phTablet;

    public final String hk;
    public final String hkTablet;


    /**
     * Each field is read from the key that matches its name in snake_case, and each tablet key
     * adds the suffix "_tablet", for example menaFrTablet comes from "mena_fr_tablet".
     */
    public DfpItem(final JSONObject jsonObject) {
        fr = JSONUtil.manageString(jsonObject, "fr");
        frTablet = JSONUtil.manageString(jsonObject, "fr_tablet");
        usEn = JSONUtil.manageString(jsonObject, "us_en");
        usEnTablet = JSONUtil.manageString(jsonObject, "us_en_tablet");
        usEs = JSONUtil.manageString(jsonObject, "us_es");
        usEsTablet = JSONUtil.manageString(jsonObject, "us_es_tablet");
        menaAr = JSONUtil.manageString(jsonObject, "mena_ar");
        menaArTablet = JSONUtil.manageString(jsonObject, "mena_ar_tablet");
        menaEn = JSONUtil.manageString(jsonObject, "mena_en");
        menaEnTablet = JSONUtil.manageString(jsonObject, "mena_en_tablet");
        menaFr = JSONUtil.manageString(jsonObject, "mena_fr");
        menaFrTablet = JSONUtil.manageString(jsonObject, "mena_fr_tablet");
        au = JSONUtil.manageString(jsonObject, "au");
        auTablet = JSONUtil.manageString(jsonObject, "au_tablet");
        nz = JSONUtil.manageString(jsonObject, "nz");
        nzTablet = JSONUtil.manageString(jsonObject, "nz_tablet");
        ca = JSONUtil.manageString(jsonObject, "ca");
        caTablet = JSONUtil.manageString(jsonObject, "ca_tablet");
        th = JSONUtil.manageString(jsonObject, "th");
        thTablet = JSONUtil.manageString(jsonObject, "th_tablet");
        thEn = JSONUtil.manageString(jsonObject, "th_en");
        thEnTablet = JSONUtil.manageString(jsonObject, "th_en_tablet");
        id = JSONUtil.manageString(jsonObject, "id");
        idTablet = JSONUtil.manageString(jsonObject, "id_tablet");
        idEn = JSONUtil.manageString(jsonObject, "id_en");
        idEnTablet = JSONUtil.manageString(jsonObject, "id_en_tablet");
        ph = JSONUtil.manageString(jsonObject, "ph");
        phTablet = JSONUtil.manageString(jsonObject, "ph_tablet");
        hk = JSONUtil.manageString(jsonObject, "hk");
        hkTablet = JSONUtil.manageString(jsonObject, "hk_tablet");
    }

    /**
     * Device type is checked first, so a tablet never gets a phone value. Region checks then run
     * in a fixed order (MENA, France, USA, Australia, and so on), and the first region flag that
     * returns wins, so the order decides the result if more than one flag is true.
     */
    public String getValue(Context context) {
        if (AppHelper.isTablet()) {
            if (AppHelper.isMena()) {
                // The MENA locale selects English, French or Arabic, and any other locale falls
                // back to English; for example a MENA tablet with locale "de" gets menaEnTablet.
                if (LocaleHelper.getCurrentLocale(context).equals("en")) {
                    return menaEnTablet;
                } else if (LocaleHelper.getCurrentLocale(context).equals("fr")) {
                    return menaFrTablet;
                } else if (LocaleHelper.getCurrentLocale(context).equals("ar")) {
                    return menaArTablet;
                } else {
                    return menaEnTablet;
                }
            }
            if (AppHelper.isFrance()) {
                return frTablet;
            }
            if (AppHelper.isUsa()) {
                // Only a locale string equal to "us" selects the English unit; every other locale
                // value returns the Spanish tablet unit.
                if (LocaleHelper.getCurrentLocale(context).equals("us")) {
                    return usEnTablet;
                } else {
                    return usEsTablet;
                }
            }
            if (AppHelper.isAustralia()) {
                return auTablet;
            }
            if (AppHelper.isThailand()) {
            }
            if (AppHelper.isIndonesia()) {
            }
            if (AppHelper.isCanada()) {
                return caTablet;
            }
            if (AppHelper.isNewZealand()) {
                return nzTablet;
            }
            if (AppHelper.isPhilippines()) {
            }
            if (AppHelper.isHongkong()) {
            }
        } else {
            // The phone branch follows the same order and the same locale rules as the tablet
            // branch, but returns the fields without the Tablet suffix.
            if (AppHelper.isMena()) {
                if (LocaleHelper.getCurrentLocale(context).equals("en")) {
                    return menaEn;
                } else if (LocaleHelper.getCurrentLocale(context).equals("fr")) {
                    return menaFr;
                } else if (LocaleHelper.getCurrentLocale(context).equals("ar")) {
                    return menaAr;
                } else {
                    return menaEn;
                }
            }
            if (AppHelper.isFrance()) {
                return fr;
            }
            if (AppHelper.isUsa()) {
                if (LocaleHelper.getCurrentLocale(context).equals("us")) {
                    return usEn;
                } else {
                    return usEs;
                }
            }
            if (AppHelper.isAustralia()) {
                return au;
            }
            if (AppHelper.isThailand()) {
            }
            if (AppHelper.isIndonesia()) {
            }
            if (AppHelper.isCanada()) {
                return ca;
            }
            if (AppHelper.isNewZealand()) {
                return nz;
            }
            if (AppHelper.isHongkong()) {
            }
            if (AppHelper.isPhilippines()) {
            }
        }

        // This is reached when no region check returned a value, so callers must be ready for
        // null.
        return null;
    }

}
