/*
 * Builds screen names and event hits from app data and sends them through the application's shared
 * Google Analytics tracker. Two entry points, initTracerFromMatchCenter and initTrackerFromLeague,
 * compose a slash-separated screen path and pass it to initTracker. trackScreen and the trackEvent
 * overloads send directly. The fullest trackEvent overload adds league, sport, platform, device
 * and video custom dimensions, using DimensionTypeEnum indexes.
 */
package com.galvimex.beinmaster.helpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.smile.Article;

/**
 * Sends Google Analytics screen views and events through the tracker held by MelsazaApplication.
 */
public class AnalyticsHelper {

    public static final String TAG = "AnalyticsBeInTags";

    /**
     * Runs only when GA is enabled in resources and both names are non-empty; a null match or
     * competition throws on isEmpty. For competition "C" and match "M", the path is the scores
     * label, the results label, then "/C/M".
     */
    public static void initTracerFromMatchCenter(Context context, String match, String competition) {
        if (context != null && context.getResources().getBoolean(R.bool.enable_ga) && !match.isEmpty() && !competition.isEmpty()) {
            String tracing = context.getString(R.string.ga_section_scores) + "/" + context.getString(R.string
                    .ga_section_results_fixtures) + "/" + competition + "/" + match;
            initTracker(context, tracing);
        }
    }

    /**
     * Appends a filter taken from the menu item. Level 1 adds "/title/" plus the all-category
     * label, level 2 adds "/sports/title", and any other level or a null item adds nothing. The
     * instanceof check keeps initTracker's cast from failing.
     */
    public static void initTrackerFromLeague(Context context, String category, NavMenuComp navItem) {
        if (context != null && context.getResources().getBoolean(R.bool.enable_ga) && !category.isEmpty() && context
                .getApplicationContext() instanceof
                MelsazaApplication) {
            String filter = "";

            if (navItem != null) {
                if (navItem.level == 1) {
                    filter = "/" + navItem.title + "/" + context.getString(R.string.ga_category_all);
                } else if (navItem.level == 2) {
                    filter = "/" + navItem.getSports() + "/" + navItem.title;
                }
            }

            String tracing = category + filter;
            initTracker(context, tracing);
        }
    }

    /**
     * An empty category is not sent. The application context must be a MelsazaApplication for the
     * cast.
     */
    public static void initTracker(Context context, String category) {
        if (context != null && !TextUtils.isEmpty(category)) {
            Log.d(TAG, category);
            Tracker tracker = ((MelsazaApplication) context.getApplicationContext()).getTracker();
            tracker.setScreenName(category);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Unlike initTracker, this sends even when GA is disabled in resources or the name is empty;
     * the screen name stays set on the shared tracker for later hits.
     */
    public static void trackScreen(Activity activity, String screen) {
        if (activity == null) return;
        Tracker tracker = ((MelsazaApplication) activity.getApplication()).getTracker();
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Log.d(TAG, "Screen: " + screen);
    }

    /**
     * Sends an event carrying only action and category, with no label and no custom dimensions.
     */
    public static void trackEvent(Activity activity, String action, String category) {
        if (activity == null) return;
        Tracker tracker = ((MelsazaApplication) activity.getApplication()).getTracker();

        HitBuilders.HitBuilder hit = new HitBuilders.EventBuilder().setAction(action).setCategory(category);
        String logTag = "Action: " + action + " Category: " + category;
        tracker.send(hit.build());
        Log.d(TAG, logTag);
    }

    public static void trackEvent(Activity activity, String action, String category, String label) {
        if (activity == null) return;
        Tracker tracker = ((MelsazaApplication) activity.getApplication()).getTracker();

        HitBuilders.HitBuilder hit = new HitBuilders.EventBuilder().setAction(action).setCategory(category).setLabel
                (label);
        String logTag = "Action: " + action + " Category: " + category + " Label: " + label;
        tracker.send(hit.build());
        Log.d(TAG, logTag);
    }

    /**
     * Treats the video as not fully watched.
     */
    public static void trackEvent(Activity activity, String action, String category, String label, Article article,
                                  AppSettings
                                          .LEAGUES league) {
        trackEvent(activity, action, category, label, article, league, false);
    }

    /**
     * The article must be non-null, because its contentType is read on every call. League, sport,
     * platform and device type dimensions go on every hit; a null league sends "No league filter"
     * and "No sport filter".
     */
    public static void trackEvent(Activity activity, String action, String category, String label, Article article,
                                  AppSettings
                                          .LEAGUES league, boolean fullyWatched) {
        if (activity == null) return;
        Tracker tracker = ((MelsazaApplication) activity.getApplication()).getTracker();

        HitBuilders.HitBuilder hit = new HitBuilders.EventBuilder().setAction(action).setCategory(category).setLabel
                (label);
        String logTag = "Action: " + action + " Category: " + category + " Label: " + label;

        String leagueName = null;
        if (league != null) {
            leagueName = league.initName;
        }
        logTag = logTag + " League name: " + (!TextUtils.isEmpty(leagueName) ? leagueName : "No league filter");
        hit.setCustomDimension(ActivityHelper.DimensionTypeEnum.BIGATrackerDimensionFilterLeague.getValue(),
                TextUtils.isEmpty(leagueName) ? "No league filter" : leagueName);
        hit.setCustomDimension(ActivityHelper.DimensionTypeEnum.BIGATrackerDimensionFilterSport.getValue(), ActivityHelper.getSport
                (league));
        hit.setCustomDimension(ActivityHelper.DimensionTypeEnum.BIGATrackerDimensionPlatform.getValue(), "Android");
        hit.setCustomDimension(ActivityHelper.DimensionTypeEnum.BIGATrackerDimensionDeviceType.getValue(),
                AppHelper.isTablet() ? "Tablet" : "Phone");

        // Only videos add the video id and watch-duration dimensions, and the duration records
        // just full versus partial viewing as "100%" or "<100%".
        if (article.contentType == Article.ContentType.VIDEO_TYPE) {
            logTag = logTag + " Video Id: " + article.dmVideoId;
            hit.setCustomDimension(ActivityHelper.DimensionTypeEnum.BIGATrackerDimensionVideoName.getValue(), article
                    .dmVideoId);
            hit.setCustomDimension(ActivityHelper.DimensionTypeEnum.BIGATrackerDimensionWatchDuration.getValue(),
                    fullyWatched ? "100%" : "<100%");
        }

        tracker.send(hit.build());
        Log.d(TAG, logTag);
    }
}
