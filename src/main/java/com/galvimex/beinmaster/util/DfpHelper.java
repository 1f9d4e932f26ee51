/*
 * Resolves ad unit tags for banner, preroll, splash and connect placements from a DfpSettings
 * object that initDFP builds out of the bundled ad_init.json asset. Every lookup reads the
 * DfpKeyConfig and DfpSettings held by the application object stored through setApplication, so
 * setApplication must run before any other method. Lookups return null until both configs are
 * present. Placement getters pass ordered suffix lists to getDfpTag, which joins a league or
 * channel key with each suffix in turn and returns the first tag that DfpSettings knows.
 */
package com.galvimex.beinmaster.util;

import android.util.Log;

import androidx.annotation.Nullable;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.dfp.DfpItem;
import com.galvimex.beinmaster.bo.dfp.DfpKeyConfig;
import com.galvimex.beinmaster.bo.dfp.DfpSettings;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class DfpHelper {

    public static final String TAG = "Ads.DfpHelper";

    private static MelsazaApplication melsazaApplication;

    private DfpHelper() {
    }

    /**
     * Overloads without a channel pass null, so the key can come only from the league.
     */
    public static String getBottomBanner(AppSettings.LEAGUES league) {
        return getBottomBanner(league, null);
    }

    /**
     * Uses the tag name as given, with no league or channel prefix, and returns null when either
     * config is missing or the tag is unknown.
     */
    public static String getConnectBanner(String tag) {
        DfpKeyConfig keyConfig = melsazaApplication.getDfpKeyConfig();
        DfpSettings dfpSettings = melsazaApplication.getDfpInit();
        if (keyConfig != null && dfpSettings != null) {
            DfpItem dfpItem = dfpSettings.getDfpItem(tag);
            if (dfpItem != null) {
                Log.i(TAG, "Connect tag " + tag + dfpItem.getValue(melsazaApplication));
                return dfpItem.getValue(melsazaApplication);
            }
        }
        return null;
    }

    // Looks up the first configured tag among the given suffixes, keyed by league or channel
    private static String getDfpTag(@Nullable String channel, AppSettings.LEAGUES league, String... keys) {
        DfpKeyConfig keyConfig = melsazaApplication.getDfpKeyConfig();
        DfpSettings dfpSettings = melsazaApplication.getDfpInit();
        if (keyConfig != null && dfpSettings != null) {
            // The league key wins, and the channel key is tried only when the league has none.
            String key = keyConfig.getKey(league);
            if (key == null) {
                key = keyConfig.getKey(channel);
            }
            if (key != null && keys != null) {
                // Suffixes are tried in order, so earlier ones take priority. For example, key "x"
                // with suffixes "news_details" and "banner" looks up "x_news_details" first and
                // falls back to "x_banner".
                for (int index = 0; index < keys.length; index++) {
                    final DfpItem dfpItem = dfpSettings.getDfpItem(getKey(key, keys[index]));
                    if (dfpItem != null) {
                        return dfpItem.getValue(melsazaApplication);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the key and the suffix with an underscore, so "x" and "preroll" give "x_preroll".
     */
    private static String getKey(String path, String direction) {
        return path + "_" + direction;
    }

    public static String getNewsDetails(AppSettings.LEAGUES league) {
        return getNewsDetails(league, null);
    }

    public static String getPreroll(AppSettings.LEAGUES league) {
        return getPreroll(league, null);
    }

    public static String getSplashBanner(AppSettings.LEAGUES league) {
        return getSplashBanner(league, null);
    }

    public static String getStandingResults(AppSettings.LEAGUES league) {
        return getStandingResults(league, null);
    }

    public static String getUsaPreroll(String name) {
        // Passes a null league and the literal "channel" as the channel. Unless the league lookup
        // yields a key, the key configured for "channel" is used, with name as the only suffix.
        return getDfpTag("channel", null, name);
    }

    public static void initDFP() {
        try {
            StringBuilder buffer = new StringBuilder();
            // Reads the asset line by line and drops the line breaks, which JSON parsing treats
            // only as whitespace.
            try (InputStream is = melsazaApplication.getAssets().open("ad_init.json");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
            }
            JSONObject object = new JSONObject(buffer.toString());
            final DfpSettings dfpSettings = new DfpSettings(object);
            // The parsed settings go to the application for later lookups, and the raw JSON is
            // also persisted through PreferenceHelper.
            melsazaApplication.setDfpInit(dfpSettings);
            PreferenceHelper.saveDfpInit(object.toString());
        } catch (Exception ex) {
            // A failure to read or parse is only logged. setDfpInit is then never called, so the
            // application keeps whatever settings it had before.
            Log.e("GetInitWorker", "error parse config", ex);
        }
    }

    public static void setApplication(MelsazaApplication application) {
        DfpHelper.melsazaApplication = application;
    }

    public static String getBottomBanner(AppSettings.LEAGUES league, @Nullable String channel) {
        // Suffixes run from the most specific to the generic "banner", and the first configured
        // one wins.
        final String bottomAd = getDfpTag(channel, league, "mobile_news", "mobile_new", "mobile", "news", "banner");
        Log.i(TAG, "BottomAd " + bottomAd);
        return bottomAd;
    }

    public static String getNewsDetails(AppSettings.LEAGUES league, @Nullable String channel) {
        final String newsDetails = getDfpTag(channel, league, "news_details", "banner");
        Log.i(TAG, "News details " + newsDetails);
        return newsDetails;
    }

    public static String getPreroll(AppSettings.LEAGUES league, @Nullable String channel) {
        final String preroll = getDfpTag(channel, league, "preroll");
        Log.i(TAG, "Preroll " + preroll);
        return preroll;
    }

    public static String getSplashBanner(AppSettings.LEAGUES league, @Nullable String channel) {
        final String splashBanner = getDfpTag(channel, league, "splash");
        Log.i(TAG, "Splash banner " + splashBanner);
        return splashBanner;
    }

    public static String getStandingResults(AppSettings.LEAGUES league, @Nullable String channel) {
        String standingResults = null;
        // No standings ad is resolved on the home screen as reported by HomeTabletViewManager, so
        // the result stays null and is only logged.
        if (!HomeTabletViewManager.getInstance().isHome()) {
            standingResults = getDfpTag(channel, league, "mobile_scores", "banner");
        }
        Log.i(TAG, "Standing Results " + standingResults);
        return standingResults;
    }
}
