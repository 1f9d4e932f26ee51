package com.calletro.quickbrickplayerplugin.playerexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calletro.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void backgroundPlayerKeepsTheServiceInTheForegroundUntilItIsReleased() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        PlayerExo player = new PlayerExo(app, true);
        player.open(Collections.singletonMap("src", "http://127.0.0.1:8765/streams/channel1.mp4"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        PlayerService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(player, service.getPlayer());
        assertNotNull(player.getMediaSession());

        player.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isSeeking());

        player.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(player.getMediaSession() != null);
    }
}
