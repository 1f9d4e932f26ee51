package com.galvimex.andbeinconnect.ui.ondemand;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static com.galvimex.andbeinconnect.OnDemandViews.row;
import static com.galvimex.andbeinconnect.OnDemandViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.andbeinconnect.fragment.live.HssPlayerFragment;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesPlayerActivity;
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class OnDemandTest {

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        OnDemandTestSupport.login("sara@example.com", "Premium1");
    }

    private static List<RecyclerView> filledLists(View root) {
        List<RecyclerView> lists = shown(root, R.id.list, RecyclerView.class);
        lists.removeIf(list -> list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        return lists;
    }

    private static boolean isSeries(RecyclerView list) {
        String title = ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString();
        return title.startsWith("Desert") || title.startsWith("Club");
    }

    private static Intent openOnDemandAndTap(HomeActivity home, int tab) {
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.radioOnDemand).performClick();
        waitFor(() -> filledLists(root).stream().anyMatch(list -> tab == 1 || !isSeries(list)));
        if (tab == 1) {
            for (androidx.viewpager.widget.RtlViewPager pager : shown(root, R.id.viewPager, androidx.viewpager.widget.RtlViewPager.class)) {
                if (pager.getAdapter() instanceof OnDemandPagerAdapter) {
                    pager.setCurrentItem(1, false);
                }
            }
            waitFor(() -> filledLists(root).stream().anyMatch(list -> ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString().startsWith("Desert")));
        }
        RecyclerView list = filledLists(root).stream().filter(l -> tab == 0
                ? !isSeries(l)
                : ((TextView) row(l, 0).findViewById(R.id.title)).getText().toString().startsWith("Desert")).findFirst().get();
        row(list, 0).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void moviesCategoriesOpenThePlayerWhichPlaysAndOffersToResume() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent player = openOnDemandAndTap(home, 0);
        assertEquals(MoviesPlayerActivity.class.getName(), player.getComponent().getClassName());

        OnDemandPrefUtil.INSTANCE.setMoviesPlayerPosition("5001", 42000L);
        MoviesPlayerActivity activity = Robolectric.buildActivity(MoviesPlayerActivity.class, player).setup().get();
        HssPlayerFragment fragment = (HssPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_player);
        waitFor(() -> fragment.getMediaArticle() != null);
        assertTrue(fragment.getMediaArticle().getStreamUrl().endsWith("/streams/vod/5001.mpd"));
        assertEquals(fragment.getMediaArticle().getTitle(), ((TextView) activity.findViewById(R.id.title_episode)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.additionalInf)).getText().toString().startsWith("1 h 42 min"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.movies_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startPositionControl).getVisibility());
    }

    @Test
    public void tenMinutesOfAMovieAreSavedForResumingWhenThePlayerIsLeft() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityController<MoviesPlayerActivity> controller = Robolectric.buildActivity(MoviesPlayerActivity.class, openOnDemandAndTap(home, 0)).setup();
        HssPlayerFragment fragment = (HssPlayerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container_player);
        waitFor(() -> fragment.getMediaArticle() != null && fragment.getPlayerView().getPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        controller.pause().stop().destroy();
        assertNotEquals(0L, OnDemandPrefUtil.INSTANCE.getMoviesPlayerPosition("5001"));
    }

    @Test
    public void seriesPlayerShowsTheSeasonsAndResumesTheLastEpisode() {
        OnDemandPrefUtil.INSTANCE.saveSeriesEpisode("1261", "6202");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent player = openOnDemandAndTap(home, 1);
        assertEquals(SeriesPlayerActivity.class.getName(), player.getComponent().getClassName());

        SeriesPlayerActivity activity = Robolectric.buildActivity(SeriesPlayerActivity.class, player).setup().get();
        HssPlayerFragment fragment = (HssPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_player);
        waitFor(() -> fragment.getMediaArticle() != null);
        assertEquals("6202", fragment.getMediaArticle().getId());
        assertEquals(2, ((androidx.viewpager.widget.RtlViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(1, ((androidx.viewpager.widget.RtlViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
