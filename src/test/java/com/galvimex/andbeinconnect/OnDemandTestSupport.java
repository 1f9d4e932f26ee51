package com.galvimex.andbeinconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.galvimex.andbeinconnect.arch.module.NetworkModule;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository;
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.api.sso.SSOService;
import com.galvimex.beinmaster.api.sso.SSOResponse;
import com.galvimex.beinmaster.bo.ssofr.Option;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import localbackend.LocalBackend;

/**
 * Test set-up for the login, account and catch-up screens: the local backend with its data reset,
 * the init config loaded by the app's own init call, a login through the app's SSO client, and a
 * wait that runs the main looper.
 */
public final class OnDemandTestSupport {

    private OnDemandTestSupport() {
    }

    public static void startBackendAndInit(int regionRes) {
        LocalBackend.ensureStarted();
        LocalBackend.reset();
        // a device has its id; the login registers it
        Settings.Secure.putString(MelsazaApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        PreferenceHelper.logout();
        PreferenceHelper.setRegion(MelsazaApplication.getInstance().getString(regionRes));
        PreferenceHelper.setLanguage("en");
        BeinApi.getInitApiManager().getInitConfig(LocalBackend.BASE_URL + "init/config.json").blockingGet();
    }

    /** Logs in the way the login screen does, and marks the session logged in as its success path does. */
    public static void login(String email, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        SSORequestManager.getInstance().retrieveSSOLogin(email, password, null,
                new SSORequestManager.SSORequestListener<SSOResponse<ArrayList<Option>>>() {
                    @Override
                    public void success(SSOResponse<ArrayList<Option>> response) {
                        result.set(response);
                    }

                    @Override
                    public void failed(SSOError error) {
                        result.set(error);
                    }
                });
        waitFor(() -> result.get() != null);
        if (!(result.get() instanceof SSOResponse)) {
            throw new AssertionError("login failed: " + ((SSOError) result.get()).getMessage());
        }
        PreferenceHelper.setIsLogin(true);
    }

    /** The SSO service, made by the app's network module as its Dagger graph makes it. */
    public static SSOService ssoService() {
        NetworkModule module = new NetworkModule();
        return module.provideSSOService(module.provideRetrofit(module.provideHttpClient(
                module.provideLoggingInterceptor(), module.provideMelsazaCurlInterceptor())));
    }

    /** The view-model factory, wired from the app's network module as its Dagger graph wires it. */
    public static ApplicationViewModelFactory viewModelFactory() {
        NetworkModule module = new NetworkModule();
        Gson gson = module.provideGson();
        SSOService sso = ssoService();
        return module.provideApplicationViewModelFactory$beINConnect_franceWithoutVersionRelease(
                module.provideOnDemandRepository(sso, gson), module.provideReplayRepository(sso),
                module.provideMoviesRepository(sso, gson), module.provideSeriesRepository(sso, gson),
                module.provideReplayPlayerRepository(sso), module.provideMoviesPlayerRepository(sso),
                new SeriesPlayerRepository(sso), module.provideDeviceManagementRepository(sso));
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 60000, () -> "timed out");
    }

    /** Runs the main looper while the in-process backend answers in real time, failing with the message after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis, Supplier<String> failure) {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure.get());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
