package com.calletro.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class OSUtil {

    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) AppContext.get().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isTablet() {
        return AppContext.get().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int convertDPToPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.get().getResources().getDisplayMetrics()));
    }

    /**
     * Lower-case language code, with the legacy Java codes mapped to the ISO ones (iw to he, in to id, ji to yi).
     */
    public static String normalizeLanguageCode(String language) {
        String code = language == null ? "" : language.toLowerCase(java.util.Locale.ENGLISH);
        switch (code) {
            case "iw": return "he";
            case "in": return "id";
            case "ji": return "yi";
            default: return code;
        }
    }
}
