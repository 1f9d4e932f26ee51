package com.galvimex.andbeinconnect.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.activity.FaqActivity;
import com.galvimex.beinmaster.activity.SettingsActivity;
import com.galvimex.beinmaster.bo.about.AboutDataType;
import com.galvimex.beinmaster.fragment.SettingsFragment;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings rows' rules: languages per region, the locked region row, the notification switch,
 * the about rows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;

    @After
    public void tearDown() {
        close();
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private SettingsFragment open(int region, String language) {
        close();
        PreferenceHelper.setRegion(context.getString(region));
        PreferenceHelper.setLanguage(language);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private void assertLanguages(int region, String saved, boolean changeable, String selected, String... offered) {
        SettingsFragment settings = open(region, saved);
        ListPreference language = settings.findPreference(context.getString(R.string.preference_key_language));
        ListPreference regionRow = settings.findPreference(context.getString(R.string.preference_key_region));
        String where = context.getString(region);
        assertEquals(where, Arrays.asList(offered), Arrays.asList(language.getEntryValues()));
        assertEquals(where, selected, language.getValue());
        assertEquals(where, changeable, language.isEnabled());
        assertEquals(where, context.getString(region), regionRow.getValue());
        assertFalse(where, regionRow.isEnabled());
    }

    @Test
    public void eachRegionOffersItsLanguagesKeepsTheSavedOneAndLocksTheRegion() {
        assertLanguages(R.string.pref_region_val_fr, "fr", false, "fr", "fr");
        assertLanguages(R.string.pref_region_val_us, "es", true, "es", "en", "es");
        // a language the region does not offer falls back to its first one
        assertLanguages(R.string.pref_region_val_mena, "es", true, "ar", "ar", "en", "fr");
        assertLanguages(R.string.pref_region_val_ca, "fr", false, "en", "en");
    }

    @Test
    public void theNotificationSwitchSetsTheAppSettingUnlessTheSystemBlocksNotifications() {
        PreferenceHelper.setNotification(true);
        SwitchPreferenceCompat alerts = open(R.string.pref_region_val_mena, "en").findPreference(context.getString(R.string.pref_key_notification));
        assertTrue(alerts.isChecked());
        alerts.performClick();
        assertFalse(PreferenceHelper.isNotification());

        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        PreferenceHelper.setNotification(true);
        alerts = open(R.string.pref_region_val_mena, "en").findPreference(context.getString(R.string.pref_key_notification));
        assertFalse(alerts.isChecked());
        alerts.performClick();
        assertFalse(alerts.isChecked());
        assertFalse(PreferenceHelper.isNotification());
    }

    @Test
    public void anAboutRowOpensItsPageOrTheOfflinePageWithoutNetwork() {
        SettingsFragment settings = open(R.string.pref_region_val_mena, "en");
        settings.findPreference(context.getString(R.string.pref_key_cgu)).performClick();
        assertEquals(AboutDataType.TERMS_CONDITION.ordinal(), pageType(shadowOf(controller.get()).getNextStartedActivity()));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findPreference(context.getString(R.string.pref_key_faq)).performClick();
        assertEquals(AboutDataType.NO_INTERNET.ordinal(), pageType(shadowOf(controller.get()).getNextStartedActivity()));
    }

    private int pageType(Intent page) {
        assertEquals(FaqActivity.class.getName(), page.getComponent().getClassName());
        String key = FaqActivity.getLaunchIntent(context, AboutDataType.FAQ).getExtras().keySet().iterator().next();
        return page.getIntExtra(key, -1);
    }
}
