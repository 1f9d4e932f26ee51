/*
 * Runs the app's main screen: a navigation drawer plus a bottom radio-button tab bar, where each
 * tab swaps in a fragment or hands off to another app. initViews wires the views and then reads
 * the launch intent to pick the first tab, and the tab listener turns every later check() call
 * into a fragment swap. Login state is kept in mIsLogin by a preference listener and a local
 * broadcast receiver; the live tab and some drawer entries read it to decide whether to send the
 * user to login first. Drawer clicks only record an id, and the action runs in onDrawerClosed.
 * Stats button state is cached until the options menu exists.
 */
package com.galvimex.andbeinconnect.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.ConnectScheduleFragment;
import com.galvimex.andbeinconnect.fragment.HomeFragment;
import com.galvimex.andbeinconnect.fragment.live.MatchStatsLiveFragment;
import com.galvimex.andbeinconnect.fragment.login.BaseLoginFragment;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity;
import com.galvimex.andbeinconnect.ui.newhome.NewHomeFragment;
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandFragment;
import com.galvimex.andbeinconnect.ui.replay.ReplayFragment;
import com.galvimex.andbeinconnect.widget.AbsWidgetProvider;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.activity.FaqActivity;
import com.galvimex.beinmaster.activity.SettingsActivity;
import com.galvimex.beinmaster.activity.WebToolBarActivity;
import com.galvimex.beinmaster.analitycs.AkamaiAnalyticsManager;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.akamai.AkamaiRequestManager;
import com.galvimex.beinmaster.bo.about.AboutDataType;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.fragment.schedule.ISelectedChannelHolder;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.EventBusHelper;
import com.galvimex.beinmaster.helpers.IntentActionHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;
import com.galvimex.beinmaster.view.AdFrameLayout;
import com.galvimex.beinmaster.view.TutorialView;

