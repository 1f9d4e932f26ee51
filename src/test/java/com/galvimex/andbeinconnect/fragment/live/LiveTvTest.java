package com.galvimex.andbeinconnect.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;

import localbackend.LiveBackendData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The live tab as a logged-in MENA user opens it from the home screen: channels and now/next from
 * the local backend, the device registered, the stream of the first channel playing on the HSS
 * player, and the view-rights heartbeat and stream errors as the fragment codes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTvTest {

    private HomeActivity mActivity;

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private MatchStatsLiveFragment openLiveTab() {
        mActivity.findViewById(R.id.radioVideos).performClick();
        waitFor(() -> live() != null && player() != null && player().getPlayerView() != null
                && player().getPlayerView().getPlayer().isPlaying());
        return live();
    }

    private MatchStatsLiveFragment live() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchStatsLiveFragment) {
                return (MatchStatsLiveFragment) f;
            }
        }
        return null;
    }

    private HssPlayerFragment player() {
        for (Fragment f : live().getChildFragmentManager().getFragments()) {
            if (f instanceof HssPlayerFragment) {
                return (HssPlayerFragment) f;
            }
        }
        return null;
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return "none";
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return dialog.isShowing() + " " + (message == null ? dialog : message.getText());
    }

    private String latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; alert: " + alertText());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void liveTabPlaysTheFirstChannelWithNowAndNext() {
        MatchStatsLiveFragment live = openLiveTab();
        EPGChannel channel = mActivity.getChannel();
        assertEquals(1001, channel.getIdChannel());
        HssPlayerFragment player = player();
        assertTrue(text(player.getView(), R.id.channel_textview).startsWith(mActivity.getString(R.string.selected_channel_hint)));
        assertEquals(mActivity.getString(R.string.label_now), text(player.mProgramControlNow, R.id.status));
        assertEquals(channel.getNowEvent().getTitle(), text(player.mProgramControlNow, R.id.competition));
        assertFalse(text(player.mProgramControlNow, R.id.competition).isEmpty());
        assertEquals(mActivity.getString(R.string.label_next), text(player.mProgramControlNext, R.id.status));
        assertEquals(channel.getNextEvent().getTitle(), text(player.mProgramControlNext, R.id.competition));
        assertNotNull(live.getView().findViewById(R.id.schedule));
    }

    /** Runs the main looper through fake time, 5 s a step, while the backend answers in real time. */
    private static void waitAdvancing(java.util.function.BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; alert: " + alertText());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void heartbeatStopsPlaybackWhenTheOfferEnds() {
        openLiveTab();
        long now = System.currentTimeMillis() / 1000;
        // product 1 (beIN Premium) carries channel 1001; its offer ends while the channel plays
        LiveBackendData.setProduct(1, now - 86400, now - 60, false);
        waitAdvancing(() -> latestAlert() != null);
        assertEquals(mActivity.getString(R.string.player_error_message_8), latestAlert());
        assertFalse(player().getPlayerView().getPlayer().isPlaying());
    }

    @Test
    public void heartbeatTellsAnOfferThatIsNotOpenYet() {
        openLiveTab();
        long now = System.currentTimeMillis() / 1000;
        LiveBackendData.setProduct(1, now + 3600, now + 7200, false);
        waitAdvancing(() -> latestAlert() != null);
        assertEquals(mActivity.getString(R.string.player_error_message_6), latestAlert());
        assertFalse(player().getPlayerView().getPlayer().isPlaying());
    }
}
