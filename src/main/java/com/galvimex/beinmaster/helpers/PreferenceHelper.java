/*
 * Wraps three SharedPreferences stores behind static getters and setters: the private file named
 * by PREFS, the app's default preferences, and the private file named by USA_SETTINGS. Each
 * no-argument method reaches them through the application instance, so it cannot run before that
 * instance exists. Writes use apply, which updates the in-memory store at once and writes to disk
 * in the background, so a read right after a set in the same process sees the new value. Some keys
 * are built at call time from the current region and language, so those two must be set before
 * keyed data is saved or read. A stored timestamp controls how often the sync call may run.
 */
package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.api.smile.SmileApiManager;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.us.AdobePassResource;
import com.galvimex.beinmaster.view.TutorialView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * All members are static, so callers use it without an instance; the Context given to the two
 * overloads is used only for that call.
 */
public class PreferenceHelper {

    /**
     * These four keys are public while the rest are private; all four live in the PREFS file, so a
     * listener added through addPrefsListener can compare the key it receives against them.
     */
    public static final String IS_LOGIN = "is_login";
    public static final String USERNAME = "username";
    public static final String AKAMAI_OFFSET = "AKAMAI_OFFSET";
    public static final String LOGIN = "login";

    private static final String AUTH_TOKEN = "AUTH_TOKEN";

    /**
     * Name of the private file most keys here use; the mode 0 passed with it everywhere is
     * Context.MODE_PRIVATE.
     */
    private static final String PREFS = "PREFS";

    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";

    private static final String LOGIN_REGION = "login_region";
    private static final String MENU = "MENU";
    private static final String INIT = "INIT";
    private static final String IS_FIRST_LAUNCH = "is_first_launch";
    /**
     * Base name only: isSkip and setSkip append an underscore and the current region-language pair
     * to it.
     */
    private static final String IS_SKIP = "is_skip";
    private static final String IS_PERSONALIZE = "is_personalize";
    private static final String IS_ACTIVE_PRODUCT = "is_active_product";
    /**
     * Base name only: the personal menu methods append an underscore and the current
     * region-language pair to it.
     */
    private static final String MENU_ITEMS = "menu_items";
    private static final String ALL_NOTIFICATION_ENABLE = "all_notification_enable";
    private static final String CONFIG_LOADED = "config_loaded";
    private static final String DFP_INIT = "DFP_INIT";
    private static final String DFP_KEYS_CONFIG = "dfp_keys_config";
    private static final String SMILE_CATEGORIES_INIT = "Smile_categories";
    private static final String PREF_SUPERPIN_ID = "pref_superpin_id";
    private static final String PREF_SITE = "pref_site";
    private static final String PREF_SMILE_TOKEN = "pref_smile_token";
    private static final String NIELSEN_ENABLE = "nielsen_enable";
    private static final String PREF_PRODUCT_ID = "pref_product_id";

    private static final String SAVED_CHANNEL = "saved_channel";
    private static final String SAVED_CHANNEL_ID = "saved_channel_id";
    private static final String LOCATION_REGION = "location_region";

    private static final String AD_REGION = "ad_region";

    // Save the latest region of the user
    private static final String LATEST_REGION = "latest_region";

    /**
     * Stored, like LATEST_REGION, as an ordinal of Regions, with -1 meaning nothing saved yet.
     */
    private static final String PERMANENT_REGION = "permanent_region";

    private static final String IS_TUTORIAL_HOME_READ = "pref_is_tutorial_home_read";
    private static final String IS_TUTORIAL_LOGIN_READ = "pref_is_tutorial_login_read";
    private static final String IS_TUTORIAL_LIVE_READ = "pref_is_tutorial_live_read";
    private static final String IS_TUTORIAL_DRAWER_READ = "pref_is_tutorial_drawer_read";
    private static final String IS_TUTORIAL_CHECKBOX_READ = "pref_is_tutorial_checkbox_read";
    private static final String IS_TUTORIAL_NOTIFICATION_READ = "pref_is_tutorial_notification_read";


    /**
     * Separate private file holding the user id, provider id and serialized resource list, apart
     * from the PREFS file.
     */
    private static final String USA_SETTINGS = "usa_preferences";
    private static final String US_USER_ID = "usa_user_id";
    private static final String US_RESOURCES_ID = "usa_resources_id";
    private static final String US_PROVIDER_ID = "usa_provider_id";

