package com.galvimex.andbeinconnect.fragment.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Test set-up for the live tab's pickers: a logged-in user on the home screen opens the live tab
 * and waits for the first channel to play; lookups of the tab's fragments and list rows.
 */
final class LiveTab {

    final HomeActivity activity;
    private final ActivityController<HomeActivity> mController;

    private LiveTab(ActivityController<HomeActivity> controller) {
        mController = controller;
        activity = controller.get();
    }

    /** The home screen of sara (beIN Premium) in the given region, live tab open and playing. */
    static LiveTab open(int regionRes) {
        OnDemandTestSupport.startBackendAndInit(regionRes);
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        LiveTab tab = new LiveTab(Robolectric.buildActivity(HomeActivity.class).setup());
        tab.activity.findViewById(R.id.radioVideos).performClick();
        tab.waitFor(() -> tab.live() != null && tab.playing() && tab.activity.getChannel() != null);
        return tab;
    }

    /** Ends the screen, so that the requests and timers it started stop with it. */
    void close() {
        mController.pause().stop().destroy();
        idle();
    }

    MatchStatsLiveFragment live() {
        return find(activity.getSupportFragmentManager().getFragments(), MatchStatsLiveFragment.class);
    }

    HssPlayerFragment player() {
        return find(live().getChildFragmentManager().getFragments(), HssPlayerFragment.class);
    }

    boolean playing() {
        HssPlayerFragment player = player();
        return player != null && player.getPlayerView() != null && player.getPlayerView().getPlayer().isPlaying();
    }

    static <T> T find(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Lays the list out at a phone-sized box, so that its rows are bound. */
    static RecyclerView rows(View root) {
        RecyclerView list = root.findViewById(ptv.bein.ui.R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the in-process backend answers in real time. */
    void waitFor(BooleanSupplier condition) {
        OnDemandTestSupport.waitFor(condition, 90000, () -> "timed out");
    }
}
