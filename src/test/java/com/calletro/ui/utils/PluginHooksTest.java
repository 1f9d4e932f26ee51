package com.calletro.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.calletro.chromecastaction.ChromecastActionPlugin;
import com.calletro.plugin_manager.GenericPluginI;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.cmp.ConsentManager;
import com.calletro.plugin_manager.cmp.IUserConsent;
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager;
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerReceiverPlugin;
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin;
import com.calletro.player_protocol.api.PlayerEventCompletionListener;
import com.calletro.session.SessionStorage;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginHooksTest {
    static final List<String> calls = new ArrayList<>();

    /** A consent plug-in as the app would load one: it shows its notice and reports back. */
    public static class NoticePlugin implements GenericPluginI, IUserConsent {
        @Override public void setPluginModel(Plugin plugin) {}
        @Override public void presentStartupNotice(Activity activity, IListener listener) {
            calls.add("notice");
            listener.onComplete();
        }
    }

    /** A player-event receiver plug-in. */
    public static class ReceiverPlugin implements GenericPluginI, PlayerReceiverPlugin {
        @Override public void setPluginModel(Plugin plugin) {}
        @Override public void playerDidCreate(PlayerSenderPlugin player) { calls.add("created"); }
        @Override public void playerDidDismiss(PlayerSenderPlugin player) { calls.add("dismissed"); }
        @Override public void playerDidFinishPlayItem(PlayerSenderPlugin player, PlayerEventCompletionListener completion) {
            calls.add("finished");
            completion.onFinish(false);
        }
        @Override public void playerProgressUpdate(PlayerSenderPlugin player, long currentTime, long duration) {
            calls.add("progress " + currentTime + "/" + duration);
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        calls.clear();
        AppContext.set(RuntimeEnvironment.getApplication());
        PluginManager.getInstance().setRemotePluginConfiguration("["
                + "{\"identifier\":\"advertising_id\",\"class_name\":\"com.calletro.plugin.general.AdvertisingId\","
                + " \"require_startup_execution\":true,\"configuration\":{\"adid_collection_enabled\":\"true\"}},"
                + "{\"identifier\":\"quick-brick-chromecast-action\",\"class_name\":\"com.calletro.chromecastaction.ChromecastActionPlugin\","
                + " \"configuration\":{\"chromecast_app_id\":\"A1B2C3D4\"}},"
                + "{\"identifier\":\"notice\",\"class_name\":\"com.calletro.ui.utils.PluginHooksTest$NoticePlugin\"},"
                + "{\"identifier\":\"receiver\",\"type\":\"player\",\"class_name\":\"com.calletro.ui.utils.PluginHooksTest$ReceiverPlugin\"}]");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPluginOfAnotherTypeLeavesTheRestOfTheConfigurationLoaded() throws Exception {
        PluginManager.getInstance().setRemotePluginConfiguration("["
                + "{\"identifier\":\"theme\",\"type\":\"theme\",\"class_name\":\"java.lang.Object\"},"
                + "{\"identifier\":\"notice\",\"class_name\":\"com.calletro.ui.utils.PluginHooksTest$NoticePlugin\"}]");
        assertNotNull(PluginManager.getInstance().getPlugin("notice"));
    }

    @Test
    public void startupHooksThenConsentRunInTurn() {
        AppData.setProperties(Collections.singletonMap("store", "amazon"));
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(context.getContentResolver(), "limit_ad_tracking", 0);
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");

        HookExecutorKt.runAppHooks(activity, PluginManagerExKt.getStartupHookPlugins(PluginManager.getInstance()),
                () -> calls.add("hooks done"), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", SessionStorage.get("advertisingIdentifier"));

        assertTrue(ConsentManager.hasConsentPlugins());
        HookExecutorKt.runConsent(activity, PluginManagerExKt.getConsentPlugins(PluginManager.getInstance()),
                () -> calls.add("consent done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hooks done", "notice", "consent done"), calls);
        assertEquals("A1B2C3D4", ChromecastActionPlugin.Companion.getInstance().getChromecastAppId());
    }

    @Test
    public void playerEventsReachTheReceiversOfTheSender() {
        PlayerSenderPlugin sender = new PlayerSenderPlugin() {};
        PlayerDependencyPluginManager.INSTANCE.playerDidCreate(sender);
        PlayerDependencyPluginManager.INSTANCE.playerProgressUpdate(sender, 5000, 60000);
        boolean[] completed = {true};
        PlayerDependencyPluginManager.INSTANCE.playerDidFinishPlayItem(sender, success -> completed[0] = success);
        PlayerDependencyPluginManager.INSTANCE.playerDidDismiss(sender);
        assertEquals(List.of("created", "progress 5000/60000", "finished", "dismissed"), calls);
        assertEquals(false, completed[0]);

        PlayerDependencyPluginManager.INSTANCE.playerDidFinishPlayItem(sender, success -> completed[0] = success);
        assertEquals(true, completed[0]);
    }
}
