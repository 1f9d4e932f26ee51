/*
 * Picks the about-page content for the current build, region and locale from the init data held by
 * MelsazaApplication. Both methods first choose the connect or the content AboutData set. They
 * then walk the same ordered region checks, and the first matching branch wins. getAboutDataUrl
 * returns the chosen entry directly and falls back to the USA English entry. getAboutSmileUrl also
 * requires non-empty smile data, fills it into the SMILE_URL template, and returns null when
 * nothing qualifies.
 */
package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.about.AboutData;
import com.galvimex.beinmaster.bo.about.AboutDataType;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import java.util.Locale;

public class AboutDataHelper {

	/**
	 * Read once, when the class loads, from the application's string resources; it is a format
	 * template taking one string argument, filled in by getAboutSmileUrl.
	 */
	public static String SMILE_URL = MelsazaApplication.getInstance().getString(R.string.smile_api_url);

	/**
	 * Regions are tested in a fixed order, so a build that matches no branch falls through to the
	 * USA English entry at the end. The same happens to a MENA or USA build whose locale is not
	 * one of the listed codes. For example, a MENA build with locale "de" skips all three MENA
	 * branches and, if no later region matches, returns USAEN's value.
	 */
	public static String getAboutDataUrl(Context context, AboutDataType dataType) {
		AboutData aboutData = null;
		// The connect build and the content build read different AboutData sets from the init
		// object; every branch below works on whichever set was chosen here.
		if (AppHelper.isConnectBuild()) {
			aboutData = ((MelsazaApplication) context.getApplicationContext()).getInit().connectAboutData;
		} else {
			aboutData = ((MelsazaApplication) context.getApplicationContext()).getInit().contentAboutData;
		}
		if (AppHelper.isMena() && LocaleHelper.getCurrentLocale(context).equals("en")) {
			return aboutData.menaEN.getDataByType(dataType);
		} else if (AppHelper.isMena() && LocaleHelper.getCurrentLocale(context).equals("fr")) {
			return aboutData.menaFR.getDataByType(dataType);
		} else if (AppHelper.isMena() && LocaleHelper.getCurrentLocale(context).equals("ar")) {
			return aboutData.menaAR.getDataByType(dataType);
		} else if (AppHelper.isFrance()) {
			return aboutData.france.getDataByType(dataType);
		} else if (AppHelper.isUsa() && LocaleHelper.getCurrentLocale(context).equals("us")) {
			return aboutData.USAEN.getDataByType(dataType);
		} else if (AppHelper.isUsa() && LocaleHelper.getCurrentLocale(context).equals("us-es")) {
			return aboutData.USAES.getDataByType(dataType);
		} else if (AppHelper.isCanada()) {
			return aboutData.canada.getDataByType(dataType);
		} else if (AppHelper.isAustralia()) {
			return aboutData.australia.getDataByType(dataType);
		} else if (AppHelper.isThailand()) {
			// Thailand and Indonesia use their English entry only for the exact locale codes
			// "th-en" and "in-en"; any other locale gets that country's default entry.
			if (LocaleHelper.getCurrentLocale(context).equals("th-en")) {
				return aboutData.thailandEN.getDataByType(dataType);
			} else {
				return aboutData.thailand.getDataByType(dataType);
			}
		} else if (AppHelper.isIndonesia()) {
			if (LocaleHelper.getCurrentLocale(context).equals("in-en")) {
				return aboutData.indonesiaEN.getDataByType(dataType);
			} else {
				return aboutData.indonesia.getDataByType(dataType);
			}
		} else if (AppHelper.isHongkong()) {
			return aboutData.hongkong.getDataByType(dataType);
		} else if (AppHelper.isPhilippines()) {
			return aboutData.philippines.getDataByType(dataType);
		} else if (AppHelper.isNewZealand()) {
			return aboutData.newZeland.getDataByType(dataType);
		} else if (AppHelper.isMalaysia()) {
			return aboutData.malasya.getDataByType(dataType);
		}
		// Reached only when no region branch returned, which is the result for any build outside
		// the listed regions.
		return aboutData.USAEN.getDataByType(dataType);
	}

