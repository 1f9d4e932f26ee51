package com.galvimex.andbeinconnect.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.live.dialogs.LiveDialogMatchFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.PhoneLiveHeaderTimerFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.TabletLiveHeaderTimerFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.TabletLiveMatchSoccerDetailFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerDetailFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline.MatchCenterSoccerTimelineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The live-match picker and statistics mode of the live tab: the stats button lists the live
 * matches of the Pipeline feed, a tap shows the match's header, timeline and detail pages from the
 * Opta feeds above the playing channel, and the back button returns to the player alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveMatchStatsTest {

    private LiveTab tab;

    @After
    public void tearDown() {
        if (tab != null) {
            tab.close();
        }
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the stats button once the live-match poll has shown it; returns the picker's list. */
    private static RecyclerView openMatchPicker(LiveTab tab) {
        tab.waitFor(() -> {
            MenuItem stats = shadowOf(tab.activity).getOptionsMenu().findItem(R.id.stats);
            return stats != null && stats.isVisible();
        });
        shadowOf(tab.activity).clickMenuItem(R.id.stats);
        tab.idle();
        return LiveTab.rows(((LiveDialogMatchFragment) tab.activity.getAdditionalContentView()).getView());
    }

    @Test
    public void statsButtonListsLiveMatchesAndOpensStatisticsModeOverThePlayer() {
        tab = LiveTab.open(R.string.pref_region_val_mena);
        RecyclerView matches = openMatchPicker(tab);
        assertEquals(2, matches.getAdapter().getItemCount());
        assertEquals("Premier League", LiveTab.text(matches, 0, R.id.league));
        assertTrue(LiveTab.text(matches, 0, R.id.teams).startsWith("Northbridge FC\n"));
        assertEquals("1", LiveTab.text(matches, 0, R.id.scoreHome));
        assertEquals("Ligue 1", LiveTab.text(matches, 1, R.id.league));
        assertEquals("1", LiveTab.text(matches, 1, R.id.scoreAway));

        tab.tapRow(matches, 0);
        MatchStatsLiveFragment live = tab.live();
        PhoneLiveHeaderTimerFragment header = LiveTab.find(live.getChildFragmentManager().getFragments(), PhoneLiveHeaderTimerFragment.class);
        tab.waitFor(() -> "65'".equals(text(header.getView(), R.id.minutes)));
        assertEquals("Northbridge FC", text(header.getView(), R.id.team1));
        assertEquals("Harbor City", text(header.getView(), R.id.team2));
        assertTrue(text(header.getView(), R.id.score).matches("1\\D+0"));
        assertEquals(View.GONE, header.getView().findViewById(R.id.timerLayout).getVisibility());
        MatchCenterSoccerDetailFragment detail = LiveTab.find(live.getChildFragmentManager().getFragments(), MatchCenterSoccerDetailFragment.class);
        ViewPager pages = detail.getView().findViewById(R.id.viewPager);
        assertEquals(tab.activity.getString(R.string.fmc_all_events), pages.getAdapter().getPageTitle(0));
        assertEquals(View.VISIBLE, live.getView().findViewById(R.id.containerDetail).getVisibility());
        assertTrue(tab.playing());

        live.getView().findViewById(R.id.backPlayer).performClick();
        tab.idle();
        assertEquals(View.GONE, live.getView().findViewById(R.id.containerHeader).getVisibility());
        assertEquals(View.GONE, live.getView().findViewById(R.id.containerDetail).getVisibility());
        assertNull(LiveTab.find(live.getChildFragmentManager().getFragments(), PhoneLiveHeaderTimerFragment.class));
        assertTrue(tab.playing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletStatisticsModeShowsTimelineAndStatsHistoryTeamPages() {
        tab = LiveTab.open(R.string.pref_region_val_mena);
        tab.tapRow(openMatchPicker(tab), 1);
        MatchStatsLiveFragment live = tab.live();
        TabletLiveHeaderTimerFragment header = LiveTab.find(live.getChildFragmentManager().getFragments(), TabletLiveHeaderTimerFragment.class);
        tab.waitFor(() -> "Olympique Azur".equals(text(header.getView(), R.id.team1)));
        assertEquals(tab.activity.getString(R.string.time_half_time), text(header.getView(), R.id.status));
        assertTrue(text(header.getView(), R.id.score).matches("0\\D+1"));
        assertTrue(LiveTab.find(live.getChildFragmentManager().getFragments(), MatchCenterSoccerTimelineFragment.class).isAdded());

        TabletLiveMatchSoccerDetailFragment detail = LiveTab.find(live.getChildFragmentManager().getFragments(), TabletLiveMatchSoccerDetailFragment.class);
        ViewPager pages = detail.getView().findViewById(ptv.bein.ui.R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        tab.waitFor(() -> detail.getView().findViewById(R.id.team2_value) != null
                && "1".equals(text(detail.getView(), R.id.team2_value)));
        ((RadioButton) detail.getView().findViewById(R.id.radioTeam)).performClick();
        tab.waitFor(() -> pages.getCurrentItem() == 2 && ((ViewGroup) detail.getView().findViewById(R.id.listsContainer)).getChildCount() > 0);
        ((RadioButton) detail.getView().findViewById(R.id.radioHistory)).performClick();
        tab.waitFor(() -> pages.getCurrentItem() == 1 && ((ListView) detail.getView().findViewById(R.id.list)).getAdapter().getCount() > 1);
    }
}
