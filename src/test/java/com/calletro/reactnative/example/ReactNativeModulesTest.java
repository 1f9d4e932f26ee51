package com.calletro.reactnative.example;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeModulesTest {

    @Test
    public void modulesOfThePluginPackagesAnswerTheBridgeCalls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> js = ReactNativeHostExample.run(RuntimeEnvironment.getApplication(), activity);
        assertTrue(js.toString(), js.stream().anyMatch(line -> line.startsWith("getFile(layout) -> {")));
        assertTrue(js.toString(), js.containsAll(List.of(
                "module QuickBrickDefaultPlayerModule", "module AppLoaderBridge", "module ReactNativeViewTracker",
                "getFile(pluginConfigurations) -> " + ReactNativeHostExample.PLUGINS,
                "getFile(styles) -> {}",
                "getCurrentLayoutId -> home-mobile",
                "switchLayout(home-mobile) -> true",
                "play: playWhenReady true",
                "pause: playWhenReady false",
                "pause of an unmounted view: ignored",
                "stopBackgroundPlayback: active player true, state " + com.google.android.exoplayer2.Player.STATE_IDLE)));
    }
}
