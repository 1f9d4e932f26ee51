package com.calletro.reactnative.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo;
import com.calletro.quickbrickplayerplugin.react.QuickBrickDefaultPlayerModule;
import com.calletro.quickbrickplayerplugin.react.QuickBrickDefaultPlayerView;
import com.calletro.reactnative.utils.ReactNativePackagesUtils;
import com.calletro.storage.LocalStorage;
import com.calletro.storage.SharedPreferencesRepository;
import com.calletro.ui.quickbrick.modules.ReactNativeAppLoaderBridge;
import com.calletro.ui.quickbrick.viewtracker.ReactNativeViewTracker;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localbackend.LocalBackend;

/**
 * Does the React Native host's part for the platform's native modules, without JavaScript: the packages named
 * by the React Native plug-ins of the plug-in configuration, a ReactApplicationContext, the UI manager's view
 * lookup, and each module's methods called as the bridge calls them. Prints what JavaScript would receive.
 * Run: mvn -q test -Dtest=ReactNativeHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeHostExample {
    static final String PLUGINS = "["
            + "{\"identifier\":\"quick-brick-player\",\"type\":\"player\",\"react_native\":true,"
            + " \"react_packages\":[\"com.calletro.quickbrickplayerplugin.react.QuickBrickDefaultPlayerPackage\"]},"
            + "{\"identifier\":\"quick-brick-app\",\"react_native\":true,"
            + " \"react_packages\":[\"com.calletro.ui.quickbrick.QuickBrickPackage\"]}]";
    static final int PLAYER_TAG = 11;

    /** The UI manager's part the modules use: a UI block runs at once on the views JavaScript created. */
    static class HostUIManager extends UIManagerModule {
        final NativeViewHierarchyManager views;

        HostUIManager(ReactApplicationContext context, List<ViewManager> managers) {
            super(context, managers, 0);
            // no JavaScript takes touch events here: the dispatcher's frame loop stays off
            context.removeLifecycleEventListener((LifecycleEventListener) getEventDispatcher());
            views = new NativeViewHierarchyManager(new ViewManagerRegistry(managers));
        }

        @Override
        public void addUIBlock(UIBlock block) {
            block.execute(views);
        }

        @Override
        public void onHostResume() {
        }
    }

    public static List<String> run(Application app, Activity activity) throws Exception {
        List<String> js = Collections.synchronizedList(new ArrayList<>());
        // React Native's native libraries are built for Android only: the JVM loads none of them (see README)
        SoLoader.setInTestMode();
        ReactChoreographer.initialize();
        AppContext.set(app);
        LocalStorage.INSTANCE.init(new SharedPreferencesRepository(app));
        LocalStorage.INSTANCE.set("default_layout_id", "home-mobile");
        LocalBackend.ensureStarted();
        AppData.setProperties(Collections.singletonMap("app_config_base_url", LocalBackend.BASE_URL + "app-config"));
        PluginManager.getInstance().setRemotePluginConfiguration(PLUGINS);

        ReactNativePackagesUtils packagesUtils = new ReactNativePackagesUtils();
        packagesUtils.inject(PluginManager.getInstance());
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : packagesUtils.getPackagesFromPluginConfiguration()) {
            modules.addAll(reactPackage.createNativeModules(context));
            managers.addAll(reactPackage.createViewManagers(context));
        }
        HostUIManager uiManager = new HostUIManager(context, managers);
        ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(),
                e -> js.add("native error: " + e));
        context.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
                new Class[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration": return queues;
                        case "getNativeModule":
                            if (args[0] == UIManagerModule.class) return uiManager;
                            for (NativeModule module : modules) if (((Class<?>) args[0]).isInstance(module)) return module;
                            return null;
                        case "getNativeModules": return modules;
                        default: return null;
                    }
                }));
        context.onHostResume(activity);
        for (NativeModule module : modules) js.add("module " + module.getName());

        ReactNativeAppLoaderBridge loader = (ReactNativeAppLoaderBridge) find(modules, ReactNativeAppLoaderBridge.class);
        loader.getFile("pluginConfigurations", null, promise(js, "getFile(pluginConfigurations)"));
        loader.getFile("styles", null, promise(js, "getFile(styles)"));
        loader.getCurrentLayoutId(promise(js, "getCurrentLayoutId"));
        loader.getFile("layout", null, promise(js, "getFile(layout)"));
        loader.switchLayout("home-mobile", null, promise(js, "switchLayout(home-mobile)"));
        for (int i = 0; i < 300 && !(js.toString().contains("getFile(layout)") && js.toString().contains("switchLayout")); i++) {
            Thread.sleep(100);
        }

        // JavaScript renders a player: the UI manager creates the view under its tag
        ViewManager playerManager = managers.get(0);
        QuickBrickDefaultPlayerView view = (QuickBrickDefaultPlayerView) playerManager.createView(
                new ThemedReactContext(context, activity), null, null, null);
        uiManager.views.addRootView(PLAYER_TAG, view);
        QuickBrickDefaultPlayerModule player = (QuickBrickDefaultPlayerModule) find(modules, QuickBrickDefaultPlayerModule.class);
        player.play(PLAYER_TAG);
        js.add("play: playWhenReady " + view.getPlayer().getPlayWhenReady());
        player.pause(PLAYER_TAG);
        js.add("pause: playWhenReady " + view.getPlayer().getPlayWhenReady());
        // a command for a player view that JavaScript has unmounted meanwhile
        player.pause(PLAYER_TAG + 1);
        js.add("pause of an unmounted view: ignored");

        // a player left playing in the background, stopped from JavaScript
        PlayerExo background = new PlayerExo(app, true);
        background.open(Collections.singletonMap("src", "http://127.0.0.1:8765/streams/channel1.mp4"));
        background.setAutoplay(true);
        boolean active = player.stopBackgroundPlayback() == background;
        shadowOf(Looper.getMainLooper()).idle();
        js.add("stopBackgroundPlayback: active player " + active + ", state " + background.getPlayer().getPlaybackState());

        ReactNativeViewTracker tracker = (ReactNativeViewTracker) find(modules, ReactNativeViewTracker.class);
        tracker.startViewTracking(PLAYER_TAG, "home");
        shadowOf(Looper.getMainLooper()).idle();
        tracker.stopViewTracking(PLAYER_TAG, "home");
        js.add("view tracking started and stopped");
        return js;
    }

    private static NativeModule find(List<NativeModule> modules, Class<?> type) {
        for (NativeModule module : modules) if (type.isInstance(module)) return module;
        throw new IllegalStateException("no module " + type.getName());
    }

    private static PromiseImpl promise(List<String> js, String call) {
        return new PromiseImpl(args -> js.add(call + " -> " + args[0]), args -> js.add(call + " rejected " + args[0]));
    }

    @Test
    public void hostCallsTheModules() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String line : run(RuntimeEnvironment.getApplication(), activity)) System.out.println(line);
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(ReactNativeHostExample.class).wasSuccessful() ? 0 : 1);
    }
}