	/**
	 * Follows the same branch order as getAboutDataUrl, but a branch returns only when its smile
	 * data is non-empty. Otherwise control falls through to the later region checks, and with no
	 * match the result is null rather than a USA fallback. The chosen value is inserted into
	 * SMILE_URL with Locale.ENGLISH.
	 */
	public static String getAboutSmileUrl(Context context, AboutDataType dataType) {
		AboutData aboutData = null;
		if (AppHelper.isConnectBuild()) {
			aboutData = ((MelsazaApplication) context.getApplicationContext()).getInit().connectAboutData;
		} else {
			aboutData = ((MelsazaApplication) context.getApplicationContext()).getInit().contentAboutData;
		}
		if (AppHelper.isMena() && LocaleHelper.getCurrentLocale(context).equals("en") && !TextUtils.isEmpty(
				aboutData.menaEN.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.menaEN.getSmileDataByType(dataType));
		else if (AppHelper.isMena() && LocaleHelper.getCurrentLocale(context).equals("fr") && !TextUtils.isEmpty(
				aboutData.menaFR.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.menaFR.getSmileDataByType(dataType));

		else if (AppHelper.isMena() && LocaleHelper.getCurrentLocale(context).equals("ar") && !TextUtils.isEmpty(
				aboutData.menaAR.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.menaAR.getSmileDataByType(dataType));

		else if (AppHelper.isFrance() && !TextUtils.isEmpty(aboutData.france.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.france.getSmileDataByType(dataType));

		else if (AppHelper.isUsa() && LocaleHelper.getCurrentLocale(context).equals("us") &&
				!TextUtils.isEmpty(aboutData.USAEN.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.USAEN.getSmileDataByType(dataType));

		else if (AppHelper.isUsa() && LocaleHelper.getCurrentLocale(context).equals("us-es") &&
				!TextUtils.isEmpty(aboutData.USAES.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.USAES.getSmileDataByType(dataType));

		else if (AppHelper.isCanada() && !TextUtils.isEmpty(aboutData.canada.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.canada.getSmileDataByType(dataType));

		else if (AppHelper.isAustralia() && !TextUtils.isEmpty(aboutData.australia.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.australia.getSmileDataByType(dataType));

		else if (AppHelper.isThailand()) {
			// The Thailand branch returns the stored smile data as it is, without passing it
			// through the SMILE_URL template.
			if (LocaleHelper.getCurrentLocale(context).equals("th-en")) {
				if (!TextUtils.isEmpty(aboutData.thailandEN.getSmileDataByType(dataType)))
					return aboutData.thailandEN.getSmileDataByType(dataType);
			} else {
				if (!TextUtils.isEmpty(aboutData.thailand.getSmileDataByType(dataType)))
					return aboutData.thailand.getSmileDataByType(dataType);
			}
		}
		// This starts a new if rather than an else-if, so a Thailand build whose smile data was
		// empty still runs the remaining region checks before reaching the null return.
		if (AppHelper.isIndonesia()) {
			if (LocaleHelper.getCurrentLocale(context).equals("in-en")) {
				if (!TextUtils.isEmpty(aboutData.indonesiaEN.getSmileDataByType(dataType)))
					return String.format(Locale.ENGLISH, SMILE_URL, aboutData.indonesiaEN.getSmileDataByType(dataType));
			} else {
				if (!TextUtils.isEmpty(aboutData.indonesia.getSmileDataByType(dataType)))
					return String.format(Locale.ENGLISH, SMILE_URL, aboutData.indonesia.getSmileDataByType(dataType));
			}
		}
		if (AppHelper.isHongkong() && !TextUtils.isEmpty(aboutData.hongkong.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.hongkong.getSmileDataByType(dataType));

		else if (AppHelper.isPhilippines() && !TextUtils.isEmpty(aboutData.philippines.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.philippines.getSmileDataByType(dataType));

		else if (AppHelper.isNewZealand() && !TextUtils.isEmpty(aboutData.newZeland.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.newZeland.getSmileDataByType(dataType));

		else if (AppHelper.isMalaysia() && !TextUtils.isEmpty(aboutData.malasya.getSmileDataByType(dataType)))
			return String.format(Locale.ENGLISH, SMILE_URL, aboutData.malasya.getSmileDataByType(dataType));

		// Null means no smile page exists for this region, locale and data type.
		return null;
	}
}
