package com.calletro.quickbrickplayerplugin.playerexo.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.calletro.quickbrickplayerplugin.api.IPlayer;
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent;
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo;
import com.calletro.quickbrickplayerplugin.tracks.TracksState;
import com.calletro.util.AppContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaSessionTrackerTest {

    @Test
    public void onTvThePlayerDoesNotResumeWhileTheActivityIsPaused() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.onHostResume(controller.get());
        PlayerExo player = new PlayerExo(app, false);
        player.attach(new PlayerView(new ThemedReactContext(reactContext, controller.get())), new IPlayer.CombinedEventListener() {
            @Override public void sendAdEvent(VideoPlayerEvent event, Map<String, ?> adInfo, long contentPosition) {}
            @Override public void sendSeekProcessed(long position, long duration, long seekable, boolean live) {}
            @Override public void onProgressUpdate(long position, long buffered, long seekable, long duration, boolean live) {}
            @Override public void onTracksChanged(TracksState tracksState) {}
            @Override public void onSeekStarted(long position, long seekTime, long duration, long seekable, boolean live) {}
            @Override public void onPlayerStateChanged(boolean playWhenReady, IPlayer.PlayerState playbackState) {}
        });
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause();
        player.play();
        assertFalse(player.getPlayWhenReady());

        controller.resume();
        player.play();
        assertTrue(player.getPlayWhenReady());
        player.release();
    }
}
