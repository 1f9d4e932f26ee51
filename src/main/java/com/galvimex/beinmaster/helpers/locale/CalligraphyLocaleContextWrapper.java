package com.galvimex.beinmaster.helpers.locale;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Wraps an activity's base context so its resources use the stored language.
 */
public class CalligraphyLocaleContextWrapper extends ContextWrapper {

    private CalligraphyLocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, String language) {
        return new CalligraphyLocaleContextWrapper(LocaleHelper.setLocale(context, language));
    }
}
