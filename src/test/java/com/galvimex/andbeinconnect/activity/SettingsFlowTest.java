package com.galvimex.andbeinconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.activity.SettingsActivity;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.fragment.SettingsFragment;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer → settings → a language change, kept and applied when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        AppFlow.startBackend();
        PreferenceHelper.saveLatestRegion(Regions.MENA);
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
        Locale.setDefault(locale);
    }

    private Intent next(Class<?> screen) {
        return AppFlow.runUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent != null && screen.getName().equals(intent.getComponent().getClassName()) ? intent : null;
        });
    }

    /**
     * Starts the app from its launcher with a stored region and language, and opens home.
     */
    private HomeActivity startApp(Regions region, int regionValue, int language) throws Exception {
        PreferenceHelper.savePermanentRegion(region);
        PreferenceHelper.setRegion(context.getString(regionValue));
        PreferenceHelper.setLanguage(context.getString(language));
        AppFlow.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return AppFlow.launch(next(HomeActivity.class));
    }

    private SettingsActivity openSettings(HomeActivity home) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.nav_settings).performClick();
        // the drawer closes over the next frames; a device draws them, Robolectric does not
        Intent settings = AppFlow.runUntil(() -> {
            drawer.computeScroll();
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return AppFlow.launch(settings);
    }

    private static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private ListPreference row(SettingsActivity settings, int key) {
        return fragment(settings).findPreference(context.getString(key));
    }

    private static void choose(ListPreference row, String value) {
        if (row.callChangeListener(value)) {
            row.setValue(value);
        }
    }

    @Test
    public void aNewLanguageIsKeptLogsOutAndShowsOnHomeAfterTheRestart() throws Exception {
        PreferenceHelper.setIsLogin(true);
        HomeActivity home = startApp(Regions.MENA, R.string.pref_region_val_mena, R.string.pref_language_val_en);
        SettingsActivity settings = openSettings(home);
        ListPreference language = row(settings, R.string.preference_key_language);
        assertEquals(Arrays.asList("ar", "en", "fr"), Arrays.asList(language.getEntryValues()));
        assertEquals("en", language.getValue());
        assertFalse(row(settings, R.string.preference_key_region).isEnabled());
        assertTrue(((SwitchPreferenceCompat) fragment(settings).findPreference(context.getString(R.string.pref_key_notification))).isVisible());

        choose(language, "ar");
        shadowOf(settings).clickMenuItem(android.R.id.home);

        assertEquals("ar", PreferenceHelper.getLanguage());
        assertFalse(PreferenceHelper.isLogin());
        assertEquals("ar", Locale.getDefault().getLanguage());
        // the app starts again from its splash (no region picker: MENA was detected and kept) to home
        AppFlow.launch(next(SplashBeINAConnectActivity.class));
        HomeActivity restarted = AppFlow.launch(next(HomeActivity.class));
        assertEquals("ar", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("الرئيسية", ((TextView) restarted.findViewById(R.id.radioHome)).getText().toString());
        assertEquals(context.getString(R.string.pref_region_val_mena), PreferenceHelper.getRegion());
    }

    @Test
    public void usaKeepsTheLoginOnALanguageChange() throws Exception {
        PreferenceHelper.setIsLogin(true);
        SettingsActivity settings = openSettings(startApp(Regions.USA, R.string.pref_region_val_us, R.string.pref_language_val_en));
        ListPreference language = row(settings, R.string.preference_key_language);
        assertEquals(Arrays.asList("en", "es"), Arrays.asList(language.getEntryValues()));

        choose(language, "es");
        shadowOf(settings).clickMenuItem(android.R.id.home);

        assertEquals("es", PreferenceHelper.getLanguage());
        assertTrue(PreferenceHelper.isLogin());
    }
}
