// Stand-in for the Nielsen App SDK (proprietary, served by no registry): keeps the metering state
// (metadata, play/stop/end, playhead) in memory and reports nothing to a measurement server. The
// opt-out page is the config's "optouturl"; userOptOut records the answer that page sends back.
package com.nielsen.app.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class AppSdk {

    private static final String TAG = "AppSdk";

    private final JSONObject mConfig;
    private final IAppNotifier mNotifier;
    private final String mNielsenId = UUID.randomUUID().toString();
    private final String mDeviceId;
    private JSONObject mMetadata;
    private boolean mPlaying;
    private long mPlayhead;
    private boolean mDisabled;
    private boolean mOptedOut;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        mConfig = config;
        mNotifier = notifier;
        mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isValid() && mNotifier != null) {
            // reported once the SDK object is handed out, as the SDK does from its own thread
            new Handler(Looper.getMainLooper()).post(() ->
                    mNotifier.onAppSdkEvent(System.currentTimeMillis(), 2001, "config ready"));
        }
    }

    public static String getMeterVersion() {
        return "stand-in";
    }

    public boolean isValid() {
        return mConfig != null && mConfig.has("appid");
    }

    public String getNielsenId() {
        return mNielsenId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String userOptOutURLString() {
        return mConfig == null ? null : mConfig.optString("optouturl", null);
    }

    /**
     * The opt-out page answers with a URL ending in "optout" or "optin".
     */
    public boolean userOptOut(String url) {
        if (url == null) {
            return false;
        }
        mOptedOut = url.endsWith("optout");
        return true;
    }

    public boolean getOptOutStatus() {
        return mOptedOut;
    }

    public void appDisableApi(boolean disabled) {
        mDisabled = disabled;
    }

    public void play(JSONObject channelInfo) {
        if (!mDisabled && !mOptedOut) {
            mPlaying = true;
            Log.d(TAG, "play " + channelInfo);
        }
    }

    public void loadMetadata(JSONObject metadata) {
        mMetadata = metadata;
    }

    public void setPlayheadPosition(long position) {
        if (mPlaying) {
            mPlayhead = position;
        }
    }

    public void stop() {
        mPlaying = false;
    }

    public void end() {
        mPlaying = false;
        mMetadata = null;
        mPlayhead = 0;
    }
}
