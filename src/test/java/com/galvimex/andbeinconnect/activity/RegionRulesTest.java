package com.galvimex.andbeinconnect.activity;

import android.content.Context;
import android.view.ViewGroup;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the detected region sets the stored region and language at start.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegionRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    private SplashBeINAConnectActivity startWithRegion(String region) throws Exception {
        AppFlow.backendData("region.json", region == null ? null : "{\"region\": \"" + region + "\"}");
        return AppFlow.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void withoutRegionDetectionTheRegionIsUsaAndSpanishIsKept() throws Exception {
        PreferenceHelper.setLanguage(context.getString(R.string.pref_language_val_es));

        startWithRegion(null);
        AppFlow.runUntil(() -> PreferenceHelper.getRegion().equals(context.getString(R.string.pref_region_val_us)) && !PreferenceHelper.getLanguage().isEmpty() ? true : null);

        assertEquals(context.getString(R.string.pref_region_val_us), PreferenceHelper.getRegion());
        assertEquals(context.getString(R.string.pref_language_val_es), PreferenceHelper.getLanguage());
    }

    @Test
    public void aUsaStartFromAnotherRegionTakesUsaLanguage() throws Exception {
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_fr));
        PreferenceHelper.setLanguage(context.getString(R.string.pref_language_val_fr));

        startWithRegion("USA");
        AppFlow.nextStartedActivity();

        assertEquals(context.getString(R.string.pref_region_val_us), PreferenceHelper.getRegion());
        assertEquals(context.getString(R.string.pref_language_val_en), PreferenceHelper.getLanguage());
    }

    @Test
    public void thailandKeepsTheChosenLanguageAndShowsTheApacScreen() throws Exception {
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_th));
        PreferenceHelper.setLanguage(context.getString(R.string.pref_language_val_en));

        SplashBeINAConnectActivity splash = startWithRegion("THAILAND");
        AppFlow.runUntil(() -> splash.findViewById(R.id.splash_image).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? true : null);

        assertEquals(context.getString(R.string.pref_language_val_en), PreferenceHelper.getLanguage());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.findViewById(R.id.splash_image).getLayoutParams().width);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
