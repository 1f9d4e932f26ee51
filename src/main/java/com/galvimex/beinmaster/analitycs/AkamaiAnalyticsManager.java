package com.galvimex.beinmaster.analitycs;

import com.akamai.android.analytics.AnalyticsPlugin;

/**
 * Akamai media analytics for the live player: the playing programme's title, name and category,
 * and the playback events.
 */
public class AkamaiAnalyticsManager {

    private static AkamaiAnalyticsManager sInstance;

    private AnalyticsPlugin mPlugin = new AnalyticsPlugin();

    public static synchronized AkamaiAnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AkamaiAnalyticsManager();
        }
        return sInstance;
    }

    public void setTitle(String title) {
        mPlugin.setData("title", title);
    }

    public void setName(String name) {
        mPlugin.setData("eventName", name);
    }

    public void setCategory(String category) {
        mPlugin.setData("category", category);
    }

    public void handlePlay() {
        mPlugin.handlePlay();
    }

    public void handlePause() {
        mPlugin.handlePause();
    }

    public void handleEnd() {
        mPlugin.handlePlayEnd();
    }

    public void handleBackground() {
        mPlugin.handleEnterBackground();
    }

    /**
     * Ends the session; the next call to getInstance starts a new one.
     */
    public void destroy() {
        mPlugin.handleSessionCleanup();
        synchronized (AkamaiAnalyticsManager.class) {
            sInstance = null;
        }
    }
}
