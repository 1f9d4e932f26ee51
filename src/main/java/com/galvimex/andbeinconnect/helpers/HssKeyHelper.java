/*
 * Picks the HSS key asset path from the app's regional flavour, checked in the order MENA, France,
 * then Canada, with the US path as the fallback for any other case.
 */
package com.galvimex.andbeinconnect.helpers;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.helpers.AppHelper;

public final class HssKeyHelper {

    private static final String CANADA_PATH = "application-android-ptv.bein.ui-ca.key";
    private static final String FRANCE_PATH = "application-android-ptv.bein.ui.key";
    private static final String DEFAULT_PATH = "application.key";
    private static final String US_PATH = "application-android-ptv.bein.ui-us.key";

    private HssKeyHelper() {
    }

    @NonNull
    public static String getHssKeyPath() {
        // MENA is tested first, so it wins if more than one region flag is true; the method never
        // returns null.
        if (AppHelper.isMena()) {
            return DEFAULT_PATH;
        } else if (AppHelper.isFrance()) {
            return FRANCE_PATH;
        } else if (AppHelper.isCanada()) {
            return CANADA_PATH;
        } else {
            return US_PATH;
        }
    }

}
