package com.galvimex.andbeinconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.live.stats.XtraLiveMatchSoccerDetailFragment;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Intents other apps send to the launcher activity (a later start in MENA).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppFlow.startBackend();
        PreferenceHelper.saveLatestRegion(Regions.MENA);
        PreferenceHelper.savePermanentRegion(Regions.MENA);
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_mena));
        PreferenceHelper.setLanguage(context.getString(R.string.pref_language_val_en));
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    @Test
    public void aLiveChannelFromTheGuideOpensHomeOnThatChannel() throws Exception {
        Intent intent = new Intent(context, SplashBeINAConnectActivity.class)
                .setAction(context.getPackageName() + context.getString(R.string.connect_live_action))
                .putExtra("redirect_channel", (android.os.Parcelable) new ChannelEPG(new JSONObject().put("externalUniqueId", "bein-sports-2")));
        AppFlow.launch(intent);

        Intent home = AppFlow.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(context.getPackageName() + context.getString(R.string.connect_live_channel_action), home.getAction());
        assertEquals("1002", home.getStringExtra("sso_channel_id"));

        HomeActivity activity = AppFlow.launch(home);
        assertEquals(R.id.radioVideos, ((RadioGroup) activity.findViewById(R.id.radioGroupMenu)).getCheckedRadioButtonId());
    }

    @Test
    public void theScheduleActionOpensTheTvGuideTab() throws Exception {
        Intent intent = new Intent(context, SplashBeINAConnectActivity.class)
                .setAction(context.getPackageName() + context.getString(R.string.connect_schedule_action));
        AppFlow.launch(intent);

        Intent home = AppFlow.nextStartedActivity();
        HomeActivity activity = AppFlow.launch(home);
        assertEquals(R.id.radioTV, ((RadioGroup) activity.findViewById(R.id.radioGroupMenu)).getCheckedRadioButtonId());
    }

    @Test
    public void anXtraLiveMatchOpensItsDetailPageOverHome() throws Exception {
        Intent intent = new Intent(context, SplashBeINAConnectActivity.class)
                .setAction(context.getPackageName() + context.getString(R.string.xtra_live_action))
                .putExtra("MATCH", (android.os.Parcelable) new Match(new JSONObject().put("opta_id", 900101).put("deltatre_match_id", 900101), "mena", context))
                .putExtra("ID", "ribbon_menu_champions_league");
        AppFlow.launch(intent);

        HomeActivity activity = AppFlow.launch(AppFlow.nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof XtraLiveMatchSoccerDetailFragment);
    }
}
