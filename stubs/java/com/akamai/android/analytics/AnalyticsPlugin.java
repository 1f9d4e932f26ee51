// Stand-in for Akamai's media analytics SDK (not served by any registry): keeps the session's
// custom data and playback state in memory; no beacon is sent.
package com.akamai.android.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsPlugin {

    public enum State { IDLE, PLAYING, PAUSED, ENDED, BACKGROUND }

    private final Map<String, String> mData = new HashMap<>();
    private State mState = State.IDLE;

    public void setData(String key, String value) {
        mData.put(key, value);
    }

    public String getData(String key) {
        return mData.get(key);
    }

    public void handlePlay() {
        mState = State.PLAYING;
    }

    public void handlePause() {
        mState = State.PAUSED;
    }

    public void handlePlayEnd() {
        mState = State.ENDED;
    }

    public void handleEnterBackground() {
        mState = State.BACKGROUND;
    }

    public void handleSessionCleanup() {
        mData.clear();
        mState = State.IDLE;
    }

    public State getState() {
        return mState;
    }
}
