/*
 * Wraps the Nielsen AppSdk in a single shared instance that reports what the user watches. init
 * builds the SDK from the app's Nielsen config. Each startMetering method calls play or loads
 * content metadata for a live channel, an article video or a preroll ad, then starts a one-second
 * Timer that pushes the player's position to the SDK. stopMeteringVideo and endMeteringVideo
 * cancel that Timer and close the session. Several boolean fields, shared by every method, decide
 * whether each SDK call is made, so the order of start, stop and end calls changes what the SDK
 * receives.
 */
package com.galvimex.beinmaster.analitycs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.config.NielsenConfig;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.bo.smile.Media;
import com.galvimex.beinmaster.bo.smile.VideoStream;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NielsenManager {

    private static final String TAG = "NielsenManager";

    /**
     * Volatile so that a thread taking the unlocked path in getInstance sees a fully constructed
     * object.
     */
    private static volatile NielsenManager mInstance;
    /**
     * True from a play() call until stop, end or a preroll start clears it. It blocks a second
     * play() on the live path, and on the article path when no player callback is given.
     */
    private boolean isPlay = false;
    private boolean isPrerollPlay = false;
    /**
     * Set after loadMetadata so that each sendMetaData overload passes metadata to the SDK once
     * per session. End, stop and preroll start clear it.
     */
    private boolean isMetaDataLoaded = false;
    /**
     * Starts true so that the first article start calls play(). Only endMeteringVideo sets it back
     * to true.
     */
    private boolean isEnd = true;


    protected Context mContext;
    protected AppSdk mAppSdk = null;
    protected String nuid = "unknown";
    protected String idfa = "unknown";
    protected String sdkVersion = "0.0";
    protected String optOutUrl = "";
    protected JSONObject mMetaData;
    /**
     * The live start sets this true and the article start sets it false. stopMeteringVideo only
     * calls stop() while it is false, unless a preroll is playing.
     */
    protected boolean isEndMonitoring = false;
    protected Timer mMonitorHeadTimer = null;

    /**
     * Airdate pattern: an eight-digit date, a space, then 24-hour time with seconds.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the field is
     * read again inside it so that two racing threads create one object.
     */
    public static NielsenManager getInstance() {
        NielsenManager localInstance = mInstance;

        if (localInstance == null) {
            synchronized (NielsenManager.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    mInstance = localInstance = new NielsenManager();
                }
            }
        }

        return localInstance;
    }

    protected NielsenManager() {
    }

    /**
     * Must run before any metering call, since every SDK call is skipped while mAppSdk is null. If
     * building the config or pretty-printing it with toString(2) throws, init returns and leaves
     * the SDK unset.
     */
    public void init() {
        mContext = MelsazaApplication.getInstance();

        final NielsenConfig nielsenConfig = MelsazaApplication.getInstance().getInit().nielsenConfig;

        JSONObject config = null;
        try {
            config = nielsenConfig.getJson();
            Log.i(TAG, "SDK will be initialized with config:\n" + config.toString(2));
        } catch (Exception e) {
            Log.e(TAG, "Couldn't prepare JSONObject for config", e);
            return;
        }

        // The SDK is created once. Later init calls reuse it and only read the device details
        // again.
        if (mAppSdk == null) {
            mAppSdk = new AppSdk(mContext, config, new IAppNotifier() {
                @Override
                public void onAppSdkEvent(final long timestamp, final int code,
                                          final String description) {
                    onSdkEvent(timestamp, code, description);
                }
            });
        }

        // If the SDK is invalid, nuid, idfa and sdkVersion keep their defaults of "unknown",
        // "unknown" and "0.0".
        if (mAppSdk != null && mAppSdk.isValid()) {
            nuid = mAppSdk.getNielsenId();
            idfa = mAppSdk.getDeviceId();
            sdkVersion = AppSdk.getMeterVersion();
            optOutUrl = mAppSdk.userOptOutURLString();

            final String deviceInfo = String.format("Device information: "
                            + "Nuid(%s) IDFA(%s) Version(%s) UserOptOut(%s)",
                    nuid, idfa, sdkVersion, optOutUrl);

            Log.i(TAG, deviceInfo);

        } else {
            Log.e(TAG, "It failed in creating the App SDK framework");
        }
    }

    public void onResume() {

    }

    /**
     * Does nothing unless the EPG has a current event. play() is skipped after an earlier live
     * start, because that start set isEndMonitoring. This path never sets isEnd.
     */
    public void startMeteringVideo(final ChannelStream stream, final ChannelEPG epg,
                                   final PlayerStateCall playerStateCall) {

        if (epg != null && epg.getNowEvent() != null) {
            if (mAppSdk != null && mAppSdk.isValid() && !isEndMonitoring && !isPlay) {
                JSONObject tag = null;
                try {
                    tag = new JSONObject()
                            .put("channelName", epg.name)
                            .put("mediaURL", stream.url);
                    Log.i(TAG, "SDK's play() will be called with tag:\n"
                            + tag.toString(2));
                } catch (Exception e) {
                    Log.e(TAG, "Couldn't prepare JSONObject for tag", e);
                    return;
                }
                mAppSdk.play(tag);
                isPlay = true;
                Log.i(TAG, "START STREAM");
            }
            // Set even when play() was skipped, so a later stopMeteringVideo acts only if an
            // article start or a preroll changes the flags first.
            isEndMonitoring = true;

            if (playerStateCall != null) {
                monitorPlayHead(epg, playerStateCall);
            }
        }
    }

    public void startMeteringVideo(final Article article, final VideoStream videoStream,
                                   final PlayerStateCall playerStateCall) {
        // Without a callback, play() is sent when nothing is playing. With a callback, it is sent
        // only while isEnd is true. For example, the first article start plays and clears isEnd,
        // and a second start is skipped until endMeteringVideo runs.
        if (mAppSdk != null && mAppSdk.isValid() && ((playerStateCall == null && !isPlay) || isEnd)) {
            JSONObject tag = null;
            try {
                tag = new JSONObject()
                        .put("channelName", "")
                        .put("mediaURL", videoStream.getVideoUrl());
                Log.i(TAG, "SDK's play() will be called with tag:\n"
                        + tag.toString(2));
            } catch (Exception e) {
                Log.e(TAG, "Couldn't prepare JSONObject for tag", e);
                return;
            }
            mAppSdk.play(tag);
            Log.i(TAG, "START STREAM");

            isPlay = true;
            isEnd = false;
        }
        // Runs even when play() was skipped. isMetaDataLoaded then decides whether the metadata
        // reaches the SDK.
        sendMetaData(article);
        isEndMonitoring = false;

        if (playerStateCall != null) {
            monitorPlayHead(playerStateCall);
        }
    }

    /**
     * Acts only after an article start has cleared isEnd. It resets the session flags and cancels
     * the playhead timer.
     */
    public void endMeteringVideo() {
        if (mAppSdk != null && !isEnd) {
            mAppSdk.end();

            isPlay = false;
            isMetaDataLoaded = false;
            isEnd = true;
            stopMonitorPlayHead();
            Log.i(TAG, "END STREAM");
        }
    }


    /**
     * Clears isPlay and isMetaDataLoaded so that the next content start sends play() and metadata
     * again. The preroll metadata replaces mMetaData.
     */
    public void startMeteringPreroll(final String tagType, final String assetId,
                                      final PlayerStateCall prerollPlayerStateCall) {
        isPlay = false;
        isMetaDataLoaded = false;
        isPrerollPlay = true;
        mMetaData = null;

        try {
            mMetaData = new JSONObject()
                    .put("type", tagType)
                    .put("assetid", assetId)
                    .put("title", "DFP");

            if (mAppSdk != null && mAppSdk.isValid()) {
                mAppSdk.loadMetadata(mMetaData);
                Log.i(TAG, "SDK's preroll load metadata() will be called with tag:\n"
                        + mMetaData.toString(2));
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't prepare JSONObject for metaData", e);
        }

        // A null channel makes the timer skip the EPG-change check and only report the position.
        monitorPlayHead(null, prerollPlayerStateCall);
        Log.i(TAG, "START DFP");
    }

    public void stopMeteringVideo() {
        // Calls stop() for an article session that has not ended, or for any preroll.
        if (mAppSdk != null && ((!isEndMonitoring && !isEnd) || isPrerollPlay)) {
            mAppSdk.stop();

            isPlay = false;
            isMetaDataLoaded = false;
            isPrerollPlay = false;
            isEndMonitoring = true;
            Log.i(TAG, "STOP STREAM");
        }

        // The timer is cancelled even when stop() is not sent.
        stopMonitorPlayHead();
    }

    /**
     * If the EPG has no current event, reading event.title throws, the catch logs it, and
     * mMetaData stays null.
     */
    public void sendMetaData(final ChannelEPG epg) {
        final ChannelEvent event = epg.getNowEvent();

        mMetaData = null;
        try {
            // The length is fixed at one day: 1 * 60 * 60 * 24 = 86400.
            mMetaData = new JSONObject()
                    .put("type", "content")
                    .put("assetid", epg.externalUniqueId)
                    .put("isfullepisode", "y")
                    .put("program", event.title)
                    .put("title", event.episodeTitle)
                    .put("airdate", mSimpleDateFormat.format(event.broadcastDate))
                    .put("pipmode", "false")
                    .put("adloadtype", "2")
                    .put("crossId1", event.id)
                    .put("length", 1 * 60 * 60 * 24);

            if (mAppSdk != null && mAppSdk.isValid() && !isMetaDataLoaded) {
                mAppSdk.loadMetadata(mMetaData);
                isMetaDataLoaded = true;
                Log.i(TAG, "SDK's loadMetadata() will be called with metaData:\n"
                        + mMetaData.toString(2));
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't prepare JSONObject for metaData", e);
        }
    }

    public void sendMetaData(final Article article) {
        mMetaData = null;
        try {
            int duration = 0;
            String crossId = "";
            // With no media, the length is 0 and crossId1 is empty.
            if (article.media != null && !article.media.isEmpty()) {
                final Media media = article.media.get(0);
                duration = media.duration;
                crossId = media.privateId;
            }

            // Takes the last path segment as the asset id. For example, "a/b/c" gives "c", "abc"
            // gives "abc", and "/" splits to an empty array, which gives "".
            final String[] split = article.id.split("/");
            final String id = split.length != 0 ? split[split.length - 1] : "";

            mMetaData = new JSONObject()
                    .put("type", "content")
                    .put("assetid", id)
                    .put("isfullepisode", article.isFullEpisode ? "y" : "n")
                    .put("program", article.taxonomyName)
                    .put("title", article.getShortHeadline())
                    .put("airdate", mSimpleDateFormat.format(article.airdate))
                    .put("pipmode", "false")
                    .put("adloadtype", "2")
                    .put("crossId1", crossId)
                    .put("length", duration);

            if (mAppSdk != null && mAppSdk.isValid() && !isMetaDataLoaded) {
                mAppSdk.loadMetadata(mMetaData);
                isMetaDataLoaded = true;
                Log.i(TAG, "SDK's loadMetadata() will be called with metaData:\n"
                        + mMetaData.toString(2));
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't prepare JSONObject for metaData", e);
        }
    }

    /**
     * Cancels any running timer first so that only one task reports the playhead. Each tick sends
     * the callback's getDuration() value as the position. Ticks run on the Timer's own thread.
     */
    private void monitorPlayHead(@Nullable final ChannelEPG channel,
                                 final PlayerStateCall playerStateCall) {
        stopMonitorPlayHead();

        mMonitorHeadTimer = new Timer();

        final TimerTask timerTask = new TimerTask() {
            private String mEventId;

            @Override
            public void run() {
                final long duration = playerStateCall.getDuration();
                if (mAppSdk != null) {
                    // Resend metadata whenever the current EPG event changes
                    if (channel != null && channel.getNowEvent() != null) {
                        // mEventId starts null, so the first tick always calls sendMetaData. The
                        // SDK only receives it while isMetaDataLoaded is false.
                        if (!TextUtils.equals(channel.getNowEvent().id, mEventId)) {
                            sendMetaData(channel);
                        }
                        mEventId = channel.getNowEvent().id;
                    } else {
                        mEventId = null;
                    }
                    mAppSdk.setPlayheadPosition(duration);
                    Log.i(TAG, "MONITORING PLAY HEAD: " + duration);
                }
            }
        };
        // The first tick runs at once, then repeats every 1000 ms until the timer is cancelled.
        mMonitorHeadTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Article variant: reports the position only, with no EPG tracking.
     */
    private void monitorPlayHead(final PlayerStateCall playerStateCall) {
        stopMonitorPlayHead();

        mMonitorHeadTimer = new Timer();

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                final long duration = playerStateCall.getDuration();
                if (mAppSdk != null) {
                    mAppSdk.setPlayheadPosition(duration);
                }
                Log.i(TAG, "MONITORING PLAY HEAD: " + duration);
            }
        };
        mMonitorHeadTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Timer.cancel stops later ticks. Setting the field to null lets the next monitorPlayHead
     * start a new timer.
     */
    protected void stopMonitorPlayHead() {
        if (mMonitorHeadTimer != null) {
            mMonitorHeadTimer.cancel();
            mMonitorHeadTimer = null;
            Log.i(TAG, "STOP MONITORING PLAY HEAD");
        }
    }

    /**
     * The SDK takes a disable flag, so enable is inverted before it is passed.
     */
    public void enableApi(final boolean enable) {
        if (mAppSdk != null) {
            mAppSdk.appDisableApi(!enable);
            Log.i(TAG, "ENABLE API " + (enable ? "YES" : "NO"));
        }
    }

    public String getOptOutUrl() {
        return optOutUrl;
    }

    /**
     * Forwards the URL to the SDK only. The cached optOutUrl field is not changed.
     */
    public void setOptOutUrl(final String url) {
        if (mAppSdk != null) {
            mAppSdk.userOptOut(url);
            Log.i(TAG, "SEND URL OPT OUT: " + url);
        }
    }

    /**
     * Message callback
     */
    public void onSdkEvent(final long timestamp, final int code, final String description) {
        // Throws if the SDK is not created. Otherwise it logs the event, and on code 2001 it fills
        // optOutUrl from the SDK if it is still null or empty.
        if (mAppSdk != null) {
            final String szShortMsg = "CALLBACK";
            final String szLongMsg = ">>>>" + szShortMsg
                    + "<<<<" + "Timestamp(" + String.valueOf(timestamp) + ")"
                    + " Code(" + String.valueOf(code) + ")" + " Description(" + description
                    + ")";

            Log.i(TAG, szLongMsg);

            if (mAppSdk != null) {
                if (code == 2001
                        && (optOutUrl == null || optOutUrl.isEmpty())) {
                    optOutUrl = mAppSdk.userOptOutURLString();
                }
            }
        } else {
            throw new ExceptionInInitializerError("Nielsen SDK not initial");
        }
    }

    /**
     * Supplies the value that the playhead timer sends to the SDK each second.
     */
    public interface PlayerStateCall {

        long getDuration();

    }
}
