// Stand-in for the HSS player SDK (com.cytavex.player), not served by any registry: there is no decoder or DRM here.
// Opening a stream fetches its manifest; one that loads makes the player prepared and playing (the position runs with
// the clock), anything else is reported to the error listener as MEDIA_ERROR_UNKNOWN with the HTTP status as extra.
package com.cytavex.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LgyPlayer {

    private static final Pattern BANDWIDTH = Pattern.compile("bandwidth=\"(\\d+)\"");
    private static final Pattern DURATION = Pattern.compile("mediaPresentationDuration=\"PT(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?\"");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private String mWidevineLicenseUrl;
    private String mPlayreadyLicenseUrl;
    private String mPlayreadyCustomData;
    private String mUrl;
    private int mOpenCount;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPositionBase;
    private long mPlayingSince;
    private long mDuration;
    private long mBitrate;

    public LgyPlayer(Context context) {
    }

    public void setWidevineLicenseUrl(String url) {
        mWidevineLicenseUrl = url;
    }

    public void setPlayreadyLicenseUrlAndCustomData(String url, String customData) {
        mPlayreadyLicenseUrl = url;
        mPlayreadyCustomData = customData;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    /** Loads the manifest of the url on a worker thread; the answer arrives on the main thread. */
    public void open(final String url, final long startPositionMs) {
        stop();
        mUrl = url;
        mPositionBase = Math.max(0, startPositionMs);
        final int open = ++mOpenCount;
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(null, 0);
        }
        new Thread(() -> {
            int status;
            String manifest = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                status = connection.getResponseCode();
                if (status == 200) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        manifest = out.toString("UTF-8");
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                status = -1;
            }
            final int code = status;
            final String body = manifest;
            mHandler.post(() -> {
                if (open != mOpenCount) {
                    return;
                }
                if (body == null) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, code);
                    }
                    return;
                }
                readManifest(body);
                mPrepared = true;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(null, 100);
                }
                start();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(null);
                }
            });
        }).start();
    }

    private void readManifest(String manifest) {
        Matcher bandwidth = BANDWIDTH.matcher(manifest);
        mBitrate = bandwidth.find() ? Long.parseLong(bandwidth.group(1)) : 0;
        Matcher duration = DURATION.matcher(manifest);
        if (duration.find()) {
            double seconds = (duration.group(1) != null ? Long.parseLong(duration.group(1)) * 3600 : 0)
                    + (duration.group(2) != null ? Long.parseLong(duration.group(2)) * 60 : 0)
                    + (duration.group(3) != null ? Double.parseDouble(duration.group(3)) : 0);
            mDuration = (long) (seconds * 1000);
        } else {
            mDuration = -1;
        }
    }

    public void start() {
        if (mPrepared && !mPlaying) {
            mPlaying = true;
            mPlayingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (mPlaying) {
            mPositionBase = getPosition();
            mPlaying = false;
        }
    }

    public void stop() {
        pause();
        mOpenCount++;
        mPrepared = false;
    }

    public void release() {
        stop();
        mUrl = null;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getPosition() {
        return mPlaying ? mPositionBase + SystemClock.uptimeMillis() - mPlayingSince : mPositionBase;
    }

    public void setPosition(long positionMs) {
        mPositionBase = positionMs;
        mPlayingSince = SystemClock.uptimeMillis();
    }

    /** 0 before the manifest is read, -1 for a stream without a known duration. */
    public long getDuration() {
        return mPrepared ? mDuration : 0;
    }

    public long getBitrate() {
        return mBitrate;
    }
}
