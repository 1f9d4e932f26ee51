package com.galvimex.beinmaster.fragment.livescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.SportsTestSupport;
import com.galvimex.beinmaster.activity.MatchCenterSoccerActivity;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.MatchesAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;

import com.galvimex.beinmaster.LibraryTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class LiveScoresTest {

    private AppCompatActivity host;
    private ViewPager pager;
    private Fragment screen;

    @Before
    public void setUp() {
        SportsTestSupport.startBackendAndInit();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen = LiveScoreFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        pager = host.findViewById(R.id.viewPager);
        // a live match makes the screen switch to the live page
        SportsTestSupport.waitFor(() -> pager.getCurrentItem() == 1 && list(1) != null && list(1).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int page) {
        for (Fragment child : screen.getChildFragmentManager().getFragments()) {
            if (child.getView() != null && child.getArguments().getInt(LiveScoreListFragment.PARAM_TYPE) == page) {
                return child.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void liveMatchesSelectTheLiveTabAndATapOpensTheMatchCentre() {
        final RtlTabLayout tabs = host.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        final RecyclerView live = list(1);
        assertEquals(MatchesAdapter.TYPE_DATE, live.getAdapter().getItemViewType(0));
        // the first match row of the live page: a live Premier League match with a score
        live.getChildAt(1).performClick();
        final Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MatchCenterSoccerActivity.class.getName(), started.getComponent().getClassName());
        final Match cached = LocalCacheVariableManager.getInstance().getMatchCacheItem().getMatch();
        assertNotNull(cached);
        assertTrue(cached.isLive() || cached.isHalftime());
    }

    @Test
    public void fixturesAreGroupedByDayWithADateRowBeforeEachDay() {
        // the first league of the spinner (Premier League, pipeline 1008)
        ((AppCompatSpinner) host.findViewById(R.id.spinner)).setSelection(1);
        pager.setCurrentItem(0);
        final List<Match> feed = BeinApi.getPiplineApiManager()
                .getLiveScoreMatches(PiplineApiManager.MatchesType.TYPE_FIXTURES, AppHelper.getLSMRegion(), "1008").blockingGet();
        final Set<Integer> days = new HashSet<>();
        for (Match match : feed) {
            days.add(match.mDayOfYear);
        }
        assertTrue(feed.size() > days.size() || days.size() > 1);
        SportsTestSupport.waitFor(() -> list(0) != null && list(0).getAdapter().getItemCount() == feed.size() + days.size());
        final RecyclerView.Adapter<?> adapter = list(0).getAdapter();
        int dateRows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == MatchesAdapter.TYPE_DATE) {
                dateRows++;
                // a day row is always followed by a match of that day
                assertEquals(MatchesAdapter.TYPE_MATCH, adapter.getItemViewType(i + 1));
            }
        }
        assertEquals(days.size(), dateRows);
    }
}