    private static final String SYNC_TVE_REQUEST_TIME = "sync_tve_call_time";
    /**
     * Minimum gap between sync calls: 2 * 3,600,000 + 30 * 60,000 = 9,000,000 ms, which is two and
     * a half hours.
     */
    private static final long SYNC_FROM_TVE_DIFF = 2 * 60 * 60 * 1000 + 30 * 60 * 1000;

    /**
     * Uses the application instance rather than a screen, so every no-argument accessor depends on
     * MelsazaApplication.getInstance() being non-null.
     */
    private static Context getContext() {
        return MelsazaApplication.getInstance();
    }

    /**
     * Overload for callers holding their own Context; it reads the same key and resource default
     * as getRegion() without arguments.
     */
    public static String getRegion(Context context) {
        final String key = context.getString(R.string.pref_key_region);
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(key, context.getResources().getString(R.string.pref_region_default));
    }

    /**
     * Returns an empty string when no language was saved, which leaves the region-language keys
     * ending in a bare dash.
     */
    public static String getLanguage(Context context) {
        final String key = context.getString(R.string.pref_key_language);
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(key, "");
    }

    /**
     * Reads the time written by setLastUpdateTime under the same composed key and formats it;
     * returns null when nothing was stored for that worker and menu pair.
     */
    public static String getLastUpdateTime(SmileApiManager.WorkerType type, NavMenuComp obj) {
        // The key is the worker type's enum name followed by the menu title, or the name alone
        // when obj is null; setLastUpdateTime must build it identically.
        final String key = type.name() + (obj == null ? "" : obj.title);
        final long time = getContext().getSharedPreferences(PREFS, 0).getLong(key, -1);

        // -1 is the getLong default, used here as the sign that setLastUpdateTime never ran for
        // this key.
        if (-1 != time) {
            // The locale comes from the saved language code, so month names follow it: a time of 5
            // March 09:07 with language en formats as "5 March 9:07".
            final SimpleDateFormat sdf = new SimpleDateFormat("d MMMM H:mm", new Locale(getLanguage()));
            return sdf.format(new Date(time));
        } else {
            return null;
        }
    }

    /**
     * Defaults to 0 when no offset has been saved.
     */
    public static long getAkamaiOffset() {
        return getContext().getSharedPreferences(PREFS, 0).getLong(AKAMAI_OFFSET, 0);
    }

    public static String getDeviceToken() {
        return getContext().getSharedPreferences(PREFS, 0).getString(DEVICE_TOKEN, null);
    }

    public static String getAuthToken() {
        return getContext().getSharedPreferences(PREFS, 0).getString(AUTH_TOKEN, null);
    }

    public static String getEmail() {
        return getContext().getSharedPreferences(PREFS, 0).getString(EMAIL, null);
    }

    public static String getPassword() {
        return getContext().getSharedPreferences(PREFS, 0).getString(PASSWORD, null);
    }

    public static String getLogin() {
        return getContext().getSharedPreferences(PREFS, 0).getString(LOGIN, null);
    }

    public static String getUsername() {
        return getContext().getSharedPreferences(PREFS, 0).getString(USERNAME, null);
    }

    /**
     * Unlike the other string getters in this file, this one returns an empty string rather than
     * null when nothing is stored.
     */
    public static String getLoginRegion() {
        return getContext().getSharedPreferences(PREFS, 0).getString(LOGIN_REGION, "");
    }

    /**
     * Returns the raw string last passed to saveMenu, or null until it has run.
     */
    public static String getMenu() {
        return getContext().getSharedPreferences(PREFS, 0).getString(MENU, null);
    }

    public static String getInit() {
        return getContext().getSharedPreferences(PREFS, 0).getString(INIT, null);
    }

    /**
     * Defaults to false, so it reports true only after setFirstLaunch(true) has been stored.
     */
    public static boolean isFirstLaunch() {
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(IS_FIRST_LAUNCH, false);
    }

    /**
     * Reads a flag keyed by the current region and language, so region X with language en reads
     * is_skip_X-en; a flag saved under another pair is not seen, and an unsaved pair gives false.
     */
    public static boolean isSkip() {
        String curRegion = PreferenceHelper.getRegion() + "-" + PreferenceHelper.getLanguage();
        String IS_SKIP_NEW = IS_SKIP + "_" + curRegion;
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(IS_SKIP_NEW, false);
    }

    public static boolean isPersonal() {
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(IS_PERSONALIZE, false);
    }

    /**
     * False until setLoadConfig(true) has been stored.
     */
    public static boolean isLoadConfig() {
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(CONFIG_LOADED, false);
    }

