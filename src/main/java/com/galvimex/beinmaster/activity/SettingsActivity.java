package com.galvimex.beinmaster.activity;

import android.content.Context;
import android.content.Intent;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.fragment.SettingsFragment;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

/**
 * Hosts the app's settings fragment (the activity_settings layout names it). When the screen
 * closes after a language or region change, the choice is stored, applied to the app's locale and
 * the app starts again from its launcher so every screen shows it.
 */
public class SettingsActivity extends BaseToolBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void finish() {
        final SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        if (fragment != null && fragment.isLocaleChanged()) {
            PreferenceHelper.setRegion(fragment.getCurrentRegion());
            PreferenceHelper.setLanguage(fragment.getCurrentLanguage());
            LocaleHelper.setLocale(getApplication(), PreferenceHelper.getLanguage());
            final Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (restart != null) {
                startActivity(restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }
        super.finish();
    }
}
