package com.galvimex.andbeinconnect.view.palyerview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavex.player.LgyPlayer;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.ChromeCastPlayerView;
import com.galvimex.beinmaster.view.video.ChromecastPlayerControls;

/**
 * The HSS player in a view: the video surface, play/pause and full-screen controls, and the cast
 * controls shown instead while a cast session plays the stream. Player actions are reported once
 * per change to the action listener; VOD positions are kept by a one-second timer.
 */
public class BeinHssPlayerView extends FrameLayout implements PlayerViewInterface, ChromeCastPlayerView {

    private static final long TIMER_PERIOD = 1000;

    public interface FullScreenListener {
        void onClickFullScreen(boolean isFullScreen);
    }

    public interface PlayerActionListener {
        void onPlayerAction(PlayerAction action);
    }

    public enum PlayerAction {
        ACTION_PLAY("Play"), ACTION_PAUSE("Pause"), ACTION_STOP("Stop");

        private final String mValue;

        PlayerAction(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Play/pause and full screen under the video; live streams show a live label instead of a
     * position.
     */
    public class PlayerControls extends LinearLayout {
        private final TextView mPlayPause;
        private final TextView mLiveLabel;
        private final TextView mFullScreen;

        PlayerControls(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x99000000);
            mPlayPause = addLabel(context, context.getString(R.string.hss_player_pause));
            mLiveLabel = addLabel(context, context.getString(R.string.ccl_live));
            mLiveLabel.setVisibility(GONE);
            mFullScreen = addLabel(context, context.getString(R.string.hss_player_full_screen));
            mPlayPause.setOnClickListener(v -> {
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    mPlayer.start();
                    onPlayerStateChanged();
                }
            });
            mFullScreen.setOnClickListener(v -> {
                boolean fullScreen = toggleFullscreen();
                if (mFullScreenListener != null) {
                    mFullScreenListener.onClickFullScreen(fullScreen);
                }
            });
        }

        private TextView addLabel(Context context, String text) {
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextColor(Color.WHITE);
            label.setPadding(24, 16, 24, 16);
            addView(label);
            return label;
        }

        public void setIsLive(boolean isLive) {
            mLiveLabel.setVisibility(isLive ? VISIBLE : GONE);
        }

        void update(boolean playing, boolean fullScreen) {
            mPlayPause.setText(playing ? R.string.hss_player_pause : R.string.hss_player_play);
            mFullScreen.setText(fullScreen ? R.string.hss_player_exit_full_screen : R.string.hss_player_full_screen);
        }
    }

