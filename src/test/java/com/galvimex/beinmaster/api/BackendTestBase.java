package com.galvimex.beinmaster.api;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import localbackend.LocalBackend;

import org.junit.After;
import org.junit.Before;

/**
 * MENA app against the local backend, with the init config loaded as the splash loads it;
 * main-thread hops run in place so the calls can be awaited.
 */
public abstract class BackendTestBase {

    protected MelsazaApplication app;

    @Before
    public void loadInit() {
        LocalBackend.ensureStarted();
        LocalBackend.reset();
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = MelsazaApplication.getInstance();
        PreferenceHelper.setRegion(app.getString(R.string.pref_region_val_mena));
        BeinApi.getInitApiManager().getInitConfig(app.getString(R.string.init_config_url)).blockingGet();
    }

    @After
    public void resetRx() {
        RxAndroidPlugins.reset();
    }
}
