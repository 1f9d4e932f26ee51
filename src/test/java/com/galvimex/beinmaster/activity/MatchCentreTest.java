package com.galvimex.beinmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbeinconnect.device.ShadowCastContext;
import com.galvimex.andbeinconnect.device.ShadowGoogleApiAvailability;
import com.galvimex.andbeinconnect.device.ShadowSessionManager;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.SportsTestSupport;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchVariableCache;
import com.galvimex.beinmaster.helpers.AppHelper;

import com.galvimex.beinmaster.LibraryTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class, shadows = {ShadowGoogleApiAvailability.class, ShadowCastContext.class, ShadowSessionManager.class})
public class MatchCentreTest {

    private ActivityController<MatchCenterSoccerActivity> controller;
    private MatchCenterSoccerActivity activity;

    @Before
    public void setUp() {
        SportsTestSupport.startBackendAndInit();
        Match live = null;
        for (Match match : BeinApi.getPiplineApiManager()
                .getLiveScoreMatches(PiplineApiManager.MatchesType.TYPE_LIVE, AppHelper.getLSMRegion(), null).blockingGet()) {
            if (match.beinMatchId == 900101) {
                live = match;
            }
        }
        // as the live-scores list hands the tapped match on
        LocalCacheVariableManager.getInstance().initCache(new MatchVariableCache(live, (com.galvimex.beinmaster.bo.menu.NavMenuComp) null));
        controller = Robolectric.buildActivity(MatchCenterSoccerActivity.class,
                MatchCenterSoccerActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication()))
                .setup().visible();
        activity = controller.get();
        final ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        SportsTestSupport.waitFor(() -> switcher.getDisplayedChild() == 1
                && ((TextView) activity.findViewById(R.id.team1)).getText().length() > 0);
    }

    /** Destroying the screen ends its 30-second feed poll, which would otherwise reach later tests. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void headerShowsTeamsScoreAndStatus() {
        assertEquals("Northbridge FC", ((TextView) activity.findViewById(R.id.team1)).getText().toString());
        assertEquals("Harbor City", ((TextView) activity.findViewById(R.id.team2)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.score)).getText().toString().matches("1\\D+0"));
        assertEquals(activity.getString(R.string.lsm_lives), ((TextView) activity.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void statsOverviewMapsTheFeedToBars() {
        SportsTestSupport.waitFor(() -> activity.findViewById(R.id.barGoals) != null
                && ((TextView) activity.findViewById(R.id.barGoals).findViewById(R.id.team1_value)).getText().length() > 0);
        final View goals = activity.findViewById(R.id.barGoals);
        assertEquals("1", ((TextView) goals.findViewById(R.id.team1_value)).getText().toString());
        assertEquals("0", ((TextView) goals.findViewById(R.id.team2_value)).getText().toString());
        assertTrue(goals.findViewById(R.id.team1_filled).getLayoutParams().width > 0);
        assertEquals(0, goals.findViewById(R.id.team2_filled).getLayoutParams().width);
    }

    @Test
    public void lineUpsShowBothElevensOnThePitchAndInTheLists() {
        final LinearLayout lists = activity.findViewById(R.id.listsContainer);
        SportsTestSupport.waitFor(() -> lists.getChildCount() > 0);
        // the forwards come first, each row with the player's shirt number
        assertEquals(activity.getString(R.string.fmc_forwards), ((TextView) lists.getChildAt(0)).getText().toString());
        assertTrue(((TextView) lists.findViewById(R.id.team_num)).getText().length() > 0);
    }
}
