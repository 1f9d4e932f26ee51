package com.galvimex.andbeinconnect.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.live.dialogs.LiveDialogMatchFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.PhoneLiveHeaderTimerFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.XtraLiveMatchSoccerDetailFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Rules under the live tab's pickers: which channels each filter keeps and how a row without a
 * current programme reads, the tablet list following the planned now/next refresh, the 30 s poll
 * of live matches, and the kickoff countdown of statistics mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LivePickerRulesTest {

    private LiveTab tab;

    @After
    public void tearDown() {
        if (tab != null) {
            tab.close();
        }
        System.clearProperty("backend.data");
        RxJavaPlugins.reset();
    }

    private static String data(String file) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/data", file).toPath()), StandardCharsets.UTF_8);
    }

    private static void rewrite(String file, String content) throws Exception {
        Files.write(new File(System.getProperty("backend.data"), file).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void filtersKeepOrDropChannelsByTheirCurrentProgramme() throws Exception {
        // the news channel has nothing on air now
        AppFlow.backendData("epg.json", data("epg.json").lines()
                .filter(l -> !(l.contains("\"id_channel\": 1006") && l.contains("\"startutc\": {{S:hour}},")))
                .collect(Collectors.joining("\n")));
        tab = LiveTab.open(R.string.pref_region_val_fr);
        tab.live().getView().findViewById(R.id.schedule).performClick();
        tab.idle();
        View picker = ((DialogChannelEventsFragment) tab.activity.getAdditionalContentView()).getView();
        RecyclerView list = LiveTab.rows(picker);
        assertEquals(6, list.getAdapter().getItemCount());
        View news = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("beIN SPORTS NEWS", LiveTab.text(list, 5, R.id.label));
        assertEquals(View.INVISIBLE, news.findViewById(R.id.timeLineControl).getVisibility());
        assertEquals(View.INVISIBLE, news.findViewById(R.id.view_switcher).getVisibility());
        ViewSwitcher badge = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_switcher);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(0, badge.getDisplayedChild());

        Spinner category = picker.findViewById(R.id.categories_filter);
        category.setSelection(1); // Football: the live matches of 1001, 1002 and the final on 1005
        tab.idle();
        assertEquals(3, LiveTab.rows(picker).getAdapter().getItemCount());
        category.setSelection(7); // the magazines ("Emission") match no programme on air
        tab.idle();
        assertEquals(0, LiveTab.rows(picker).getAdapter().getItemCount());
        category.setSelection(0);
        picker.findViewById(R.id.live_filter).performClick();
        tab.idle();
        assertEquals(5, LiveTab.rows(picker).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletListShowsTheProgrammesOfThePlannedRefresh() throws Exception {
        AppFlow.backendData();
        tab = LiveTab.open(R.string.pref_region_val_mena);
        ChannelListFragment channelList = LiveTab.find(tab.live().getChildFragmentManager().getFragments(), ChannelListFragment.class);
        assertEquals("Northbridge FC v Harbor City", LiveTab.text(LiveTab.rows(channelList.getView()), 0, R.id.label));

        // the programmes change on the platform; the list refreshes when the first one ends
        rewrite("epg.json", data("epg.json").replace("Northbridge FC v Harbor City", "Northbridge FC v Harbor City, extra time"));
        long end = tab.activity.getChannel().getNowEvent().getEndutc();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - System.currentTimeMillis() + 1000));
        tab.waitFor(() -> "Northbridge FC v Harbor City, extra time".equals(LiveTab.text(LiveTab.rows(channelList.getView()), 0, R.id.label)));
    }

    /** Opens the match picker and closes it again: the number of matches it listed, -1 for none. */
    private static int listedMatches(LiveTab tab) {
        shadowOf(tab.activity).clickMenuItem(R.id.stats);
        tab.idle();
        if (!(tab.activity.getAdditionalContentView() instanceof LiveDialogMatchFragment)) {
            return tab.activity.getString(R.string.live_no_matches_text).equals(ShadowToast.getTextOfLatestToast()) ? -1 : -2;
        }
        int count = LiveTab.rows(tab.activity.getAdditionalContentView().getView()).getAdapter().getItemCount();
        tab.activity.removeAdditionalContentIfVisible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return count;
    }

    @Test
    public void liveMatchesArePolledEveryThirtySeconds() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppFlow.backendData();
        tab = LiveTab.open(R.string.pref_region_val_mena);
        clock.triggerActions();
        tab.waitFor(() -> shadowOf(tab.activity).getOptionsMenu().findItem(R.id.stats).isVisible());
        assertEquals(2, listedMatches(tab));

        String matches = data("matches.json");
        rewrite("matches.json", matches.replace("\"status\": \"prematch\", \"live_status\": \"\", \"sort_position\": {\"mena\": 7",
                "\"status\": \"live\", \"live_status\": \"live\", \"sort_position\": {\"mena\": 7"));
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        assertEquals(2, listedMatches(tab));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        tab.waitFor(() -> listedMatches(tab) == 3);

        // none live any more: the list empties and the button only tells so
        rewrite("matches.json", matches.replace("\"live\"", "\"finished\"").replace("\"halftime\"", "\"finished\""));
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        tab.waitFor(() -> listedMatches(tab) == -1);
    }

    @Test
    public void kickoffAheadShowsACountdownInPlaceOfTheScore() throws Exception {
        AppFlow.backendData("matches.json", data("matches.json").replace("{{MS:hour-50m}}", "{{MS:now+90m}}"));
        tab = LiveTab.open(R.string.pref_region_val_mena);
        tab.waitFor(() -> shadowOf(tab.activity).getOptionsMenu().findItem(R.id.stats).isVisible());
        shadowOf(tab.activity).clickMenuItem(R.id.stats);
        tab.idle();
        tab.tapRow(LiveTab.rows(tab.activity.getAdditionalContentView().getView()), 0);
        View header = LiveTab.find(tab.live().getChildFragmentManager().getFragments(), PhoneLiveHeaderTimerFragment.class).getView();
        assertEquals(View.VISIBLE, header.findViewById(R.id.timerLayout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.matchHeaderDataLayout).getVisibility());
        assertEquals("Premier League", ((TextView) header.findViewById(R.id.ligaDescription)).getText().toString());
        View timer = ((ViewGroup) header.findViewById(R.id.timer)).getChildAt(0);
        String left = ((TextView) timer.findViewById(R.id.timer)).getText().toString();
        assertTrue(left, left.matches("01:(29|30):\\d\\d"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
        assertEquals(View.GONE, header.findViewById(R.id.timerLayout).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.matchHeaderDataLayout).getVisibility());
    }

    @Test
    public void anXtraLiveMatchOpensTheXtraDetailPagerInsteadOfStatisticsMode() throws Exception {
        // the Premier League's matches carry the Champions League ribbon, an Xtra Live one
        AppFlow.backendData("init.json", data("init.json").replace("\"name\": \"premier_league\"", "\"name\": \"champions_league\""));
        tab = LiveTab.open(R.string.pref_region_val_mena);
        tab.waitFor(() -> shadowOf(tab.activity).getOptionsMenu().findItem(R.id.stats).isVisible());
        shadowOf(tab.activity).clickMenuItem(R.id.stats);
        tab.idle();
        tab.tapRow(LiveTab.rows(tab.activity.getAdditionalContentView().getView()), 0);
        XtraLiveMatchSoccerDetailFragment xtra = LiveTab.find(tab.activity.getSupportFragmentManager().getFragments(), XtraLiveMatchSoccerDetailFragment.class);
        ViewPager pages = xtra.getView().findViewById(ptv.bein.ui.R.id.viewPager);
        for (int radio : new int[]{R.id.radioStat, R.id.radioStanding, R.id.radioTeam}) {
            xtra.getView().findViewById(radio).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, pages.getCurrentItem());
        assertEquals(3, xtra.getChildFragmentManager().getFragments().size());
    }
}
