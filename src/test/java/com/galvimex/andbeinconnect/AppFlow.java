package com.galvimex.andbeinconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import localbackend.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app's main thread while its requests answer from the local backend, the
 * way a device would between the user's actions.
 */
public final class AppFlow {

    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    private AppFlow() {
    }

    public static void startBackend() {
        LocalBackend.ensureStarted();
        LocalBackend.reset();
        System.clearProperty("backend.data");
    }

    /**
     * A copy of the backend's data with some files replaced (or removed where the content is null).
     */
    public static void backendData(String... fileAndContent) throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.createSymbolicLink(new File(data, f.getName()).toPath(), f.getAbsoluteFile().toPath());
            }
        }
        for (int i = 0; i < fileAndContent.length; i += 2) {
            File target = new File(data, fileAndContent[i]);
            if (fileAndContent[i + 1] == null) {
                target.delete();
            } else {
                Files.write(target.toPath(), fileAndContent[i + 1].getBytes("UTF-8"));
            }
        }
        System.setProperty("backend.data", data.getPath());
    }

    /**
     * Runs the main looper in small real-time steps until the condition holds (or 30 s pass).
     */
    public static <T> T runUntil(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 30000;
        T value = condition.get();
        while (isEmpty(value) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            value = condition.get();
        }
        return value;
    }

    private static boolean isEmpty(Object value) {
        return value == null || Boolean.FALSE.equals(value);
    }

    public static Intent nextStartedActivity() {
        return runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static Dialog shownDialog() {
        return runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) throws ClassNotFoundException {
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        LAUNCHED.add(controller);
        return controller.get();
    }

    /**
     * Closes what {@link #launch} started, as the system does when the user leaves the app, so that
     * no screen keeps polling into the next test.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : LAUNCHED) {
            controller.close();
        }
        LAUNCHED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
