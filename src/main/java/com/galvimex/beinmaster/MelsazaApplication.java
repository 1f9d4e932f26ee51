/*
 * Abstract Application base holding a static instance assigned in onCreate. Getters lazily parse
 * JSON strings stored through PreferenceHelper into settings objects and cache them in fields, and
 * setters can replace those values. It chooses a Chromecast receiver id by region and keeps one
 * analytics Tracker per tracking id. It also starts push and analytics SDKs, applies the saved
 * locale and passes memory pressure on to Glide. Subclasses must supply the OneSignal project
 * number and app id.
 */
package com.galvimex.beinmaster;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.beinmaster.bo.SmileCategories;
import com.galvimex.beinmaster.bo.config.ForceUpdateSettings;
import com.galvimex.beinmaster.bo.config.Settings;
import com.galvimex.beinmaster.bo.dfp.DfpKeyConfig;
import com.galvimex.beinmaster.bo.dfp.DfpSettings;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;
import com.galvimex.beinmaster.util.DfpHelper;
import com.onesignal.OneSignal;
import com.quantcast.measurement.service.QuantcastClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class MelsazaApplication extends Application {

    protected static MelsazaApplication mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static MelsazaApplication getInstance() {
        return mInstance;
    }

    private DfpSettings mDfpSettings;
    private Settings mInit;

    private ForceUpdateSettings mForceUpdateSettings;
    private SmileCategories smileCategories;
    private DfpKeyConfig dfpKeyConfig;

    private Map<String, Tracker> trackers = new HashMap<>();

    @Override
    protected void attachBaseContext(Context localeChangedContext) {
        super.attachBaseContext(LocaleHelper.onAttach(localeChangedContext));
    }

    /**
     * Without parsed settings, only MENA versus everything else is told apart. With settings, the
     * first matching region check wins, and a region matching none of them falls back to the
     * default id.
     */
    public String getChromecastAppId() {
        if (getInit() == null) {
            if (AppHelper.isMena()) {
                return "YOUR_MENA_CAST_APP_ID";
            } else {
                return "YOUR_DEFAULT_CAST_APP_ID";
            }
        }
        if (AppHelper.isMena()) {
            return getInit().chromecastConfig.menaAppId;
        }

        if (AppHelper.isFrance()) {
            return getInit().chromecastConfig.frAppId;
        }

        if (AppHelper.isCanada()) {
            return getInit().chromecastConfig.caAppId;
        }

        if (AppHelper.isUsa()) {
            return getInit().chromecastConfig.usAppId;
        }

        if (AppHelper.isAustralia()) {
            return getInit().chromecastConfig.auAppId;
        }

        if (AppHelper.isNewZealand()) {
            return getInit().chromecastConfig.nzAppId;
        }

        if (AppHelper.isPhilippines()) {
            return getInit().chromecastConfig.phAppId;
        }

        if (AppHelper.isHongkong()) {
            return getInit().chromecastConfig.hkAppId;
        }

        if (AppHelper.isIndonesia()) {
            return getInit().chromecastConfig.idAppId;
        }

        if (AppHelper.isThailand()) {
            return getInit().chromecastConfig.thAppId;
        }

        if (AppHelper.isMalaysia()) {
            return getInit().chromecastConfig.myAppId;
        }
        return "YOUR_DEFAULT_CAST_APP_ID";
    }

    public DfpSettings getDfpInit() {
        // If the stored string is missing or is not valid JSON, the exception is logged and null
        // is returned. The field stays null, so the next call tries again; the three getters below
        // work the same way.
        if (mDfpSettings == null) {
            try {
                mDfpSettings = new DfpSettings(new JSONObject(PreferenceHelper.getDfpInit()));
            } catch (Exception e) {
                Log.w("zzz", "get init: " + e);
            }
        }
        return mDfpSettings;
    }

    public DfpKeyConfig getDfpKeyConfig() {
        if (dfpKeyConfig == null) {
            try {
                dfpKeyConfig = new DfpKeyConfig(new JSONObject(PreferenceHelper.getDfpKeysConfig()));
            } catch (Exception e) {
                Log.w("zzz", "get init: " + e);
            }
        }
        return dfpKeyConfig;
    }

    /**
     * Unlike the other settings, this one is never loaded lazily and stays null until
     * setForceUpdateSettings is called.
     */
    public ForceUpdateSettings getForceUpdateSettings() {
        return mForceUpdateSettings;
    }

    public Settings getInit() {
        if (mInit == null) {
            try {
                mInit = new Settings(new JSONObject(PreferenceHelper.getInit()));
            } catch (Exception e) {
                Log.w("zzz", "get init: " + e);
            }
        }
        return mInit;
    }

    public SmileCategories getSmileCategories() {
        if (smileCategories == null) {
            try {
                smileCategories = new SmileCategories(new JSONObject(PreferenceHelper.getSmileCategoriesInit()));
            } catch (Exception e) {
                Log.w("zzz", "get init: " + e);
            }
        }
        return smileCategories;
    }

    /**
     * Synchronized because it reads and writes the shared trackers map. A tracker is created once
     * per tracking id, while the advertising-id and IP-anonymizing options are set again on every
     * call.
     */
    public synchronized Tracker getTracker() {
        String tracker = getTrackingId();
        if (trackers.get(tracker) == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Dry run off means hits are actually sent.
            analytics.setDryRun(false);
            trackers.put(tracker, analytics.newTracker(tracker));
        }
        Tracker trackerObject = trackers.get(tracker);
        trackerObject.enableAdvertisingIdCollection(true);
        trackerObject.setAnonymizeIp(true);
        return trackerObject;
    }

    protected String getTrackingId() {
        Log.d("Tag", getString(R.string.ga_trackingId));
        return getString(R.string.ga_trackingId);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the locale, so the saved language is applied again.
        LocaleHelper.setLocale(this, PreferenceHelper.getLanguage());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object for the rest of startup.
        mInstance = this;
        DfpHelper.setApplication(this);
        LocalCacheVariableManager.initManager();
        initOneSignal();

        if (AppHelper.isQuantcastAnalytics())
            QuantcastClient.startQuantcast(this, "YOUR_QUANTCAST_API_KEY", "", new String[1]);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(MelsazaApplication.class.getSimpleName(), "onLowMemory");
        // Empties Glide's memory cache and then trims the bitmap pool at the moderate level.
        Glide.get(this).clearMemory();
        Glide.get(this).trimMemory(TRIM_MEMORY_MODERATE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e(MelsazaApplication.class.getSimpleName(), "onTrimMemory");
        // Passes the system trim level straight through so Glide frees memory in proportion.
        Glide.get(this).trimMemory(level);
    }

    public void setDfpInit(DfpSettings mDfpSettings) {
        this.mDfpSettings = mDfpSettings;
    }

    public void setForceUpdateSettings(ForceUpdateSettings mForceUpdateSettings) {
        this.mForceUpdateSettings = mForceUpdateSettings;
    }

    public void setInit(Settings mInit) {
        this.mInit = mInit;
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void userLogout() {}

    private void initOneSignal() {
        try {
            String projectNumber;
            // A missing metaData bundle causes a NullPointerException below, which the Throwable
            // catch only logs, so app startup continues without push setup.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            projectNumber = bundle.getString("onesignal_google_project_number");
            // Drop the four-character prefix of the stored project number
            if (projectNumber != null && projectNumber.length() > 4) {
                // For example, a 12-character value becomes its last 8 characters, while a value
                // of 4 characters or fewer is used unchanged.
                projectNumber = projectNumber.substring(4);
            }
            // Show notifications while the app is in focus
            OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);

            //Initializing the OneSignal connection
            OneSignal.init(
                    this,
                    getOnSignalProjectNumber() != null ? getOnSignalProjectNumber() : projectNumber,
                    getOnSignalAppId() != null ? getOnSignalAppId() : bundle.getString("onesignal_app_id"),
                    null,
                    null
            );

        } catch (Throwable e) {
            Log.e("OneSignalInit", "Error One Signal", e);
        }
    }

    protected abstract String getOnSignalProjectNumber();

    protected abstract String getOnSignalAppId();
}