    private final LgyPlayer mPlayer;
    private final View mVideoSurface;
    private final PlayerControls mPlayerControls;
    private final ChromecastPlayerControls mChromeCastControls;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FullScreenListener mFullScreenListener;
    private PlayerActionListener mPlayerActionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private boolean mIsFullScreen;
    private long mVodSeekPosition;
    private long mVodDuration;
    private boolean mTimeShifted;
    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.isPlaying()) {
                mVodSeekPosition = mPlayer.getPosition();
            }
            mHandler.postDelayed(this, TIMER_PERIOD);
        }
    };

    public BeinHssPlayerView(Context context) {
        this(context, null);
    }

    public BeinHssPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoSurface = new View(context);
        addView(mVideoSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayerControls = new PlayerControls(context);
        addView(mPlayerControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mChromeCastControls = new ChromecastPlayerControls(context);
        mChromeCastControls.setVisibility(GONE);
        addView(mChromeCastControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayer = new LgyPlayer(context);
        mPlayer.setOnPreparedListener(mp -> {
            if (mVodSeekPosition > 0) {
                mPlayer.setPosition(mVodSeekPosition);
            }
            onPlayerStateChanged();
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            onPlayerStateChanged();
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        });
    }

    public LgyPlayer getPlayer() {
        return mPlayer;
    }

    public PlayerControls getPlayerControls() {
        return mPlayerControls;
    }

    public ChromecastPlayerControls getChromeCastControls() {
        return mChromeCastControls;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        mFullScreenListener = listener;
    }

    public void setPlayerActionListener(PlayerActionListener listener) {
        mPlayerActionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void openStreamURL(String url, EPGChannel channel) {
        mVodSeekPosition = 0;
        mVodDuration = 0;
        mTimeShifted = false;
        mPlayer.open(url, 0);
    }

    /**
     * The duration is the article's, in minutes; playback resumes at the stored VOD position.
     */
    public void openVODStreamURL(String url, String id, int duration) {
        mVodDuration = duration * 60000L;
        mTimeShifted = false;
        mPlayer.open(url, mVodSeekPosition);
    }

    public void setVODSeekPosition(long position) {
        mVodSeekPosition = position;
    }

    public Long getVODSeekPosition() {
        return mVodSeekPosition;
    }

    public long getVodDuration() {
        return mVodDuration;
    }

    public String getStreamRate() {
        return String.valueOf(mPlayer.getBitrate());
    }

    /**
     * A live stream is time-shifted once it was paused: it then plays behind the live point.
     */
    public boolean isTimeShifting() {
        return mTimeShifted;
    }

    public void startTimer() {
        mHandler.removeCallbacks(mTimer);
        mHandler.post(mTimer);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mTimer);
    }

    public void makePlayerInvisible(boolean invisible) {
        mVideoSurface.setVisibility(invisible ? INVISIBLE : VISIBLE);
        mPlayerControls.setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    public void showChromeCastControls(boolean show) {
        mChromeCastControls.setVisibility(show ? VISIBLE : GONE);
        mPlayerControls.setVisibility(show ? GONE : VISIBLE);
    }

    public void setFullScreen() {
        setFullscreen();
    }

    public void setNotFullScreen() {
        setNotFullscreen();
    }

    public void goFullscreen() {
        setFullscreen();
    }

    public void goWindowed() {
        setNotFullscreen();
    }

    private PlayerAction mLastAction;

    private void onPlayerStateChanged() {
        mPlayerControls.update(mPlayer.isPlaying(), mIsFullScreen);
        PlayerAction action = mPlayer.isPlaying() ? PlayerAction.ACTION_PLAY : PlayerAction.ACTION_PAUSE;
        if (action != mLastAction) {
            mLastAction = action;
            if (mPlayerActionListener != null) {
                mPlayerActionListener.onPlayerAction(action);
            }
        }
    }

    @Override
    public void release() {
        stopTimer();
        mPlayer.release();
    }

    @Override
    public void setFullscreen() {
        mIsFullScreen = true;
        mPlayerControls.update(mPlayer.isPlaying(), true);
    }

    @Override
    public void setNotFullscreen() {
        mIsFullScreen = false;
        mPlayerControls.update(mPlayer.isPlaying(), false);
    }

    @Override
    public boolean toggleFullscreen() {
        if (mIsFullScreen) {
            setNotFullscreen();
        } else {
            setFullscreen();
        }
        return mIsFullScreen;
    }

    @Override
    public boolean isFullscreen() {
        return mIsFullScreen;
    }

    @Override
    public void onDestroy() {
        stopTimer();
    }

    @Override
    public void pause() {
        mTimeShifted |= mVodDuration == 0 && mPlayer.isPlaying();
        mPlayer.pause();
        onPlayerStateChanged();
    }

    @Override
    public void stop() {
        mPlayer.stop();
        mPlayerControls.update(false, mIsFullScreen);
        mLastAction = PlayerAction.ACTION_STOP;
        if (mPlayerActionListener != null) {
            mPlayerActionListener.onPlayerAction(PlayerAction.ACTION_STOP);
        }
    }

    @Override
    public void setVideoAndImageUrl(ChannelStream stream, String adsUrl, String imageUrl, boolean isLive, boolean isChromcast) {
        mPlayerControls.setIsLive(isLive);
        if (!isChromcast && stream != null) {
            openStreamURL(stream.url, null);
        }
    }

    @Override
    public void onApplicationConnected() {
        showChromeCastControls(true);
    }

    @Override
    public void onApplicationDisconnected() {
        showChromeCastControls(false);
    }

    @Override
    public void onDisconnected() {
        showChromeCastControls(false);
    }

    @Override
    public void onRemoteProgressChanged(int progress, int duration) {
        mChromeCastControls.setProgress(progress, duration);
    }

    @Override
    public void onVideoBuffering() {
        mChromeCastControls.setProgressVisibility(true);
    }

    @Override
    public void onVideoFinished() {
        mChromeCastControls.onVideoFinished();
    }

    @Override
    public void onVideoPaused() {
        mChromeCastControls.onVideoPaused();
    }

    @Override
    public void onVideoPlaying() {
        mChromeCastControls.onVideoPlay();
    }
}
