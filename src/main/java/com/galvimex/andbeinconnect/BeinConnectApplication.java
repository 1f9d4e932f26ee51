package com.galvimex.andbeinconnect;

import com.galvimex.andbeinconnect.arch.components.AppComponent;
import com.galvimex.andbeinconnect.arch.components.DaggerAppComponent;
import com.galvimex.andbeinconnect.arch.module.ApplicationModule;
import com.galvimex.andbeinconnect.arch.module.NetworkModule;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

/**
 * The app's Application: the OneSignal ids come from the manifest meta-data, and the Dagger
 * component of the catch-up screens is built at start.
 */
public class BeinConnectApplication extends MelsazaApplication {

    private AppComponent mAppComponent;

    public static BeinConnectApplication getInstance() {
        return (BeinConnectApplication) mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppComponent = DaggerAppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .networkModule(new NetworkModule())
                .build();
        mAppComponent.inject(this);
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    /**
     * Clears the stored session: tokens, user name and the login flag.
     */
    @Override
    public void userLogout() {
        PreferenceHelper.logout();
    }

    @Override
    protected String getOnSignalProjectNumber() {
        return null;
    }

    @Override
    protected String getOnSignalAppId() {
        return null;
    }
}
