package com.galvimex.beinmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

/**
 * Test set-up for the guide, live-score and match-centre screens: the local backend, the init
 * config loaded by the app's own init call, and a wait that runs the main looper.
 */
public final class SportsTestSupport {

    private SportsTestSupport() {
    }

    public static void startBackendAndInit() {
        startBackendAndInit(R.string.pref_region_val_mena);
    }

    public static void startBackendAndInit(int regionValue) {
        LocalBackend.ensureStarted();
        PreferenceHelper.setRegion(MelsazaApplication.getInstance().getString(regionValue));
        PreferenceHelper.setLanguage("en");
        BeinApi.getInitApiManager().getInitConfig(LocalBackend.BASE_URL + "init/config.json").blockingGet();
    }

    public static void waitFor(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