    /**
     * Reads from the default preferences, not from the PREFS file used by the getters around it;
     * null means saveDfpInit has not run.
     */
    public static String getDfpInit() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext()).getString(DFP_INIT, null);
    }

    public static String getDfpKeysConfig() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext()).getString(DFP_KEYS_CONFIG, null);
    }

    public static String getSmileCategoriesInit() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext()).getString(SMILE_CATEGORIES_INIT, null);
    }

    public static String getSuperpinId() {
        return getContext().getSharedPreferences(PREFS, 0).getString(PREF_SUPERPIN_ID, null);
    }

    public static String getSiteId() {
        return getContext().getSharedPreferences(PREFS, 0).getString(PREF_SITE, null);
    }

    /**
     * Nothing is stored for this; each call asks the system for Settings.Secure.ANDROID_ID through
     * the application's ContentResolver.
     */
    public static String getUUID() {
        return Settings.Secure.getString(MelsazaApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static boolean isLogin() {
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(IS_LOGIN, false);
    }

    public static boolean isActiveProduct() {
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(IS_ACTIVE_PRODUCT, false);
    }

    /**
     * Defaults to true, so this flag reads as enabled until false is stored through its setter.
     */
    public static boolean isNielsenEnable() {
        return getContext().getSharedPreferences(PREFS, 0).getBoolean(NIELSEN_ENABLE, true);
    }

    public static String getSmileToken() {
        return getContext().getSharedPreferences(PREFS, 0).getString(PREF_SMILE_TOKEN, null);
    }

    public static String getProductId() {
        return getContext().getSharedPreferences(PREFS, 0).getString(PREF_PRODUCT_ID, null);
    }

    /**
     * Reads SAVED_CHANNEL_ID from the default preferences and returns 0 when no channel was saved,
     * so an unsaved channel and a saved id of 0 look the same.
     */
    public static int getSavedChannel() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext()).getInt(SAVED_CHANNEL_ID, 0);
    }

    /**
     * Falls back to the same default region resource as getRegion but uses its own key, so the two
     * values can differ.
     */
    public static String getLocationRegion() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getString(LOCATION_REGION, getContext().getResources().getString(R.string.pref_region_default));
    }

    /**
     * Returns null until setAdvertisingRegion has stored a value.
     */
    @Nullable
    public static String getAdvertisingRegion() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getString(AD_REGION, null);
    }

    /**
     * The int is the ordinal written by saveLatestRegion, or -1 if none was saved; it maps back to
     * the same Regions constant only while that enum's order stays unchanged.
     */
    public static int getLastRegion() {
        return getContext().getSharedPreferences(PREFS, 0).getInt(LATEST_REGION, -1);
    }

    public static int getPermanentRegion() {
        return getContext().getSharedPreferences(PREFS, 0).getInt(PERMANENT_REGION, -1);
    }

    /**
     * Same read as getRegion(Context) but through the application instance; isSkip, setSkip and
     * the personal menu methods build their keys from it.
     */
    public static String getRegion() {
        final String key = getContext().getString(R.string.pref_key_region);
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getString(key, getContext().getResources().getString(R.string.pref_region_default));
    }

    public static String getLanguage() {
        final String key = getContext().getString(R.string.pref_key_language);
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getString(key, "");
    }

    /**
     * The event string itself is the key in the default preferences, and any event never set reads
     * as true.
     */
    public static boolean getNotifEvent(String event) {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getBoolean(event, true);
    }

    /**
     * Defaults to false, the opposite of getNotifEvent and isNotification, which default to true.
     */
    public static boolean getNotifMuteAllEvent() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getBoolean(ALL_NOTIFICATION_ENABLE, false);
    }

    public static boolean isNotification() {
        return PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getBoolean(getContext().getString(R.string.pref_key_notification), true);
    }

    /**
     * Reads the menu selection for the current region-language pair, e.g. menu_items_X-en; after
     * region or language changes, this returns null until setPersonalMenuItems stores a value for
     * the new pair.
     */
    public static String getPersonalMenuItems() {
        String select_top_menu_items = MENU_ITEMS + "_" + PreferenceHelper.getRegion() + "-" + PreferenceHelper.getLanguage();
        return getContext().getSharedPreferences(PREFS, 0).getString(select_top_menu_items, null);
    }

    /**
     * Maps each tutorial type to its own boolean key, all defaulting to false; a null type throws,
     * since a switch on an enum dereferences it.
     */
    public static boolean getIsTutorialRead(@NonNull TutorialView.TutorialType type) {
        final SharedPreferences preferences = getContext().getSharedPreferences(PREFS, 0);
        switch (type) {
            case HOME_MENU:
                return preferences.getBoolean(IS_TUTORIAL_HOME_READ, false);
            case LOGIN:
                return preferences.getBoolean(IS_TUTORIAL_LOGIN_READ, false);
            case LIVE:
                return preferences.getBoolean(IS_TUTORIAL_LIVE_READ, false);
            case DRAWER:
                return preferences.getBoolean(IS_TUTORIAL_DRAWER_READ, false);
            case PERSONALIZATION_CHECKBOX:
                return preferences.getBoolean(IS_TUTORIAL_CHECKBOX_READ, false);
            case PERSONALIZATION_NOTIFICATION:
                return preferences.getBoolean(IS_TUTORIAL_NOTIFICATION_READ, false);
        }
        // Reached only by a type without a case above, which is then reported as unread.
        return false;
    }

    /**
     * Passing null removes the entry, which is how logout makes getAuthToken return null and
     * isUsaLoggedIn return false.
     */
    public static void setAuthToken(String authToken) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(AUTH_TOKEN, authToken);
        editor.apply();
    }

    /**
     * Stores the current wall-clock time in milliseconds under the key getLastUpdateTime rebuilds,
     * so both must compose it the same way.
     */
    public static void setLastUpdateTime(SmileApiManager.WorkerType type, NavMenuComp obj) {
        final String key = type.name() + (obj == null ? "" : obj.title);
        getContext()
                .getSharedPreferences(PREFS, 0)
                .edit()
                .putLong(key, System.currentTimeMillis())
                .apply();
    }

    public static void setAkamaiOffset(long offset) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putLong(AKAMAI_OFFSET, offset);
        editor.apply();
    }

    public static void setDeviceToken(String deviceToken) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(DEVICE_TOKEN, deviceToken);
        editor.apply();
    }

    public static void setEmail(String email) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(EMAIL, email);
        editor.apply();
    }

    public static void setPassword(String password) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(PASSWORD, password);
        editor.apply();
    }

    public static void setLogin(String login) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(LOGIN, login);
        editor.apply();
    }

    public static void setUsername(String username) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    public static void setLoginRegion(String LoginRegion) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(LOGIN_REGION, LoginRegion);
        editor.apply();
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(IS_FIRST_LAUNCH, isFirstLaunch);
        editor.apply();
    }

    /**
     * Writes under the region and language current at this call, so when those change it must run
     * after setRegion and setLanguage; since apply updates memory at once, a call right after them
     * already sees the new pair.
     */
    public static void setSkip(boolean isSkip) {
        String curRegion = PreferenceHelper.getRegion() + "-" + PreferenceHelper.getLanguage();
        String IS_SKIP_NEW = IS_SKIP + "_" + curRegion;
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(IS_SKIP_NEW, isSkip);
        editor.apply();
    }

    public static void setPersonal(boolean isPersonal) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(IS_PERSONALIZE, isPersonal);
        editor.apply();
    }

    /**
     * isLoadConfig reads this flag back, defaulting to false when it was never written.
     */
    public static void setLoadConfig(boolean isLoaded) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(CONFIG_LOADED, isLoaded);
        editor.apply();
    }

    public static void saveDfpInit(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        editor.putString(DFP_INIT, value);
        editor.apply();
    }

    public static void saveDfpKeysConfig(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        editor.putString(DFP_KEYS_CONFIG, value);
        editor.apply();
    }

    public static void saveSmileCategoriesInit(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        editor.putString(SMILE_CATEGORIES_INIT, value);
        editor.apply();
    }

    /**
     * Kept in the PREFS file, unlike the strings saved just above, which go to the default
     * preferences.
     */
    public static void saveSuperpinId(String value) {
        getContext()
                .getSharedPreferences(PREFS, 0)
                .edit()
                .putString(PREF_SUPERPIN_ID, value)
                .apply();
    }

    public static void saveSiteId(String value) {
        getContext()
                .getSharedPreferences(PREFS, 0)
                .edit()
                .putString(PREF_SITE, value)
                .apply();
    }

    public static void setIsActiveProduct(boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(IS_ACTIVE_PRODUCT, value);
        editor.apply();
    }

    public static void setNielsenEnable(boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(NIELSEN_ENABLE, value);
        editor.apply();
    }

    public static void setSmileToken(String value) {
        getContext()
                .getSharedPreferences(PREFS, 0)
                .edit()
                .putString(PREF_SMILE_TOKEN, value)
                .apply();
    }

    public static void setProductId(String value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(PREF_PRODUCT_ID, value);
        editor.apply();
    }

    /**
     * Writes SAVED_CHANNEL_ID in the default preferences, the key getSavedChannel reads.
     */
    public static void setSavedChannel(int channelId) {
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(SAVED_CHANNEL_ID, channelId)
                .apply();
    }

    /**
     * Changes only location_region; the region key that getRegion reads is left untouched.
     */
    public static void setLocationRegion(String newRegion) {
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putString(LOCATION_REGION, newRegion)
                .apply();
    }

    public static void setAdvertisingRegion(String newRegion) {
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putString(AD_REGION, newRegion)
                .apply();
    }

    /**
     * Stores the region chosen by the user.
     */
    public static void setRegion(String newRegion) {
        // The key comes from the pref_key_region resource that both getRegion overloads read;
        // because skip flags and personal menu items are keyed by region, values saved under the
        // old region stay stored but are no longer read after a change.
        final String key = getContext().getString(R.string.pref_key_region);
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putString(key, newRegion)
                .apply();
    }

    public static void setLanguage(String lang) {
        // Language feeds into the same composed keys as region, so changing it also switches which
        // skip flag and personal menu items are read.
        final String key = getContext().getString(R.string.pref_key_language);
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putString(key, lang)
                .apply();
    }

    /**
     * The event name is used verbatim as the key, so it shares one namespace with every other key
     * in the default preferences.
     */
    public static void setNotifEvent(String event, boolean value) {
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean(event, value)
                .apply();
    }

    public static void setNotifMuteAllEvent(boolean value) {
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean(ALL_NOTIFICATION_ENABLE, value)
                .apply();
    }

    /**
     * Writes the key from the pref_key_notification resource, the same one isNotification reads
     * with a default of true.
     */
    public static void setNotification(boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(getContext().getString(R.string.pref_key_notification), value);
        editor.apply();
    }

    /**
     * Saves under menu_items_ plus the current region-language pair, so calling it before region
     * or language is updated stores the value under the old pair.
     */
    public static void setPersonalMenuItems(String value) {
        String select_menu_items_new = MENU_ITEMS + "_" + PreferenceHelper.getRegion() + "-" + PreferenceHelper.getLanguage();
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(select_menu_items_new, value);
        editor.apply();
    }

    /**
     * Stores the enum's ordinal as an int in the PREFS file rather than its name; getLastRegion
     * returns it, or -1 when never saved.
     */
    public static void saveLatestRegion(@NonNull Regions region) {
        getContext()
                .getSharedPreferences(PREFS, 0)
                .edit()
                .putInt(LATEST_REGION, region.ordinal())
                .apply();
    }

    public static void savePermanentRegion(@NonNull Regions region) {
        getContext()
                .getSharedPreferences(PREFS, 0)
                .edit()
                .putInt(PERMANENT_REGION, region.ordinal())
                .apply();
    }

    /**
     * Each case edits only its own key; a type without a case writes nothing, and a null type
     * throws.
     */
    public static void setIsTutorialRead(boolean value, @NonNull TutorialView.TutorialType type) {
        final SharedPreferences preferences = getContext().getSharedPreferences(PREFS, 0);
        switch (type) {
            case HOME_MENU:
                preferences.edit().putBoolean(IS_TUTORIAL_HOME_READ, value).apply();
                break;
            case LOGIN:
                preferences.edit().putBoolean(IS_TUTORIAL_LOGIN_READ, value).apply();
                break;
            case LIVE:
                preferences.edit().putBoolean(IS_TUTORIAL_LIVE_READ, value).apply();
                break;
            case DRAWER:
                preferences.edit().putBoolean(IS_TUTORIAL_DRAWER_READ, value).apply();
                break;
            case PERSONALIZATION_CHECKBOX:
                preferences.edit().putBoolean(IS_TUTORIAL_CHECKBOX_READ, value).apply();
                break;
            case PERSONALIZATION_NOTIFICATION:
                preferences.edit().putBoolean(IS_TUTORIAL_NOTIFICATION_READ, value).apply();
                break;
        }
    }

    /**
     * Removes a listener only when given the same object that was passed to addPrefsListener.
     */
    public static void removePrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getContext().getSharedPreferences(PREFS, 0)
                .unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Registers on the PREFS file only, so changes to the default preferences or the USA_SETTINGS
     * file are not delivered here; SharedPreferences holds listeners weakly, so the caller must
     * keep its own reference.
     */
    public static void addPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getContext().getSharedPreferences(PREFS, 0)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    public static void saveMenu(String value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(MENU, value);
        editor.apply();
    }

    public static void saveInit(String value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putString(INIT, value);
        editor.apply();
    }

    /**
     * Depends only on the auth token: true for any non-null, non-empty token, whatever the
     * is_login flag says.
     */
    public static boolean isUsaLoggedIn() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    /**
     * Clears the auth token, device token and username and resets is_login, while email, password,
     * login, regions and the USA_SETTINGS values stay stored; each setter applies its own edit, so
     * PREFS listeners get one callback per key.
     */
    public static void logout() {
        setAuthToken(null);
        setDeviceToken(null);
        setUsername(null);

        setIsLogin(false);
    }

    public static void setIsLogin(boolean isLogin) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, 0).edit();
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.apply();
    }

    /**
     * Stored in the USA_SETTINGS file, so readers of the PREFS file never see it.
     */
    public static void saveUsaUserId(String usaUserId) {
        getContext()
                .getSharedPreferences(USA_SETTINGS, 0)
                .edit()
                .putString(US_USER_ID, usaUserId)
                .apply();
    }

    public static String getUsaUserId() {
        return getContext().getSharedPreferences(USA_SETTINGS, 0).getString(US_USER_ID, null);
    }

    /**
     * Stores the given string under US_PROVIDER_ID in the USA_SETTINGS file; getUsaProviderId
     * returns it, or null if never saved.
     */
    public static void saveUsaProviderId(String usaUserId) {
        getContext()
                .getSharedPreferences(USA_SETTINGS, 0)
                .edit()
                .putString(US_PROVIDER_ID, usaUserId)
                .apply();
    }

    public static String getUsaProviderId() {
        return getContext().getSharedPreferences(USA_SETTINGS, 0).getString(US_PROVIDER_ID, null);
    }

    /**
     * A null list leaves the stored value unchanged; otherwise each resource's toJson result goes
     * into one JSON array string that replaces the previous list. An empty list stores "[]", which
     * getUsaResources reads back as an empty list, and a null element throws before anything is
     * written.
     */
    public static void saveUsaResources(List<AdobePassResource> resources) {
        if (resources != null) {
            final JSONArray usaArray = new JSONArray();
            for (AdobePassResource resource : resources) {
                usaArray.put(resource.toJson());
            }
            SharedPreferences.Editor edit = getContext().getSharedPreferences(USA_SETTINGS, 0).edit();
            edit.remove(US_RESOURCES_ID);
            edit.putString(US_RESOURCES_ID, usaArray.toString());
            edit.apply();
        }
    }

    /**
     * Never returns null: a missing or empty stored string gives an empty list.
     */
    public static ArrayList<AdobePassResource> getUsaResources() {
        String array = getContext().getSharedPreferences(USA_SETTINGS, 0).getString(US_RESOURCES_ID, null);
        final ArrayList<AdobePassResource> result = new ArrayList<>();
        if (!TextUtils.isEmpty(array)) {
            // Any exception while parsing ends the loop, returns the items built so far and drops
            // the error.
            try {
                final JSONArray jArray = new JSONArray(array);
                for (int i = 0; i < jArray.length(); i++){
                    // optJSONObject gives null for an element that is not a JSON object, and that
                    // null is passed to the resource constructor as is.
                    result.add(new AdobePassResource(jArray.optJSONObject(i)));
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Compares time elapsed since saveCallSyncTveFromTveTime with 9,000,000 ms: saved at T and
     * checked at T + 2 h gives 7,200,000, so false; at T + 2.5 h the difference equals 9,000,000,
     * so true. With nothing saved, the -1 default makes the difference exceed the gap, so the
     * first call is allowed.
     */
    public static boolean canCallSyncFromTve() {
        long savedTime = getContext().getSharedPreferences(PREFS, 0).getLong(SYNC_TVE_REQUEST_TIME, -1);
        return System.currentTimeMillis() - savedTime >= SYNC_FROM_TVE_DIFF;
    }

    /**
     * canCallSyncFromTve measures its gap from the time stored here, so the wait starts over each
     * time this runs.
     */
    public static void saveCallSyncTveFromTveTime() {
        getContext().getSharedPreferences(PREFS, 0)
                .edit()
                .putLong(SYNC_TVE_REQUEST_TIME, System.currentTimeMillis())
                .apply();
    }
}
