package com.galvimex.beinmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.device.ShadowCastContext;
import com.galvimex.andbeinconnect.device.ShadowGoogleApiAvailability;
import com.galvimex.andbeinconnect.device.ShadowSessionManager;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.SportsTestSupport;
import com.galvimex.beinmaster.bo.opta.f1.Match;
import com.galvimex.beinmaster.bo.opta.f1.Team;

import org.json.JSONObject;

import com.galvimex.beinmaster.LibraryTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class, shadows = {ShadowGoogleApiAvailability.class, ShadowCastContext.class, ShadowSessionManager.class})
public class MatchCentreResultTest {

    private ActivityController<MatchCenterResultSoccerActivity> controller;

    /** Destroying the screen ends its 30-second feed poll, which would otherwise reach later tests. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anOptaResultOpensOnTheLineUps() throws Exception {
        SportsTestSupport.startBackendAndInit();
        // an Opta F1 result row, as the results list builds it: 900102 ended 2-2
        final Match result = new Match(RuntimeEnvironment.getApplication(), 0, 0, 2, 2,
                new Team(new JSONObject("{\"@attributes\":{\"uID\":\"t902\"},\"Name\":\"Harbor City\"}")),
                new Team(new JSONObject("{\"@attributes\":{\"uID\":\"t901\"},\"Name\":\"Northbridge FC\"}")),
                "Northbridge Park", "FullTime", System.currentTimeMillis() - 86400000L, 900102, 16);
        assertNotNull(result);
        controller = Robolectric.buildActivity(MatchCenterResultSoccerActivity.class,
                MatchCenterResultSoccerActivity.getIntent(RuntimeEnvironment.getApplication(), null, result, true))
                .setup().visible();
        final MatchCenterResultSoccerActivity activity = controller.get();
        final ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        SportsTestSupport.waitFor(() -> switcher.getDisplayedChild() == 1);
        // the F9 feed of that match fills the header, and the detail pager shows the line-ups page
        SportsTestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.team1)).getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.score)).getText().toString().matches("2\\D+2"));
        final ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getCurrentItem());
    }
}
