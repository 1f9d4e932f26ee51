/*
 * US-region splash: it takes the global entry of the force-update settings and sets the region to
 * US. It keeps the stored language only when it is Spanish; otherwise it sets the default US
 * language. It updates and then refreshes every app widget, and it returns true for the
 * region-selector check.
 */
package com.galvimex.andbeinconnect.activity;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.widget.AbsWidgetProvider;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.config.ForceUpdateBuild;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

public class SplashBeINAConnectActivity extends SplashBaseConnectActivity {

    @Override
    protected ForceUpdateBuild getForceUpData() {
        // Null when the application has no force-update settings; otherwise the global entry.
        return ((MelsazaApplication) getApplication()).getForceUpdateSettings() == null
                ? null : ((MelsazaApplication) getApplication()).getForceUpdateSettings().global;
    }

    @Override
    public void setDefaultRegion() {
        PreferenceHelper.setRegion(getString(R.string.pref_region_val_us));
        // With no stored language, the default US language is used. A stored Spanish value is
        // kept, and any other stored value is replaced by the default US language.
        if (PreferenceHelper.getLanguage() == null) {
            PreferenceHelper.setLanguage(LocaleHelper.getDefaultUSALanguage());
        } else {
            PreferenceHelper.setLanguage(PreferenceHelper.getLanguage().equals(getString(R.string.pref_language_val_es)) ? PreferenceHelper.getLanguage() : LocaleHelper.getDefaultUSALanguage());
        }
    }

    @Override
    public void updateWidgets() {
        AbsWidgetProvider.updateAllWidgets(SplashBeINAConnectActivity.this);
        AbsWidgetProvider.refreshAllWidgets(SplashBeINAConnectActivity.this);
    }

    @Override
    protected boolean showRegionSelectorIfOthers() {
        return true;
    }
}
