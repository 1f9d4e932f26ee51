package com.calletro.zapp.quickbrick.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.storage.LocalStorage;
import com.calletro.storage.SharedPreferencesRepository;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    @Test
    public void initializeLoadsTheRemoteAndPluginConfigurations() throws Exception {
        LocalBackend.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        LocalStorage.INSTANCE.init(new SharedPreferencesRepository(app), null);
        AppData.setProperties(Collections.singletonMap("app_config_base_url", LocalBackend.BASE_URL + "app-config"));
        AtomicReference<JSONObject> delegated = new AtomicReference<>();
        boolean[] completed = {false};

        DataLoader.initialize(app, new DataLoader.IDataLoaderDelegate() {
            @Override
            public void onRemoteConfigurationAvailable(JSONObject remoteConfig) {
                delegated.set(remoteConfig);
            }
        }).subscribe(() -> completed[0] = true);
        for (int i = 0; i < 300 && !completed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertEquals(List.of("en", "ar"), AppData.getAvailableLocalizations());
        assertEquals("home-mobile", LocalStorage.INSTANCE.get("default_layout_id", "calletro.v2"));
        assertNotNull(PluginManager.getInstance().getPlugin("xray_logging_plugin"));
        assertEquals("home-mobile", delegated.get().getJSONObject("general_settings").getString("layout_id"));
    }
}
