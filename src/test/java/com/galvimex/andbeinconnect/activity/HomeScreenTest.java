package com.galvimex.andbeinconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.HomeFragment;
import com.galvimex.andbeinconnect.ui.newhome.NewHomeFragment;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.view.TutorialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen the splash opens, on the local backend's promotions and live events.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppFlow.startBackend();
        PreferenceHelper.saveLatestRegion(Regions.MENA);
    }

    private HomeActivity startIn(Regions region, int regionValue, int language) throws Exception {
        PreferenceHelper.savePermanentRegion(region);
        PreferenceHelper.setRegion(context.getString(regionValue));
        PreferenceHelper.setLanguage(context.getString(language));
        AppFlow.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent home = AppFlow.nextStartedActivity();
        return AppFlow.launch(home);
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    @Test
    public void homeTabShowsTheRunningPromotionsOnly() throws Exception {
        HomeActivity home = startIn(Regions.USA, R.string.pref_region_val_us, R.string.pref_language_val_en);

        assertEquals(R.id.radioHome, ((RadioGroup) home.findViewById(R.id.radioGroupMenu)).getCheckedRadioButtonId());
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(tab instanceof HomeFragment);
        // the data has four promotions: two running today, one to come, one ended yesterday
        ViewPager pager = AppFlow.runUntil(() -> {
            ViewPager p = tab.getView() == null ? null : tab.getView().findViewById(ptv.bein.ui.R.id.viewPager);
            return p != null && p.getAdapter() != null ? p : null;
        });
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void menaHomeTabShowsTheLiveEventsScreen() throws Exception {
        HomeActivity home = startIn(Regions.MENA, R.string.pref_region_val_mena, R.string.pref_language_val_en);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NewHomeFragment);
    }

    @Test
    public void theHomeTutorialShowsOnce() throws Exception {
        HomeActivity home = startIn(Regions.FRANCE, R.string.pref_region_val_fr, R.string.pref_language_val_fr);
        TutorialView tutorial = home.findViewById(R.id.homeTutorialView);
        assertTrue(((ViewGroup) tutorial).getChildCount() > 0);

        tutorial.closeTutorial();
        AppFlow.runUntil(() -> PreferenceHelper.getIsTutorialRead(TutorialView.TutorialType.HOME_MENU));

        HomeActivity again = AppFlow.launch(new Intent(context, HomeActivity.class));
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.homeTutorialView)).getChildCount());
    }
}
