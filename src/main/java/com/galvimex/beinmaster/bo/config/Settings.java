/*
 * Parses the app's remote settings JSON once, in the constructor, into final fields and nested
 * config objects, then offers lookups over what it stored. Several values depend on region and
 * build checks from AppHelper and on the language from PreferenceHelper, all read at construction
 * time, so the same JSON yields different URLs per region. Some absent sections fall back to
 * default objects (chromecast, alpha network, login link, connect home), others become null
 * (catch-up, fmts, apac) or "" (promotion and subscription URLs). The sports and catch-up option
 * lists are filled in JSON order and searched linearly by the getters.
 */
package com.galvimex.beinmaster.bo.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.api.utils.JSONUtil;
import com.galvimex.beinmaster.bo.HomeConnectSetting;
import com.galvimex.beinmaster.bo.LoginLink;
import com.galvimex.beinmaster.bo.about.AboutData;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.init.Sports;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings {

    /**
     * Top-level keys and sport names looked up in the settings JSON; FOOTBALL is the only one
     * visible outside the class.
     */
    private static final String KEY_SPORTS = "sports";
    public static final String FOOTBALL = "football";
    private static final String ANDROID = "android";
    private static final String YOUR_ZONE = "your_zone";
    private static final String REPORTER = "reporter";
    private static final String TENNIS = "tennis_android";
    private static final String BASKET = "basketball";
    private static final String RUGBY = "rugby";
    private static final String MOTORSPORTS = "motorsports";
    private static final String HANDBALL = "handball";
    private static final String LOGIN_LINK = "login_link";
    private static final String FMTS = "fmts";
    private static final String APAC = "apac";
    private static final String US_PROMOTION = "us_promotion";
    private static final String SUBSCRIPTION = "subscriptions";
    private static final String HOME_CONNECT = "home_connect";
    private static final String HOME_CONNECT_VIDEO = "home_connect_video_url";
    private static final String WIDGET_CHANNELS = "widget_channels";
    private static final String NIELSEN_CONFIG_CONNECT = "nielsen_connect";
    private static final String NIELSEN_CONFIG_CONTENT = "nielsen_content";
    private static final String CATCH_UP_SETTINGS = "catch_up_category";
    private static final String ABOUT_CONTENT = "about_content";
    private static final String ABOUT_CONNECT = "about_connect";
    private static final String CONNECT_HOME = "connect_home";
    private static final String CATCH_UP_OPTION_ID = "catch_up_option_id";
    private static final String BASE_URL = "base_url";

    private static final String KEY_OPTA = "opta";
    private final String base_url;
    public final String yourZone;
    public final String usPromotionUrl;
    public final String usEnSubscriptionUrl;
    public final String usEsSubscriptionUrl;
    public final String reporterBaseUrl;
    public final String pipelineBaseUrl;
    public final String epgBaseUrlEn;
    public final String epgBaseUrlFr;
    public final String epgBaseUrlAr;
    public final String epgBaseUrlFrance;
    public final String epgBaseUrlCanada;
    public final String epgBaseUrlUSA;
    public final String epgBaseUrlUSA_ES;
    public final String epgBaseUrlAU;
    public final String epgBaseUrlTH;
    public final String epgBaseUrlTH_EN;
    public final String epgBaseUrlID;
    public final String epgBaseUrlID_EN;
    public final String epgBaseUrlNZ;
    public final String epgBaseUrlHK;
    public final String epgBaseUrlPH;

    public final String epgBaseUrlMY;
    public final String smileUrl;
    public final String homeConnectVideoUrl;
    public final String optaBaseUrl;
    public final String optaUser;
    public final String optaPassword;
    /**
     * Filled in JSON array order by the constructor; getSport returns the first entry whose name
     * matches.
     */
    public final List<Sports> sports = new ArrayList<>();
    public final LoginLink loginLink;
    public final TordeZo tordeZo;
    public final Apac apac;

    /**
     * Always assigned, even when no region matches, because a null array is then passed to
     * ChannelsMapping.
     */
    @NonNull
    public final ChannelsMapping channelMappingItem;

    public final HomeConnectSetting homeConnectUrl;
    public final CatchUpConfig catchUpConfig;
    public final AboutData contentAboutData;
    public final AboutData connectAboutData;
    public final ConnectHomeConfig connectHomeConfig;
    /**
     * Catch-up option ids in JSON order, checked by isMagineValid.
     */
    public final List<Integer> catchUpOptionsId = new ArrayList<>();
    public final NielsenConfig nielsenConfig;
    public final WidgetEpgChannels widgetEpgChannels;
    public final Chromecast chromecastConfig;
    @NonNull public final AlphaNetworkConfig alphaNetworkConfig;

    /**
     * The settings argument must be non-null, since has is called on it before anything else.
     */
    public Settings(final JSONObject settings) {
        // has only checks that the key exists, so a present non-object value passes null into
        // CatchUpConfig, while an absent key leaves catchUpConfig null.
        if (settings.has(CATCH_UP_SETTINGS)) {
            catchUpConfig = new CatchUpConfig(settings.optJSONObject(CATCH_UP_SETTINGS));
        } else {
            catchUpConfig = null;
        }
        // opt returns null for an absent key, so a missing section gives "" for the promotion URL
        // rather than null.
        if (settings.opt(US_PROMOTION) != null) {
            usPromotionUrl = settings.optJSONObject(US_PROMOTION).optString("redirect_url");
        } else {
            usPromotionUrl = "";
        }
        // Both language variants come from the same subscriptions object; if it is absent both are
        // "".
        if (settings.opt(SUBSCRIPTION) != null) {
            usEnSubscriptionUrl = settings.optJSONObject(SUBSCRIPTION).optString("us-en");
            usEsSubscriptionUrl = settings.optJSONObject(SUBSCRIPTION).optString("us-es");
        } else {
            usEnSubscriptionUrl = "";
            usEsSubscriptionUrl = "";
        }
        // Connect builds read "nielsen_connect" and other builds "nielsen_content"; the chosen
        // object is null when that key is missing.
        nielsenConfig = new NielsenConfig(settings.optJSONObject((AppHelper.isConnectBuild()) ? NIELSEN_CONFIG_CONNECT : NIELSEN_CONFIG_CONTENT));
        widgetEpgChannels = new WidgetEpgChannels(settings.optJSONObject(WIDGET_CHANNELS));
        base_url = settings.optString(BASE_URL);
        homeConnectVideoUrl = settings.optString(HOME_CONNECT_VIDEO);
        // France is checked before MENA, so the "fr" entry wins if both checks are true; any other
        // region gets null even when the object exists.
        final JSONObject reporter = settings.optJSONObject(YOUR_ZONE);
        if (reporter != null) {
            if (AppHelper.isFrance()) {
                yourZone = reporter.optString("fr");
            } else if (AppHelper.isMena()) {
                yourZone = reporter.optString("mena");
            } else {
                yourZone = null;
            }
        } else {
            yourZone = null;
        }
        final JSONObject reporterObject = settings.optJSONObject(REPORTER);
        if (reporterObject != null) {
            if (AppHelper.isFrance()) {
                reporterBaseUrl = reporterObject.optString("france");
            } else if (AppHelper.isMena()) {
                // The language match ignores case, so "EN" selects "mena_en"; any language other
                // than ar or en, including fr, falls through to "mena_fr".
                if (PreferenceHelper.getLanguage().equalsIgnoreCase("ar")) {
                    reporterBaseUrl = reporterObject.optString("mena_ar");
                } else if (PreferenceHelper.getLanguage().equalsIgnoreCase("en")) {
                    reporterBaseUrl = reporterObject.optString("mena_en");
                } else {
                    reporterBaseUrl = reporterObject.optString("mena_fr");
                }
            } else {
                reporterBaseUrl = null;
            }
        } else {
            reporterBaseUrl = null;
        }
        // Unlike fmts and apac below, a missing chromecast, alpha network or login link section
        // yields a default-constructed object, so these three fields are never null.
        final JSONObject chromecast = settings.optJSONObject("chromecast");
        if (chromecast != null) {
            chromecastConfig = new Chromecast(chromecast);
        } else {
            chromecastConfig = new Chromecast();
        }
        final JSONObject alphaNetwork = settings.optJSONObject("alpha_networks_dash");
        if (alphaNetwork != null) {
            alphaNetworkConfig = new AlphaNetworkConfig(alphaNetwork);
        } else {
            alphaNetworkConfig = new AlphaNetworkConfig();
        }
        final JSONObject loginLinkObject = settings.optJSONObject(LOGIN_LINK);
        if (loginLinkObject != null) {
            loginLink = new LoginLink(loginLinkObject);
        } else {
            loginLink = new LoginLink();
        }
        // Missing fmts or apac sections leave tordeZo and apac null; apac receives only the nested
        // "android" object, which is null if that key is absent.
        final JSONObject fmts = settings.optJSONObject(FMTS);
        if (fmts != null) {
            tordeZo = new TordeZo(fmts);
        } else {
            tordeZo = null;
        }
        final JSONObject dataApac = settings.optJSONObject(APAC);
        if (dataApac != null) {
            apac = new Apac(dataApac.optJSONObject(ANDROID));
        } else {
            apac = null;
        }
        // Stays null if channels_mapping is absent or if no region check matches.
        JSONArray channelMapping = null;
        final JSONObject channelObj = settings.optJSONObject("channels_mapping");
        if (channelObj != null) {
            //check country of channel mapping by country id
            if (AppHelper.isMena()) {
                channelMapping = channelObj.optJSONArray("mena");
            } else if (AppHelper.isFrance()) {
                channelMapping = channelObj.optJSONArray("fr");
            } else if (AppHelper.isUsa()) {
                channelMapping = channelObj.optJSONArray("us");
            } else if (AppHelper.isCanada()) {
                channelMapping = channelObj.optJSONArray("ca");
            }else if (AppHelper.isNewZealand()) {
                channelMapping = channelObj.optJSONArray("nz");
            }else if (AppHelper.isAustralia()) {
                channelMapping = channelObj.optJSONArray("au");
            } else if (AppHelper.isThailand()) {
                channelMapping = channelObj.optJSONArray("th");
            }else if (AppHelper.isIndonesia()){
                channelMapping = channelObj.optJSONArray("id");
            }else if (AppHelper.isMalaysia()){
                channelMapping = channelObj.optJSONArray("my");
            }else if (AppHelper.isHongkong()){
                channelMapping = channelObj.optJSONArray("hk");
            }else if (AppHelper.isPhilippines()){
                channelMapping = channelObj.optJSONArray("ph");
            }
        }
        channelMappingItem = new ChannelsMapping(channelMapping);
        homeConnectUrl = new HomeConnectSetting(settings.optJSONObject(HOME_CONNECT));
        // Each lookup passes the settings root, a section name and a key inside that section to
        // JSONUtil.manageString.
        smileUrl = JSONUtil.manageString(settings, "smile", "base_url");
        optaBaseUrl = JSONUtil.manageString(settings, KEY_OPTA , "base_url");
        optaUser = JSONUtil.manageString(settings, KEY_OPTA , "opta_user");
        optaPassword = JSONUtil.manageString(settings, KEY_OPTA, "opta_password");
        pipelineBaseUrl = JSONUtil.manageString(settings, "pipeline", "base_url");
        // One EPG base URL per region or language variant, all from the "epg" section under keys
        // ending in "_android".
        epgBaseUrlEn = JSONUtil.manageString(settings, "epg", "base_url_en_android");
        epgBaseUrlFr = JSONUtil.manageString(settings, "epg", "base_url_fr_android");
        epgBaseUrlAr = JSONUtil.manageString(settings, "epg", "base_url_ar_android");
        epgBaseUrlFrance = JSONUtil.manageString(settings, "epg", "base_url_france_android");
        epgBaseUrlCanada = JSONUtil.manageString(settings, "epg", "base_url_ca_android");
        epgBaseUrlUSA = JSONUtil.manageString(settings, "epg", "base_url_us_en_android");
        epgBaseUrlUSA_ES = JSONUtil.manageString(settings, "epg", "base_url_us_es_android");
        epgBaseUrlAU = JSONUtil.manageString(settings, "epg", "base_url_au_android");
        epgBaseUrlTH = JSONUtil.manageString(settings, "epg", "base_url_th_android");
        epgBaseUrlTH_EN = JSONUtil.manageString(settings, "epg", "base_url_th_en_android");
        epgBaseUrlID = JSONUtil.manageString(settings, "epg", "base_url_id_android");
        epgBaseUrlID_EN = JSONUtil.manageString(settings, "epg", "base_url_id_en_android");
        epgBaseUrlNZ = JSONUtil.manageString(settings, "epg", "base_url_nz_android");
        epgBaseUrlHK = JSONUtil.manageString(settings, "epg", "base_url_hk_android");
        epgBaseUrlPH = JSONUtil.manageString(settings, "epg", "base_url_ph_android");
        epgBaseUrlMY = JSONUtil.manageString(settings, "epg", "base_url_my_android");
        // A missing sports array leaves the list empty; entries are wrapped in order, and
        // optJSONObject yields null for any element that is not an object.
        JSONArray sportsList = settings.optJSONArray(KEY_SPORTS);
        if (sportsList != null) {
            for (int i = 0; i < sportsList.length(); i++) {
                sports.add(new Sports(sportsList.optJSONObject(i)));
            }
        }
        final JSONArray magine = settings.optJSONArray(CATCH_UP_OPTION_ID);
        if (magine != null) {
            for (int i = 0; i < magine.length(); i++) {
                // optInt returns 0 for an element that is neither a number nor a parsable string,
                // so ["3","x"] stores 3 and 0.
                catchUpOptionsId.add(magine.optInt(i));
            }
        }
        contentAboutData = new AboutData(settings.optJSONObject(ABOUT_CONTENT));
        connectAboutData = new AboutData(settings.optJSONObject(ABOUT_CONNECT));
        // An absent connect_home key gets an empty JSONObject instead, so connectHomeConfig is
        // never null.
        if (settings.has(CONNECT_HOME)) {
            connectHomeConfig = new ConnectHomeConfig(settings.optJSONObject(CONNECT_HOME));
        } else {
            connectHomeConfig = new ConnectHomeConfig(new JSONObject());
        }
    }

    /**
     * Linear search comparing names case-insensitively, returning the first match or null; with
     * entries "football" and "Basketball", getSport("basketball") returns the second.
     */
    private Sports getSport(final String sport) {
        Sports res = null;
        for (Sports item : sports) {
            if (item.sport.equalsIgnoreCase(sport)) {
                res = item;
                break;
            }
        }
        return res;
    }

    /**
     * Each named getter passes a fixed key to getSport, so getTennis looks for "tennis_android"
     * rather than "tennis".
     */
    public Sports getBasket() {
        return getSport(BASKET);
    }

    public Sports getHandBall() {
        return getSport(HANDBALL);
    }

    public TordeZo getTordeZoConfig() {
        return tordeZo;
    }

    /**
     * Delegates to HomeConnectSetting with the given context, and returns null only if
     * homeConnectUrl is null.
     */
    public String getHomeConnectUrl(final Context context) {
        if (homeConnectUrl != null) {
            return homeConnectUrl.getHomeUrl(context);
        }
        return null;
    }

    public String getHomeConnectOtherUrl() {
        if (homeConnectUrl != null) {
            return homeConnectUrl.getHomeOtherUrl();
        }
        return null;
    }

    public Sports getMotorSports() {
        return getSport(MOTORSPORTS);
    }

    public Sports getRugby() {
        return getSport(RUGBY);
    }

    public Sports getSoccer() {
        return getSport(FOOTBALL);
    }

    public Sports getTennis() {
        return getSport(TENNIS);
    }

    /**
     * Returns true only if the id appears in catchUpOptionsId; with [3, 7], an argument of 7 gives
     * true and 5 gives false.
     */
    public boolean isMagineValid(final int magine) {
        boolean result = false;
        for (Integer id : catchUpOptionsId) {
            if (magine == id) {
                result = true;
                break;
            }
        }
        return result;
    }

}
