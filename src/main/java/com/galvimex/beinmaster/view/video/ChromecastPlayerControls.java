/*
 * Shows the state of the current cast session and sends user input back to it. BeInPlayerView
 * pushes remote state in through setProgress, onVideoPlay, onVideoPaused, onVideoFinished and
 * setProgressVisibility. User input goes out through the session's RemoteMediaClient: the
 * play/pause container toggles playback based on the button's selected state, a finished seek-bar
 * drag seeks, and the audio spinner changes the active tracks. mIsDragged blocks incoming progress
 * during a drag so the thumb does not jump. All times are in milliseconds, and live mode changes
 * both the time format and the range of the bar.
 */
package com.galvimex.beinmaster.view.video;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.galvimex.beinmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChromecastPlayerControls extends RelativeLayout
        implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener {

    private AppCompatSpinner mAudioSpinner;
    private SeekBar mSeekBar;
    private TextView mStartTime;
    private TextView mEndTime;
    private View mPlayPause;
    private TextView mStatusLabel;
    private ProgressBar mProgressBar;
    private boolean mIsDragged = false;
    /**
     * Set by the field initializer, which runs before the constructor calls init; each remote
     * action looks up the current session again when it runs.
     */
    private CastContext mCastContext = CastContext.getSharedInstance(getContext());
    private boolean mIsLive = false;
    /**
     * The latest list given to setAudioTracks, which may be null; getVideoTrack searches it.
     */
    private List<MediaTrack> mMediaTracks;

    public ChromecastPlayerControls(Context context) {
        super(context);
        init();
    }

    public ChromecastPlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Call this method to convert milliseconds to String MM:SS, or H:MM:SS for live
     *
     * @param value time in milliseconds
     * @return formatted time
     */
    private String getTimeText(int value) {
        long minutes;
        long seconds;
        long one_min = 60 * 1000; // 1 min in milliseconds
        long one_hour = 60 * one_min; // 1 hour in milliseconds
        String retVal;
        long millis;
        if (!mIsLive && value < 0) {
            value = 0;
        }

        millis = value;
        if (!mIsLive) {
            minutes = millis / one_min;
            seconds = (millis % one_min) / 1000;
            retVal = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        } else {
            long hours = millis / one_hour;
            minutes = (millis % one_hour) / one_min;
            seconds = ((millis % one_hour) % one_min) / 1000;
            retVal = String.format(Locale.ENGLISH, "%1d:%02d:%02d", hours, minutes, seconds);
        }
        return retVal;
    }

    /**
     * Returns the first track whose content type contains "video", or null if none does.
     */
    private MediaTrack getVideoTrack() {
        for (MediaTrack mediaTrack : mMediaTracks) {
            if (mediaTrack.getContentType().contains("video")) {
                return mediaTrack;
            }
        }
        return null;
    }

    private void init() {
        setClickable(true);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chromecast_player_controls, this, true);

        mAudioSpinner = findViewById(R.id.spinnerAudio);
        mSeekBar = findViewById(R.id.seekBar);
        mStartTime = findViewById(R.id.startTime);
        mEndTime = findViewById(R.id.endTime);
        mStatusLabel = findViewById(R.id.statusLabel);
        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        mPlayPause = findViewById(R.id.play_pause);
        mSeekBar.setOnSeekBarChangeListener(this);

        // The listener sits on the button's parent, so a tap anywhere in that container counts.
        // Selected means playing, so a tap pauses; otherwise it plays. Failures, such as having no
        // current session, are printed and ignored.
        View cast_play_pause = (View)mPlayPause.getParent();
        cast_play_pause.setOnClickListener(v -> {
            if (mPlayPause.isSelected()) {
                try {
                    mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showState(String str) {
        mStatusLabel.setText(str);
    }

    public int getLatestPosition() {
        return mSeekBar.getProgress();
    }

    public boolean isLive() {
        return mIsLive;
    }

    /**
     * A duration of -1 switches to live formatting; nothing here switches it back.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int d = mp.getDuration();
        if (d == -1) {
            mIsLive = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean isFromUser) {
        // In live mode the start label keeps the fixed negative text set by setIsLive.
        if (!mIsLive) {
            mStartTime.setText(getTimeText(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragged = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The drag flag is cleared before seeking, so the next remote progress update moves the
        // bar again.
        mIsDragged = false;
        try {
            // The thumb position is sent as the seek target in milliseconds.
            mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().seek(seekBar.getProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVideoFinished() {
        // Resets the bar and end label to 0 ("00:00" outside live mode) and hides both the loading
        // spinner and the play/pause button.
        mSeekBar.setProgress(0);
        mEndTime.setText(getTimeText(0));
        mProgressBar.setVisibility(GONE);
        mPlayPause.setSelected(false);
        mPlayPause.setVisibility(GONE);
    }

    public void onVideoPaused() {
        // Unselected marks the button as paused, so the next tap sends play.
        mPlayPause.setSelected(false);
    }

    public void onVideoPlay() {
        setProgressVisibility(false);
        mPlayPause.setSelected(true);

        // Same status text as setProgressVisibility(false): the casting string filled in with the
        // device's friendly name.
        String deviceName = mCastContext.getSessionManager().getCurrentCastSession().getCastDevice()
                .getFriendlyName();
        showState(String.format(Locale.ENGLISH,
                getContext().getString(R.string.chromecast_casting_to_android),
                deviceName));
    }

    /**
     * Set available audio tracks
     *
     * @param mediaTracks audio tracks
     */
    public void setAudioTracks(final List<MediaTrack> mediaTracks) {
        mMediaTracks = mediaTracks;

        // With no tracks the spinner is hidden and nothing is queried from the session.
        if (mediaTracks == null) {
            mAudioSpinner.setVisibility(GONE);
            return;
        }

        final RemoteMediaClient remoteMediaClient = mCastContext.getSessionManager()
                .getCurrentCastSession().getRemoteMediaClient();
        // The active ids cover every track type, and an audio track is preselected when its id is
        // among them. Example: tracks [video, A, B] with B's id active give audioTracks [A, B] and
        // defaultAudio 1; with no match the index stays 0.
        final long[] trackIds = remoteMediaClient.getMediaStatus().getActiveTrackIds();
        int defaultAudio = 0;
        final List<MediaTrack> audioTracks = new ArrayList<>();
        for (MediaTrack mediaTrack : mediaTracks) {
            if (mediaTrack.getContentType().contains("audio")) {
                audioTracks.add(mediaTrack);
                if (trackIds != null) {
                    for (long trackId : trackIds) {
                        if (mediaTrack.getId() == trackId) {
                            defaultAudio = audioTracks.size() - 1;
                        }
                    }
                }
            }
        }

        // A spinner is shown only when there are at least two audio tracks to choose between.
        if (audioTracks.size() < 2) {
            mAudioSpinner.setVisibility(GONE);
            return;
        }

        mAudioSpinner.setVisibility(VISIBLE);
        ChromeCastAudioTrackAdapter adapter = new ChromeCastAudioTrackAdapter(audioTracks);
        mAudioSpinner.setAdapter(adapter);
        mAudioSpinner.setSelection(defaultAudio);
        mAudioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered audioTracks list given to the adapter, not the
                // full track list.
                MediaTrack audio = audioTracks.get(position);
                MediaTrack video = getVideoTrack();
                // Sets exactly these ids as the active tracks: the chosen audio plus the first
                // video track, if there is one.
                long[] activeTracks = video != null
                        ? new long[]{audio.getId(), video.getId()}
                        : new long[]{audio.getId()};
                remoteMediaClient.setActiveMediaTracks(activeTracks);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Always sets a fixed window of 7200000 ms (60*60*2*1000, two hours), puts the thumb at the
     * end and sets the end label to the live text. The start label follows the new flag:
     * "-2:00:00" when live, "-120:00" when not.
     */
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
        mEndTime.setText(R.string.ccl_live);
        mSeekBar.setVisibility(VISIBLE);
        mSeekBar.setMax(60 * 60 * 2 * 1000);
        mSeekBar.setProgress(mSeekBar.getMax());
        mStartTime.setText("-" + getTimeText(mSeekBar.getMax()));
    }

    /**
     * Call this method to set progress position
     *
     * @param current milliseconds
     * @param total   milliseconds
     */
    public void setProgress(int current, int total) {
        // Updates are dropped during a drag so they do not move the thumb under the user's finger.
        if (mIsDragged) {
            return;
        }

        try {
            mSeekBar.setProgress(current);

            // Outside live mode, a total of zero or less hides the bar and keeps its space;
            // otherwise the total sets the maximum and the end label. Live mode keeps the two-hour
            // maximum from setIsLive.
            if (!mIsLive) {
                if (total <= 0) {
                    mSeekBar.setVisibility(INVISIBLE);
                } else {
                    mSeekBar.setVisibility(VISIBLE);
                    mSeekBar.setMax(total);
                    mEndTime.setText(getTimeText(total));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setProgressVisibility(boolean isVisible) {
        // true swaps the play/pause button for the loading spinner and shows the connecting text;
        // false reverses that and shows the casting text with the device name.
        if (isVisible) {
            mProgressBar.setVisibility(VISIBLE);
            mPlayPause.setVisibility(GONE);
            showState(getContext().getString(R.string.ccl_connect_to_device));
        } else {
            mProgressBar.setVisibility(GONE);
            mPlayPause.setVisibility(VISIBLE);

            String deviceName = mCastContext.getSessionManager()
                    .getCurrentCastSession().getCastDevice().getFriendlyName();
            showState(String.format(Locale.ENGLISH,
                    getContext().getString(R.string.chromecast_casting_to_android),
                    deviceName));
        }
    }

}
