package com.galvimex.andbeinconnect.ui.replay;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static com.galvimex.andbeinconnect.OnDemandViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.andbeinconnect.fragment.live.HssPlayerFragment;
import com.galvimex.andbeinconnect.ui.replay.activity.ReplayPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class ReplayTest {

    @Test
    public void replaySectionsOpenThePlayerOnTheTappedVideo() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.radioReplay).performClick();
        waitFor(() -> home.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        RecyclerView sections = home.findViewById(R.id.recycler_view);

        RecyclerView strip = row(sections, 0).findViewById(R.id.recycler_view);
        assertEquals(2, strip.getAdapter().getItemCount());
        row(strip, 1).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(ReplayPlayerActivity.class.getName(), player.getComponent().getClassName());

        ReplayPlayerActivity activity = Robolectric.buildActivity(ReplayPlayerActivity.class, player).setup().get();
        HssPlayerFragment fragment = (HssPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_player);
        waitFor(() -> fragment.getMediaArticle() != null);
        assertTrue(fragment.getMediaArticle().getStreamUrl().endsWith("/streams/vod/7002.mpd"));
        assertEquals(fragment.getMediaArticle().getTitle(), ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
    }
}
