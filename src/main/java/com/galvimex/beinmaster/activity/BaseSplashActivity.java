/*
 * Runs a splash screen's start-up sequence. On resume it requires Wi-Fi and asks the init API for
 * a country code, which it maps to a Regions value, sometimes after a region-picker dialog. It
 * then writes region and language preferences, fetches the init config and applies a force-update
 * rule before posting a delayed start of the home screen. The call chain is initData, then
 * initAfterLocation, getInitSettingData, afterCheckUpdate, initView and goToNextActivity.
 * Subclasses supply the layout, default region, home intent, update rule and widget refresh. Three
 * disposables track in-flight requests and are released on pause, stop and destroy, while a shared
 * Handler runs the delayed steps.
 */
package com.galvimex.beinmaster.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.analitycs.ComScoreManager;
import com.galvimex.beinmaster.analitycs.NielsenManager;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.bo.config.ForceUpdateBuild;
import com.galvimex.beinmaster.fragment.ChooseRegionFragment;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.NetworkHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;
import com.galvimex.beinmaster.util.DfpHelper;
import com.onesignal.OneSignal;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class BaseSplashActivity extends BaseActivity {

    /**
     * Marks the Wi-Fi picker request; onActivityResult retries initData for any result carrying
     * this code, whatever the resultCode.
     */
    public static final int WIFI_REQUEST_CODE = 101;
    /**
     * Delay in milliseconds, 1500, before the region picker or the home screen is shown.
     */
    public static final int SPLASH_DELAY = 1500;

    /**
     * Shared by the delayed region picker and home-screen runnables; onDestroy removes every
     * callback on it so neither fires after the activity is gone.
     */
    protected Handler mHandler = new Handler();
    /**
     * Used from the OneSignal tag callback through runOnUiThread, so loadInitData, which can show
     * a dialog, runs on the main thread.
     */
    private Runnable mLoadInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            loadInitData();
        }
    };

    /**
     * Shows the region picker and continues the start-up with the chosen region.
     */
    private Runnable mChooseRegionRunnable = new Runnable() {
        @Override
        public void run() {
            new ChooseRegionFragment().show(getSupportFragmentManager(), new ChooseRegionFragment.OnRegionSelectedListener() {
                @Override
                public void onRegionSelected(Regions regionSelected) {
                    // The choice is stored as the permanent region, which initData reads on later
                    // launches to skip this picker when the previously detected region was OTHERS
                    // or MENA.
                    PreferenceHelper.savePermanentRegion(regionSelected);
                    setRegion(regionSelected);
                    // Must follow setRegion, because setRegion writes the language preference that
                    // getLanguage reads here.
                    LocaleHelper.setLocale(getApplication(), PreferenceHelper.getLanguage());
                    initAfterLocation(regionSelected);
                }
            });
        }
    };

    /**
     * Each holds the observer of the current request of its kind; the previous one is released
     * before a new request starts, so at most one of each is in flight.
     */
    private Disposable mLogoutDisposable;
    private Disposable mInitConfigDisposable;
    private Disposable mRegionDisposable;
    private NetworkHelper.NetworkListener mNetworkListener;

    /**
     * Handles the update dialog: the positive button opens the store page and closes the splash,
     * and the negative button, added only for an optional update, continues start-up.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    final String appPackageName = getPackageName();
                    try {
                        // Tries the market scheme first; if no app handles it,
                        // ActivityNotFoundException falls back to the web store URL.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    // Closing here stops start-up, so the user only leaves the splash through the
                    // store.
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    afterCheckUpdate();
                    break;
            }
        }
    };

    /**
     * Last start-up step; finish() removes the splash so back navigation from home does not return
     * to it.
     */
    protected Runnable mNextActivityRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(getHomeIntent());
            finish();
        }
    };
    /**
     * Runs once the update check passes or is skipped: it turns config loading on, initialises ads
     * and Nielsen when enabled, then calls initView, which by default posts the delayed home
     * start.
     */
    private void afterCheckUpdate() {
        /* Turn load config ON */
        PreferenceHelper.setLoadConfig(true);
        DfpHelper.initDFP();
        if (AppHelper.isNielsenAnalytics()) {
            NielsenManager.getInstance().init();
        }
        initView();
    }

    /**
     * Only a Wi-Fi connection lets start-up proceed; anything else shows the blocking dialog.
     */
    private void loadInitData() {
        if (AppHelper.isWifiConnected()) {
            initData();
        } else {
            showWiFiConnectionDialog();
        }
    }

    /**
     * On success it clears the user session and the active-product flag; a failed logout is
     * ignored and leaves both unchanged.
     */
    private void performSSOLogout () {
        AppHelper.releaseDisposable(mLogoutDisposable);
        mLogoutDisposable = SSORequestManager.getInstance().retrieveSSOLogout(false, new SSORequestManager.SSORequestListener<Boolean>() {
            @Override
            public void success(Boolean isLogoutSuccess) {
                MelsazaApplication.getInstance().userLogout();
                PreferenceHelper.setIsActiveProduct(false);
            }

            @Override
            public void failed(SSOError error) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Cancel closes the splash. Settings
     * opens the Wi-Fi picker for a result, or closes the splash when no activity can handle it.
     * Returning from the picker triggers onActivityResult, which calls initData again.
     */
    private void showWiFiConnectionDialog() {
        new AlertDialog.Builder(this, R.style.AppAlertDialog_NoTitle)
                .setMessage(R.string.connexion_error)
                .setCancelable(false)  // Ensure they dealt with the message before continuing
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .setPositiveButton(getResources().getString(R.string.tab_settings), (dialog, which) -> {
                    Intent wifiIntent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    if (wifiIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(wifiIntent, WIFI_REQUEST_CODE);
                    } else {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Only applies to connect builds in the APAC region. It swaps the splash image for a
     * full-screen background (Thailand or AU/NZ), shows the grey tablet backdrop on tablets and
     * makes clicked_area open the APAC link from the init data. Returning true tells both callers
     * to stop, so start-up never reaches afterCheckUpdate and the screen waits for a tap.
     * updateWidgets runs even when the image view is absent.
     */
    protected boolean checkApac() {
        if (AppHelper.isConnectBuild() && AppHelper.isApacRegion()) {
            final ImageView splash_image = findViewById(R.id.splash_image);
            if (splash_image != null) {
                splash_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                splash_image.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                int res = R.drawable.apac_bg_au_nz;
                if (AppHelper.isThailand()) {
                    res = R.drawable.apac_bg_th;
                }
                splash_image.setImageDrawable(ContextCompat.getDrawable(this, res));

                if(AppHelper.isTablet()) {
                    ((View)splash_image.getParent()).setBackgroundColor(ContextCompat.getColor(this, R.color.grey_splash));
                    View tableBackground = findViewById(R.id.tablet_back);
                    if (tableBackground != null) {
                        tableBackground.setVisibility(View.VISIBLE);
                    }
                }
                final View clicked_area = findViewById(R.id.clicked_area);
                if(clicked_area != null) {
                    clicked_area.setOnClickListener(view -> {
                        try {
                            // Any exception, such as missing init data, is swallowed, leaving the
                            // user on the splash.
                            if (((MelsazaApplication) getApplication()).getInit().apac != null) {
                                String url = AppHelper.getApacUrl(((MelsazaApplication) getApplication()).getInit().apac);
                                if (url != null) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    finish();
                                }
                            }
                        } catch (Exception e) {

                        }
                    });
                }
            }
            updateWidgets();
            return true;
        }
        return false;
    }

    /**
     * Requests the init config JSON from the URL resource and observes it on the main thread. The
     * JSON body is not read here; success only triggers the APAC check and the force-update check.
     */
    protected void getInitSettingData() {
        AppHelper.releaseDisposable(mInitConfigDisposable);
        Single<JSONObject> observable = BeinApi.getInitApiManager()
                .getInitConfig(getString(R.string.init_config_url))
                .observeOn(AndroidSchedulers.mainThread());
        DisposableSingleObserver<JSONObject> observer = new DisposableSingleObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                // If init data from an earlier load exists, start-up continues without an update
                // check. Otherwise it shows a toast, turns config loading off and closes.
                if (MelsazaApplication.getInstance().getInit() != null) {
                    if (checkApac()) {
                        return;
                    }
                    afterCheckUpdate();
                } else {
                    Toast.makeText(BaseSplashActivity.this, getString(R.string.unknownError), Toast.LENGTH_SHORT).show();
                    /* Turn load config OFF */
                    PreferenceHelper.setLoadConfig(false);
                    finish();
                }
            }
            @Override
            public void onSuccess(JSONObject json) {
                if (checkApac()) {
                    return;
                }
                PackageInfo pInfo;
                // The subclass supplies the rule; null means no update check, and start-up
                // continues.
                ForceUpdateBuild data = getForceUpData();
                if (data != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseSplashActivity.this);
                    builder.setTitle(R.string.ns_app_update_title);
                    builder.setPositiveButton(R.string.ns_app_update_action, myClickListener);

                    pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        afterCheckUpdate();
                    }

                    // The version code is compared as a float. With code 120: min 125 gives a
                    // mandatory update with only the store button; min 100 and current 130 gives
                    // an optional update with a cancel button; current 120 or lower continues.
                    float current = pInfo.versionCode;
                    if (current < data.getMinVersion()) {
                        builder.setMessage(R.string.ns_app_update_mandatory);
                        builder.create().show();
                    } else if (current < data.getCurrentVersion()) {
                        builder.setMessage(R.string.ns_app_update_available);
                        builder.setNegativeButton(R.string.ns_app_update_cancel, myClickListener);
                        builder.create().show();

                    } else afterCheckUpdate();

                } else {
                    afterCheckUpdate();
                }
            }
        };
        // The observer itself is kept as the disposable, so releaseDisposable cancels the request
        // and its callbacks.
        observable.subscribe(observer);
        mInitConfigDisposable = observer;
    }



    /**
     * Returns the update rule with min and current versions, or null to skip the check.
     */
    protected abstract ForceUpdateBuild getForceUpData();
    protected abstract Intent getHomeIntent();

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered before the Play services check, so onPause always has a
        // matching unregister.
        NetworkHelper.register(this, mNetworkListener);

        // If the Google Play services check fails, start-up is not begun on this resume.
        if (!AppHelper.checkGooglePlayServices(this)) {
            return;
        }

        // When isFirstLaunch() returns false, the flag is set and every OneSignal tag key is
        // collected and deleted before init data loads. Init data still loads when no tags object
        // is returned.
        if (!PreferenceHelper.isFirstLaunch()) {
            PreferenceHelper.setFirstLaunch(true);
            OneSignal.getTags(object -> {
                if (object != null) {
                    Collection<String> tags = new ArrayList<>();

                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        tags.add(keys.next());
                    }
                    OneSignal.deleteTags(tags);
                }

                runOnUiThread(mLoadInitDataRunnable);
            });
        } else {
            loadInitData();
        }

    }

    /**
     * Pending requests are dropped here; the next onResume calls loadInitData again, so an
     * interrupted start-up restarts from the region lookup.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NetworkHelper.unregister(this, mNetworkListener);
        AppHelper.releaseDisposable(mLogoutDisposable);
        AppHelper.releaseDisposable(mRegionDisposable);
        AppHelper.releaseDisposable(mInitConfigDisposable);
    }

    @Override
    public void onStop(){
        super.onStop();
        AppHelper.releaseDisposable(mLogoutDisposable);
        AppHelper.releaseDisposable(mRegionDisposable);
        AppHelper.releaseDisposable(mInitConfigDisposable);
    }

    /**
     * Looks up the country code. If the lookup fails, the default region is applied only when no
     * init data exists yet, and the config fetch still runs.
     */
    protected void initData() {
        AppHelper.releaseDisposable(mRegionDisposable);
        Single<String> observable = BeinApi.getInitApiManager().getRegion()
                .observeOn(AndroidSchedulers.mainThread());
        DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                if (((MelsazaApplication) getApplication()).getInit() == null) {
                    setDefaultRegion();
                }
                getInitSettingData();
            }

            @Override
            public void onSuccess(String countryCode) {

                Regions regionSelected;

                try {
                    // An unknown or null code throws and is treated as a connection problem,
                    // showing the Wi-Fi dialog.
                    regionSelected = Regions.valueOf(countryCode);
                } catch (Exception e) {
                    showWiFiConnectionDialog();
                    return;
                }

                // The previous run's detected region is read before the new one is saved; a
                // negative index means none and leaves lastRegion null.
                int regionId = PreferenceHelper.getLastRegion();
                PreferenceHelper.saveLatestRegion(regionSelected);
                Regions lastRegion = null;
                if (regionId >= 0) {
                    lastRegion = Regions.values()[regionId];
                }

                // Regions are remapped and written only when no init data exists or on connect
                // builds; otherwise the detected region goes straight on without setRegion.
                if (((MelsazaApplication) getApplication()).getInit() == null || AppHelper.isConnectBuild()) {
                    if (AppHelper.isConnectBuild()) {
                        // On connect builds a MENA build always forces MENA, and a global build
                        // turns a detected MENA into OTHERS, so global plus MENA gives OTHERS.
                        if (AppHelper.isMenaBuild()) {
                            regionSelected = Regions.MENA;
                        } else if (AppHelper.isGlobalBuild() && regionSelected == Regions.MENA) {
                            regionSelected = Regions.OTHERS;
                        }
                    }

                    // Off by default. When a subclass enables it, the listed regions need a user
                    // choice, unless the previous detected region was OTHERS or MENA and a
                    // permanent region is stored; that saved region is then used as is, without
                    // setRegion.
                    if (showRegionSelectorIfOthers()) {
                        if (regionSelected == Regions.OTHERS || regionSelected == Regions.MENA || regionSelected==Regions.HONGKONG || regionSelected==Regions.INDONESIA || regionSelected==Regions.PHILIPPINES || regionSelected==Regions.MALAYSIA) {
                            int index = PreferenceHelper.getPermanentRegion();
                            Regions savedRegion = null;
                            if (index >= 0) {
                                savedRegion = Regions.values()[index];
                            }

                            if (lastRegion != null && (lastRegion == Regions.OTHERS || lastRegion == Regions.MENA) && savedRegion != null) {
                                initAfterLocation(savedRegion);
                            } else {
                                // The picker is shown after the splash delay; its selection
                                // continues start-up through mChooseRegionRunnable.
                                mHandler.postDelayed(mChooseRegionRunnable, SPLASH_DELAY);
                            }
                        } else {
                            setRegion(regionSelected);
                            LocaleHelper.setLocale(getApplication(), PreferenceHelper.getLanguage());
                            initAfterLocation(regionSelected);
                        }
                    } else {
                        setRegion(regionSelected);
                        LocaleHelper.setLocale(getApplication(), PreferenceHelper.getLanguage());
                        initAfterLocation(regionSelected);
                    }
                } else {
                    initAfterLocation(regionSelected);
                }

                // Runs after the region preference is written: on connect builds, a logged-in user
                // whose non-empty login region differs from the current region is logged out.
                if (AppHelper.isConnectBuild() && !PreferenceHelper.getLoginRegion().equals(PreferenceHelper.getRegion())
                        && !PreferenceHelper.getLoginRegion().isEmpty() && PreferenceHelper.isLogin()) {
                    PreferenceHelper.setIsLogin(false);
                    performSSOLogout();
                }
            }
        };
        observable.subscribe(observer);
        mRegionDisposable = observer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case WIFI_REQUEST_CODE:
                // Every return from the Wi-Fi picker, confirmed or not, retries the lookup, which
                // reshows the dialog if Wi-Fi is still off.
                initData();
                break;
        }
    }

    /**
     * Sets the push locale, starts the config fetch and stores the region name for advertising.
     * The fetch result comes back through the main-thread scheduler, so its callback runs after
     * this method returns.
     */
    protected void initAfterLocation(Regions regionSelected) {
        LocaleHelper.initPushLocale(this);
        getInitSettingData();
        PreferenceHelper.setAdvertisingRegion(regionSelected.name());
    }

    /**
     * A hook subclasses can override; by default it posts the delayed home start.
     */
    protected void initView() {
        goToNextActivity();
    }

    /**
     * Maps a region to stored region and language values. For THAILAND, USA, INDONESIA and MENA, a
     * stored region already equal to that region keeps the current language. Otherwise the region
     * is written along with that region's default language from LocaleHelper.
     */
    protected void setRegion(Regions regionSelected) {
        switch (regionSelected) {
            case FRANCE:
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_fr));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_fr));
                break;
            case SPAIN:
                // SPAIN stores the US region value with Spanish as the language.
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_us));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_es));
                break;
            case AUSTRALIA:
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_au));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_en));
                break;
            case NEW_ZEALAND:
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_nz));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_en));
                break;
            case HONGKONG:
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_hk));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_en));
                break;
            case THAILAND:
                // With region th and language en already stored, en is kept; with au stored, the
                // region becomes th and the Thailand default language is set.
                if(PreferenceHelper.getRegion() != null && PreferenceHelper.getRegion().equals(getString(R.string.pref_region_val_th))) {
                    // Display region language
                    PreferenceHelper.setLanguage(PreferenceHelper.getLanguage());
                } else {
                    // Display local language
                    PreferenceHelper.setRegion(getString(R.string.pref_region_val_th));
                    PreferenceHelper.setLanguage(LocaleHelper.getDefaultThailandLanguage());
                }
                break;
            case PHILIPPINES:
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_phi));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_en));
                break;
            case USA:
                if(PreferenceHelper.getRegion() != null && PreferenceHelper.getRegion().equals(getString(R.string.pref_region_val_us))) {
                    // Display region language
                    PreferenceHelper.setLanguage(PreferenceHelper.getLanguage());
                } else {
                    // Display local language
                    PreferenceHelper.setRegion(getString(R.string.pref_region_val_us));
                    PreferenceHelper.setLanguage(LocaleHelper.getDefaultUSALanguage());
                }
                break;
            case CANADA:
                PreferenceHelper.setRegion(getString(R.string.pref_region_val_ca));
                PreferenceHelper.setLanguage(getString(R.string.pref_language_val_en));
                break;
            case INDONESIA:
                if(PreferenceHelper.getRegion() != null && PreferenceHelper.getRegion().equals(getString(R.string.pref_region_val_id))) {
                    // Display region language
                    PreferenceHelper.setLanguage(PreferenceHelper.getLanguage());
                } else {
                    // Display local language
                    PreferenceHelper.setRegion(getString(R.string.pref_region_val_id));
                    PreferenceHelper.setLanguage(LocaleHelper.getDefaultIndonesiaLanguage());
                }
                break;
            case MENA:
                if(PreferenceHelper.getRegion() != null && PreferenceHelper.getRegion().equals(getString(R.string.pref_region_val_mena))) {
                    // Display region language
                    PreferenceHelper.setLanguage(PreferenceHelper.getLanguage());
                } else {
                    // Display local language
                    PreferenceHelper.setRegion(getString(R.string.pref_region_val_mena));
                    PreferenceHelper.setLanguage(LocaleHelper.getDefaultMenaLanguage());
                }
                break;
            // Covers OTHERS and any region not listed above, which the subclass resolves.
            default:
                setDefaultRegion();
                break;
        }
    }

    /**
     * A hook that subclasses override to return true, which makes initData show the region picker
     * for the listed regions.
     */
    protected boolean showRegionSelectorIfOthers() {
        return false;
    }

    protected void goToNextActivity() {
        // Removed by onDestroy, so a splash destroyed within the delay never opens home.
        mHandler.postDelayed(mNextActivityRunnable, SPLASH_DELAY);
    }

    public abstract void setDefaultRegion();
    public abstract int getLayoutId();
    public abstract void updateWidgets();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ComScore is disabled before super.onCreate runs.
        if (!AppHelper.isComScoreAnalytics()) {
            ComScoreManager.disable();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Created here so onResume, which always follows onCreate, has a listener to register.
        mNetworkListener = new NetworkHelper.NetworkListener();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops the pending picker and home starts so they cannot act on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mLoadInitDataRunnable = null;
        mChooseRegionRunnable = null;
        mNextActivityRunnable = null;
        mNetworkListener = null;
        OneSignal.getTags(null);
        AppHelper.releaseDisposable(mInitConfigDisposable);
        AppHelper.releaseDisposable(mRegionDisposable);
    }
}
