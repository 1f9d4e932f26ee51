package com.galvimex.beinmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.analitycs.NielsenManager;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nielsen settings: the "about Nielsen" row opens the opt-out page the SDK names, and the page's
 * answer goes back to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NielsenSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aboutNielsenOpensTheOptOutPageAndHandsBackTheAnswer() throws Exception {
        AppFlow.startBackend();
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_us));
        BeinApi.getInitApiManager().getInitConfig(context.getString(R.string.init_config_url)).blockingGet();
        NielsenManager.getInstance().init();

        NielsenSettingsActivity settings = Robolectric.buildActivity(NielsenSettingsActivity.class).setup().get();
        PreferenceFragmentCompat rows = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.nielsen_fragment);
        Preference about = rows.findPreference(context.getString(R.string.pref_key_nielsen_about));
        about.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NielsenWebViewActivity.class.getName(), page.getComponent().getClassName());

        NielsenWebViewActivity web = Robolectric.buildActivity(NielsenWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        String optOut = MelsazaApplication.getInstance().getInit().nielsenConfig.getJson().getString("optouturl");
        assertEquals(optOut, shadowOf(view).getLastLoadedUrl());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nielsen://optout"));
        assertTrue(web.isFinishing());
    }
}
