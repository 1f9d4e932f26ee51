package com.calletro.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesRepositoryTest {

    @Test
    public void legacyNamespacesMoveIntoTheRepositoryOnce() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("zapp", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"name\":\"Dana\",\"tier\":\"gold\"}").putString("broken", "{not json").commit();

        LocalStorage.INSTANCE.init(new SharedPreferencesRepository(app), null);
        assertEquals("Dana", LocalStorage.INSTANCE.get("name", "user"));
        assertEquals("gold", LocalStorage.INSTANCE.get("tier", "user"));
        assertTrue(app.getSharedPreferences("zapp", Context.MODE_PRIVATE).getAll().isEmpty());

        LocalStorage.INSTANCE.set("default_layout_id", "home", "calletro.v2");
        LocalStorage.INSTANCE.remove("tier", "user");
        assertNull(LocalStorage.INSTANCE.get("tier", "user"));
        assertTrue(LocalStorage.INSTANCE.getNamespaces().containsAll(List.of("user", "calletro.v2")));
    }
}
