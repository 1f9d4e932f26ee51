package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.StringRes;

import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import java.text.SimpleDateFormat;

/**
 * Date formatters in the language the user chose.
 */
public class DateHelper {

    public static SimpleDateFormat getLocalizedDateFormatter(Context context, String pattern) {
        return new SimpleDateFormat(pattern, LocaleHelper.createLocale(context, PreferenceHelper.getLanguage(context)));
    }

    public static SimpleDateFormat getLocalizedDateFormatter(Context context, @StringRes int pattern) {
        return getLocalizedDateFormatter(context, context.getString(pattern));
    }

    /**
     * The time pattern of the device setting: 24-hour or 12-hour with AM/PM.
     */
    public static String getDateFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
    }
}
