package com.galvimex.andbeinconnect.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.ima.VideoImaFragment;
import com.galvimex.beinmaster.util.DfpHelper;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;

import localbackend.LiveBackendData;
import localbackend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The live tab as a logged-in MENA user opens it from the home screen: channels and now/next from
 * the local backend, the device registered, the stream of the first channel playing on the HSS
 * player, and the view-rights heartbeat and stream errors as the fragment codes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTvTest {

    private ActivityController<HomeActivity> mController;
    private HomeActivity mActivity;

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.data");
        // Ends the screen, so that its polls and player stop before the next test.
        if (mController != null) {
            mController.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The home screen of a user logged in with these credentials (none: as the session stands), the live tab clicked. */
    private void clickLiveTab(String email, String password) {
        if (email != null) {
            OnDemandTestSupport.login(email, password);
        }
        if (mActivity == null) {
            mController = Robolectric.buildActivity(HomeActivity.class).setup();
            mActivity = mController.get();
        }
        mActivity.findViewById(R.id.radioVideos).performClick();
    }

    private MatchStatsLiveFragment openLiveTab() {
        clickLiveTab(mActivity == null ? "sara@example.com" : null, "Premium1");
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
        OnDemandTestSupport.waitFor(condition, 120000, () -> "timed out; alert: " + alertText());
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

    private String string(int id) {
        return mActivity.getString(id);
    }

    private void waitForAlert(int message) {
        waitFor(() -> latestAlert() != null);
        assertEquals(string(message), latestAlert());
    }

    private void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog is dismissed by a message of its own
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSentToLogin() {
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // Without login or active product, and the device and session errors of the SSO platform: each
    // shows the message the fragment maps it to, then goes where the fragment says.

    @Test
    public void withoutLoginTheLiveTabSendsToLogin() {
        clickLiveTab(null, null);
        assertSentToLogin();
    }

    @Test
    public void withoutAnActiveProductTheUserIsLoggedOutAndSentToLogin() {
        clickLiveTab("nadia@example.com", "Lapsed12");
        assertSentToLogin();
        assertFalse(PreferenceHelper.isLogin());
    }

    @Test
    public void anExpiredSessionIsToldThenSentToLogin() {
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        LocalBackend.reset();
        clickLiveTab(null, null);
        waitForAlert(R.string.player_error_message_4);
        pressOk();
        assertSentToLogin();
        assertFalse(PreferenceHelper.isLogin());
    }

    @Test
    public void aRemovedDeviceIsToldAtDeviceLoginAndAgainByTheStream() {
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        LiveBackendData.removeDevice("sara@example.com", PreferenceHelper.getUUID());
        clickLiveTab(null, null);
        waitForAlert(R.string.player_error_message_4);
        pressOk();
        waitForAlert(R.string.player_error_message_5);
    }

    @Test
    public void aFullDeviceListIsTold() {
        // what the login screen keeps when the device limit is reached: a login without this device
        BeinApi.getSSOApiManager().getSSOLoginWithoutDevice("lina@example.com", "Limit123").blockingGet();
        clickLiveTab(null, null);
        waitForAlert(R.string.player_error_message_2);
    }

    @Test
    public void aFailedDeviceLoginOffersARefreshThatLoadsTheChannels() {
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = mController.get();
        // the platform does not answer when the tab logs the device in
        System.setProperty("backend.data", "/nonexistent");
        clickLiveTab(null, null);
        waitFor(() -> live() != null && player() != null && player().getView() != null
                && player().getView().findViewById(R.id.loader_text).getVisibility() == View.VISIBLE);
        System.clearProperty("backend.data");
        player().getView().findViewById(R.id.loader_text).performClick();
        waitFor(() -> player().getPlayerView() != null && player().getPlayerView().getPlayer().isPlaying());
    }

    // View-rights heartbeat rules not covered above

    @Test
    public void heartbeatTellsAnExpiredPayPerView() {
        long now = System.currentTimeMillis() / 1000;
        // the Match Pass on sale now; the tab resumes its channel, saved when the tab last stopped
        LiveBackendData.setProduct(2, now - 3600, now + 3600, true);
        PreferenceHelper.setSavedChannel(1004);
        openLiveTab();
        assertEquals(1004, mActivity.getChannel().getIdChannel());
        LiveBackendData.setProduct(2, now - 3600, now - 60, true);
        waitAdvancing(() -> latestAlert() != null);
        assertEquals(string(R.string.player_error_message_7), latestAlert());
        assertFalse(player().getPlayerView().getPlayer().isPlaying());
    }

    @Test
    public void heartbeatStopsPlaybackAfterFiveFailedChecks() {
        openLiveTab();
        long start = SystemClock.uptimeMillis();
        // the platform stops answering while the channel plays
        System.setProperty("backend.data", "/nonexistent");
        waitAdvancing(() -> latestAlert() != null);
        assertEquals(string(R.string.player_error_message_9), latestAlert());
        // first check after 30 s, three retries 30 s apart, the fourth after 120 s
        assertTrue(SystemClock.uptimeMillis() - start >= 230000);
        assertFalse(player().getPlayerView().getPlayer().isPlaying());
    }

    // The preroll before a channel, and the Cast framework with no Cast device around

    @Test
    public void aPrerollRunsBeforeTheChannelWhichPlaysOnTheDeviceWithNoCastDeviceAround() {
        DfpHelper.initDFP();
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = mController.get();
        List<String> adTags = new ArrayList<>();
        mActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof VideoImaFragment) {
                    adTags.add(f.getArguments().getString("param_ad_tag"));
                }
            }
        }, true);
        openLiveTab();
        assertEquals(Collections.singletonList("/YOUR_NETWORK_CODE/CONNECT_APP/MENA_EN/dfp_connect_preroll_bein1"), adTags);
        for (Fragment f : player().getChildFragmentManager().getFragments()) {
            assertFalse(f instanceof VideoImaFragment);
        }

        // the Cast button is in the toolbar, hidden while no Cast device is found; nothing is cast
        MenuItem cast = shadowOf(mActivity).getOptionsMenu().findItem(R.id.media_route_menu_item);
        assertTrue(MenuItemCompat.getActionProvider(cast) instanceof MediaRouteActionProvider);
        assertFalse(cast.isVisible());
        assertEquals(View.GONE, player().getPlayerView().getChromeCastControls().getVisibility());
    }
}