import io.reactivex.observers.DisposableCompletableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends AbsLiveActivity implements ISelectedChannelHolder, View.OnClickListener, DrawerLayout.DrawerListener {

    public static final int LOGIN_ACTIVITY = 1;
    public static final int MY_ACCOUNT_ACTIVITY = 2;
    public static final String US_PROMOTION_LOGO = "https://cdn.example/content/other/us_promotion_logo.png";

    /**
     * An intent built here has no action and no extras, so the launch routing in initViews falls
     * through to the home tab.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    private DrawerLayout mDrawer;
    private TextView mUserLogin, mUserName;
    private ViewSwitcher mLoginSwitcher;
    private RadioGroup mRadioGroupMenu;
    /**
     * Id of the drawer entry clicked while the drawer was open; -1 means no action is pending when
     * the drawer closes.
     */
    private int mItemDrawerId = -1;
    private MenuItem mMenuItem;
    /**
     * Stats button visibility and icon requested before the options menu exists;
     * onPrepareOptionsMenu applies them. hide starts true, so the button stays hidden until a
     * caller shows it, and icon -1 means keep the menu's own icon.
     */
    private boolean hide = true;
    private int icon = -1;
    /**
     * Channel held for ISelectedChannelHolder callers; it is cleared when a login fails or the
     * user logs out.
     */
    private EPGChannel mSelectedChannel;
    /**
     * One-shot channel from the "redirect_channel" launch extra; the live tab opens on it once and
     * then clears it.
     */
    private EPGChannel mRedirectChannel;
    /**
     * Channel id parsed from a live-channel launch action; 0 means none, and the live tab resets
     * it to 0 after using it.
     */
    private int mSSOChannelId;

    private LinearLayout drawer;

    private boolean mIsLogin = false;

    public TutorialView mTutorial;
    private AdFrameLayout mSquareAdView;

    /**
     * Keeps the drawer header texts and mIsLogin in line with the preference store as the
     * "username", "login" and "is_login" keys change. It is added in onCreate and removed in
     * onDestroy, so it never outlives the activity.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener userListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, "username")) {
                mUserName.setText(PreferenceHelper.getUsername());
            }
            if (TextUtils.equals(key, "login")) {
                mUserLogin.setText(PreferenceHelper.getLogin());
            }
            if (TextUtils.equals(key, "is_login")) {
                mIsLogin = PreferenceHelper.isLogin();
            }
        }
    };

    /**
     * Requests the Akamai server time.
     */
    private void getAkamaiTime() {
        // Only the result is logged; nothing on this screen waits for this request to finish.
        AkamaiRequestManager.getInstance().getAkamaiTime(new AkamaiRequestManager.AkamaiListener() {
            @Override
            public void onSuccess() {
                Log.d(HomeActivity.class.getSimpleName(), "Akamai time has gotten");
            }

            @Override
            public void onError() {
                Log.d(HomeActivity.class.getSimpleName(), "Error getting akamai time");
            }
        });
    }

    /**
     * Registered for BaseLoginFragment.ACTION_LOGIN in onCreate. compareTo == 0 is plain string
     * equality, and the login flag is re-read from preferences rather than from the broadcast
     * extra, which only acts as a trigger.
     */
    private BroadcastReceiver mMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().compareTo(BaseLoginFragment.ACTION_LOGIN) == 0) {
                if (intent.hasExtra(BaseLoginFragment.PARAM_LOGIN)) {
                    mIsLogin = PreferenceHelper.isLogin();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    @DrawableRes
    protected int getHomeIndicatorId() {
        return -1;
    }

    /**
     * Picks the FAQ content by connection type: without Wi-Fi, including on mobile data, the
     * NO_INTERNET page opens instead of the requested type.
     */
    private void startAboutActivity(AboutDataType type) {
        if (AppHelper.isWifiConnected()) {
            startActivityForResult(FaqActivity.getLaunchIntent(HomeActivity.this, type), MY_ACCOUNT_ACTIVITY);
        } else {
            startActivityForResult(FaqActivity.getLaunchIntent(HomeActivity.this, AboutDataType.NO_INTERNET), MY_ACCOUNT_ACTIVITY);
        }
    }

    @Override
    public EPGChannel getChannel() {
        return mSelectedChannel;
    }

    @Override
    public void setChannel(EPGChannel channel) {
        mSelectedChannel = channel;
    }

    /**
     * Hides the tab bar and pushes the drawer panel down by R.dimen.tab_bar_status;
     * showNavigationView resets that margin to zero, so the two must stay paired.
     */
    @Override
    public void hideNavigationView() {
        super.hideNavigationView();
        mRadioGroupMenu.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams buttonMarginParams = (DrawerLayout.LayoutParams) drawer
            .getLayoutParams();
        if (buttonMarginParams != null) {
            buttonMarginParams.setMargins(0, (int) getResources()
                .getDimension(R.dimen.tab_bar_status), 0, 0);
            drawer.setLayoutParams(buttonMarginParams);
        }
    }

    @Override
    public void showNavigationView() {
        super.showNavigationView();
        mRadioGroupMenu.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams buttonMarginParams = (DrawerLayout.LayoutParams) drawer
            .getLayoutParams();
        if (buttonMarginParams != null) {
            buttonMarginParams.setMargins(0, 0, 0, 0);
            drawer.setLayoutParams(buttonMarginParams);
        }
    }

    /**
     * Applies the change straight to the menu item once onPrepareOptionsMenu has found it; before
     * that, the value is stored and applied later.
     */
    public void hideStatsButton(boolean toHide) {
        if (mMenuItem != null) {
            mMenuItem.setVisible(!toHide);
        } else {
            hide = toHide;
        }
    }

    public void setStatsLiveIcon(int drawable) {
        if (mMenuItem != null) {
            mMenuItem.setIcon(drawable);
        } else {
            icon = drawable;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        drawer = findViewById(R.id.nav_view);

        mLoginSwitcher = findViewById(R.id.user_login_switcher);
        mUserName = findViewById(R.id.user_name);
        mUserLogin = findViewById(R.id.user_login);

        // Drawer entries only record their id through onClick; the real action runs in
        // onDrawerClosed.
        findViewById(R.id.nav_user_login).setOnClickListener(this);
        findViewById(R.id.nav_settings).setOnClickListener(this);
        if (findViewById(R.id.nav_manage_devices) != null) {
            findViewById(R.id.nav_manage_devices).setOnClickListener(this);
        }
        findViewById(R.id.nav_redirect).setOnClickListener(this);
        if (findViewById(R.id.radioRedirect) != null) {
            // The redirect tab is hidden on phones when on-demand is enabled, and shown on tablets
            // or when on-demand is off.
            findViewById(R.id.radioRedirect).setVisibility(AppHelper.isVisibleOnDemand() && !AppHelper.isTablet() ? View.GONE : View.VISIBLE);
        }
        if (findViewById(R.id.radioOnDemand) != null) {
            findViewById(R.id.radioOnDemand).setVisibility(AppHelper.isVisibleOnDemand() ? View.VISIBLE : View.GONE);
        }
        if (findViewById(R.id.radioReplay) != null) {
            findViewById(R.id.radioReplay).setVisibility(AppHelper.isVisibleReplay() ? View.VISIBLE : View.GONE);
        }
        if (findViewById(R.id.nav_redirect_league) != null) {
            if (!AppHelper.isFrance()) {
                findViewById(R.id.nav_redirect_league).setVisibility(View.GONE);
            } else {
                findViewById(R.id.nav_redirect_league).setOnClickListener(this);
            }
        }
        mDrawer = findViewById(R.id.drawer_layout);
        mDrawer.addDrawerListener(this);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // With the hamburger indicator off, the toggle shows R.drawable.ic_drawer as the
        // navigation icon, and the listener set below opens the drawer from the start edge.
        toggle.setDrawerIndicatorEnabled(false);

        toggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
        mDrawer.addDrawerListener(toggle);

        toggle.syncState();

        mToolbar.setNavigationOnClickListener(v -> mDrawer.openDrawer(GravityCompat.START));

        mTutorial = findViewById(R.id.homeTutorialView);

        if (mLogoButton != null) {
            // The lambda reads mRadioGroupMenu only on click, after it is assigned below, so this
            // order is fine.
            mLogoButton.setOnClickListener(view -> mRadioGroupMenu.check(R.id.radioHome));
        }

        mRadioGroupMenu = findViewById(R.id.radioGroupMenu);
        // Every tab change, whether from a tap or from check(), runs through this listener.
        // clearCheck and check(-1) arrive with id -1, for which findViewById returns null, so they
        // load nothing.
        mRadioGroupMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Last real tab, restored after the redirect tab hands off to another app; it stays -1
            // until a non-redirect tab has been chosen.
            int prevChecked = -1;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                RadioButton radioButton = findViewById(checkId);
                if (radioButton != null && radioButton.isChecked()) {
                    // Re-checking the tab already shown does nothing, so code that needs a fresh
                    // fragment for the current tab must call replaceFragment itself, as
                    // onActivityResult does.
                    if (mCheckId == checkId) {
                        return;
                    }

                    // Changing tabs drops any selected extra match and closes extra content first.
                    // The first selection keeps an extra match requested at launch.
                    if (mCheckId != -1) {
                        mSelectedExtraMatch = null;
                        removeAdditionalContentIfVisible(true);
                    }
                    mCheckId = checkId;

                    switch (radioButton.getId()) {
                        case R.id.radioHome:
                            hideStatsButton(true);
                            AnalyticsHelper.initTracker(HomeActivity.this, HomeActivity.this.getString(R.string.ga_section_connect_home));
                            replaceFragment(AppHelper.isMena() ? NewHomeFragment.Companion.newInstance() : HomeFragment.newInstance());
                            mTutorial.initTutorial(TutorialView.TutorialType.HOME_MENU);
                            break;
                        case R.id.radioTV:
                            hideStatsButton(true);
                            replaceFragment(ConnectScheduleFragment.newInstance());
                            break;
                        case R.id.radioVideos:
                            // The live tab never hides the stats button, unlike the other tabs.
                            if (mIsLogin) {
                                mTutorial.initTutorial(TutorialView.TutorialType.LIVE);
                            }
                            // If login is required, the tab stays checked while the login screen
                            // opens; onActivityResult either reloads the live fragment or moves
                            // back to home.
                            if (!AppHelper.isNeedToLogin(mIsLogin)) {
                                if (mSSOChannelId != 0) { // channel requested by the live channel action
                                    replaceFragment(MatchStatsLiveFragment.newInstance(null, mSSOChannelId));
                                    mSSOChannelId = 0;
                                } else {
                                    // A redirect channel is used once: for example, a launch extra
                                    // for channel 12 opens the live fragment on 12, and later
                                    // visits open it with 0.
                                    replaceFragment(MatchStatsLiveFragment.newInstance(null, mRedirectChannel != null ? mRedirectChannel.getIdChannel() : 0));
                                    mRedirectChannel = null;
                                }
                            } else {
                                LoginStartUtils.startLogin(HomeActivity.this, LOGIN_ACTIVITY);
                            }
                            break;

                        case R.id.radioOnDemand:
                            hideStatsButton(true);
                            replaceFragment(OnDemandFragment.Companion.newInstance());
                            AnalyticsHelper.initTracker(HomeActivity.this, HomeActivity.this.getString(R.string.ga_section_catch_up_on_demand));
                            break;
                        case R.id.radioReplay:
                            hideStatsButton(true);
                            replaceFragment(ReplayFragment.Companion.newInstance());
                            AnalyticsHelper.initTracker(HomeActivity.this, HomeActivity.this.getString(R.string.ga_section_catch_up_replay));
                            break;
                        case R.id.radioRedirect:
                            AnalyticsHelper.initTracker(HomeActivity.this, HomeActivity.this.getString(R.string.tab_news));
                            IntentActionHelper.startContentApplicationIfPossible(HomeActivity.this);
                            // Moves the check back to the previous tab. mCheckId now holds the
                            // redirect id, so the listener runs again and rebuilds that tab's
                            // fragment; if no tab was chosen before, prevChecked is -1 and the
                            // group is just cleared.
                            mRadioGroupMenu.check(prevChecked);
                            break;
                    }

                    if (radioButton.getId() != R.id.radioRedirect) {
                        prevChecked = checkId;
                    }
                }

            }

        });

        if (AppHelper.isVisibleOnDemand()) {
            ((RadioButton) findViewById(R.id.radioOnDemand)).setVisibility(View.VISIBLE);
        }

        // Both extras are required. The ID is checked by AppHelper.isXtraLiveMatch; on success the
        // match is only stored in mSelectedExtraMatch, and it survives the first tab selection
        // because mCheckId is still -1 at that point.
        if (getIntent().hasExtra("MATCH") && getIntent().hasExtra("ID")) {
            if (AppHelper.isXtraLiveMatch(getIntent().getStringExtra("ID"))) {
                onContentSelected(getIntent().getParcelableExtra("MATCH"), AbsLiveActivity.ContentType.CONTENT_XTRA_MATCH);
            } else {
                Toast.makeText(this, R.string.xtra_live_redirect_error, Toast.LENGTH_LONG).show();
            }
        }

        // Akamai
        getAkamaiTime();

        //Redirect Channel
        mRedirectChannel = getIntent().getParcelableExtra("redirect_channel");
        // Launch routing, in order of priority: a redirect channel extra, then the schedule, live
        // channel and videos actions (each the package name plus a string resource), and otherwise
        // the home tab.
        if (mRedirectChannel != null) {
            mRadioGroupMenu.check(R.id.radioVideos);
        } else if (TextUtils.equals(getIntent().getAction(), getApplication().getPackageName() + getString(R.string.connect_schedule_action))) {
            mRadioGroupMenu.check(R.id.radioTV);
        } else if (TextUtils.equals(getIntent().getAction(), getApplication().getPackageName() + getString(R.string.connect_live_channel_action))) {
            try {
                // If the extra is missing or not a number, Integer.valueOf throws, the exception
                // is swallowed, and mSSOChannelId keeps its earlier value, so the live tab opens
                // on the redirect channel or 0.
                mSSOChannelId = Integer.valueOf(getIntent().getStringExtra("sso_channel_id"));
            } catch (Exception e) {

            }
            mRadioGroupMenu.check(R.id.radioVideos);
        } else if (TextUtils.equals(getIntent().getAction(), getApplication().getPackageName() + getString(R.string.content_videos_action))) {
            mRadioGroupMenu.check(R.id.radioVideos);
        } else {
            // The listener ignores the -1 from clearCheck, so only the check of the home tab that
            // follows loads a fragment.
            mRadioGroupMenu.clearCheck();
            mRadioGroupMenu.check(R.id.radioHome);
        }
        // An extra match requested at launch opens over the first tab.
        if (mSelectedExtraMatch != null) {
            removeAdditionalContentIfVisible(false);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_ACTIVITY) {
            // Both conditions must hold: mIsLogin is refreshed by the preference listener and the
            // login broadcast, so RESULT_OK without a stored login is handled as a failure.
            if (resultCode == Activity.RESULT_OK && mIsLogin) {
                Toast.makeText(this, R.string.login_successful, Toast.LENGTH_SHORT).show();
                if (mCheckId == R.id.radioOnDemand) {
                    // The tab is usually already checked, so check() returns early in the
                    // listener, and the explicit replaceFragment rebuilds the tab now that the
                    // user is logged in.
                    mRadioGroupMenu.check(R.id.radioOnDemand);
                    replaceFragment(OnDemandFragment.Companion.newInstance());
                } else if (mCheckId == R.id.radioReplay) {
                    mRadioGroupMenu.check(R.id.radioReplay);
                    replaceFragment(ReplayFragment.Companion.newInstance());
                } else if (mCheckId == R.id.radioVideos && !AppHelper.isMena()) {
                    // mRedirectChannel is still set here when the login prompt came from the live
                    // tab, because the listener only clears it after the fragment has been
                    // created.
                    replaceFragment(MatchStatsLiveFragment.newInstance(null, mRedirectChannel != null ? mRedirectChannel.getIdChannel() : 0));
                }
            } else {
                // After a failed login, any selected channel is dropped and the live tab, which
                // needs a login, is left for home.
                if (!mIsLogin) {
                    mSelectedChannel = null;
                    if (mRadioGroupMenu.getCheckedRadioButtonId() == R.id.radioVideos) {
                        mRadioGroupMenu.check(R.id.radioHome);
                    }
                }
                android.util.Log.e("zzzChromecast", "Credential Read: NOT OK");
            }
        } else if (requestCode == MY_ACCOUNT_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A logout reported by the account screen resets the user to the home tab and
                // clears the selected channel.
                if (data.getBooleanExtra(MyAccountActivity.PARAM_LOGOUT, false)) {
                    mRadioGroupMenu.check(R.id.radioHome);
                    mSelectedChannel = null;
                }
            }
        }
    }

    @Override
    public void showLiveScreen() {
        mRadioGroupMenu.check(R.id.radioVideos);
    }

    private boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        // Open extra content is closed first and uses up this back press.
        if (removeAdditionalContentIfVisible(true)) {
            return;
        }
        // Exit needs two presses within 1400 ms: the first sets the flag and shows a hint, and the
        // delayed post clears the flag again.
        if (isBackPressed) finish();
        isBackPressed = true;
        Toast.makeText(this, getString(R.string.back_pressed_message), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> isBackPressed = false, 1400);
    }

    @Override
    public void onClick(View view) {
        // The choice is acted on only after the drawer has finished closing, in onDrawerClosed.
        mItemDrawerId = view.getId();
        mDrawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Delivered only between onStart and onStop, while the activity is registered; any non-null
     * message switches to the live tab, and its contents are ignored.
     */
    @Subscribe
    public void onEvent(EventBusHelper.EPGChannelEventMessage message) {
        if (message != null)
            mRadioGroupMenu.check(R.id.radioVideos);
    }

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        // Login state and locale are set before super.onCreate so they are in place for anything
        // super.onCreate runs.
        mIsLogin = PreferenceHelper.isLogin();
        LocaleHelper.setLocale(this, PreferenceHelper.getLanguage());

        super.onCreate(savedInstanceState);

        // The receiver and preference listener added here are removed in onDestroy, in the reverse
        // pair.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessagesReceiver, new IntentFilter(BaseLoginFragment.ACTION_LOGIN));
        PreferenceHelper.addPrefsListener(userListener);

        AbsWidgetProvider.updateAllWidgets(this);
        AbsWidgetProvider.refreshAllWidgets(this);
        AkamaiAnalyticsManager.getInstance();
        // The square promotion ad is only looked up and loaded when AppHelper.isUSAPromotion is
        // true; otherwise mSquareAdView stays null.
        if (AppHelper.isUSAPromotion()) {
            mSquareAdView =findViewById(R.id.promotion_square_view);
            displaySquareBottomAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessagesReceiver);
        mDrawer.removeDrawerListener(this);
        PreferenceHelper.removePrefsListener(userListener);
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(@NonNull View view) {
        // Runs the drawer entry recorded by onClick. Because onDrawerOpened resets the id to -1,
        // closing the drawer without a click matches no case and does nothing.
        switch (mItemDrawerId) {
            case R.id.nav_user_login:
                if (PreferenceHelper.isLogin()) {
                    // The same entry opens the account screen for a logged-in user and the login
                    // screen otherwise; results come back to onActivityResult under the matching
                    // request code.
                    startActivityForResult(MyAccountActivity.getLaunchIntent(this), MY_ACCOUNT_ACTIVITY);
                } else {
                    LoginStartUtils.startLogin(this, LOGIN_ACTIVITY);
                }

                break;
            case R.id.nav_settings:
                SettingsActivity.start(this);
                break;
            case R.id.nav_redirect:
                AnalyticsHelper.initTracker(this, getString(R.string.tab_menu) + "/" + getString(R.string.content_app_name));
                IntentActionHelper.startRedirectAppIfPossibleWithoutDialog(this, true);
                break;
            case R.id.nav_manage_devices:
                // Device management uses the cached mIsLogin, whereas the account entry above
                // reads the preference directly.
                if (mIsLogin) {
                    DevicesActivity.Companion.start(this);
                } else {
                    LoginStartUtils.startLogin(this, LOGIN_ACTIVITY);
                }
                break;
            case R.id.nav_redirect_league:
                AnalyticsHelper.initTracker(this, getString(R.string.tab_menu) + "/" + getString(R.string.ligue1_app_name));
                IntentActionHelper.startLigueApplicationIfPossible(this);
                break;
        }
    }

    @Override
    public void onDrawerOpened(@NonNull View view) {
        // Clears any old choice, so only a click made during this opening triggers an action when
        // the drawer closes.
        mItemDrawerId = -1;
        mTutorial.initTutorial(TutorialView.TutorialType.DRAWER);
        AnalyticsHelper.initTracker(this, getString(R.string.tab_menu));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onContentSelected(Parcelable item, ContentType type) {
        // Live match and channel selections are passed to the MatchStatsLiveFragment if one is
        // attached; if none is found they are dropped. Extra matches are only stored, and the base
        // class shows them later.
        switch (type) {
            case CONTENT_LIVE_MATCH:
                Fragment statsLiveFragment = findFragment(MatchStatsLiveFragment.class);
                // The instanceof test already rejects null, so the null check adds nothing to the
                // result.
                if (statsLiveFragment != null && statsLiveFragment instanceof MatchStatsLiveFragment) {
                    MatchStatsLiveFragment matchStatsLiveFragment = (MatchStatsLiveFragment) statsLiveFragment;
                    matchStatsLiveFragment.setSelectedLiveMatch((Match) item);
                }
                break;
            case CONTENT_XTRA_MATCH:
                mSelectedExtraMatch = (Match) item;
                break;
            case CONTENT_CHANNEL:
                statsLiveFragment = findFragment(MatchStatsLiveFragment.class);
                if (statsLiveFragment != null && statsLiveFragment instanceof MatchStatsLiveFragment) {
                    MatchStatsLiveFragment matchStatsLiveFragment = (MatchStatsLiveFragment) statsLiveFragment;
                    matchStatsLiveFragment.setSelectedChannel((EPGChannel) item, true);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The stats action is always consumed here, even when no live fragment is attached to show
        // statistics.
        if (item.getItemId() == R.id.stats) {
            Fragment statsLiveFragment = findFragment(MatchStatsLiveFragment.class);
            if (statsLiveFragment instanceof MatchStatsLiveFragment) {
                ((MatchStatsLiveFragment) statsLiveFragment).showStatistics();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so values cached by hideStatsButton and
        // setStatsLiveIcon before the menu existed are applied here.
        mMenuItem = menu.findItem(R.id.stats);
        if (mMenuItem != null) {
            mMenuItem.setVisible(!hide);
            if (icon != -1) {
                mMenuItem.setIcon(icon);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Locale is re-applied before super.onResume so a language changed in settings takes
        // effect when returning to this screen.
        LocaleHelper.initPushLocale(this);
        LocaleHelper.setLocale(this, PreferenceHelper.getLanguage());

        super.onResume();

        // Child 1 of the switcher shows the user name and login, and child 0 shows the logged-out
        // view; the texts are refreshed before showing child 1.
        if (PreferenceHelper.isLogin()) {
            mUserName.setText(PreferenceHelper.getUsername());
            mUserLogin.setText(PreferenceHelper.getLogin());
            mLoginSwitcher.setDisplayedChild(1);
        } else {
            mLoginSwitcher.setDisplayedChild(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are only received while the activity is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void selectHome() {
        mRadioGroupMenu.check(R.id.radioHome);
    }

    /**
     * Id of the tab currently shown; -1 means no tab has been selected yet, which lets the first
     * selection keep an extra match requested at launch.
     */
    private int mCheckId = -1;

    /**
     * Ad of the united states promotion
     */
    public void displaySquareBottomAd() {
        // The listener is set before the ad load starts, so it receives the result of that load.
        mSquareAdView.setAdSquareListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ttt", "fail to load ad " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                // When the ad loads, the bottom banner becomes visible, its image is filled with
                // the logo from R.string.us_promotion_logo_url using Glide's fit-center transform,
                // and it is made clickable.
                View bottomAd = findViewById(R.id.bottomAd);
                if (bottomAd != null) {
                    bottomAd.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(HomeActivity.this)
                            .load(getString(R.string.us_promotion_logo_url));
                    requestBuilder.apply(RequestOptions.fitCenterTransform());
                    requestBuilder.into((ImageView) findViewById(R.id.bottom_image_view));
                    bottomAd.setOnClickListener(view -> {
                        // The target address comes from the application's init data; if it is
                        // null, a click does nothing and no click is tracked.
                        String USPromotionEndPoint = ((MelsazaApplication) getApplication()).getInit().usPromotionUrl;
                        if (USPromotionEndPoint != null) {
                            WebToolBarActivity.start(view.getContext(), USPromotionEndPoint);
                            // The click is reported after the web screen starts; both completion
                            // and error are ignored, so a failed report never affects the user.
                            BeinApi.getInitApiManager().trackPromotionClick().subscribe(new DisposableCompletableObserver() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }
                    });

                } else {
                    Log.d("ttt", "bottom ad is null");
                }
            }
        });

        mSquareAdView.loadSquareAd("/YOUR_NETWORK_CODE/CONNECT_APP/USA/Connect_Logo");
    }
}
