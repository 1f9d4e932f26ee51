/*
 * Shows one EPG programme as a now or next entry: a status label, title, category, a live or
 * replay badge, a progress timeline and an optional start-over button. setData fills all of these
 * from a ChannelEvent, while start and close begin and stop the timeline. The start-over button
 * forwards taps to a StartOverListener set by the caller. Child views are looked up only in
 * onFinishInflate, so the control has to be inflated from XML before setData is called.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

public class ProgramControl extends RelativeLayout {
    public static final int STATUS_NOW = 1;
    public static final int STATUS_NEXT = 2;

    private TextView mCompetition;
    private TextView mStatus;
    private ProgramTimeLineControl mProgramTimeLineControl;
    private TextView mEpisodeTitle;
    private ViewSwitcher mViewSwitcher;
    private View mStartOverButton;

    public ProgramControl(Context context) {
        super(context);
    }

    public ProgramControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so its children become children of the control.
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_programm_control, this, true);
        mCompetition = root.findViewById(R.id.competition);
        mStatus = root.findViewById(R.id.status);
        mProgramTimeLineControl = root.findViewById(R.id.timeControl);
        mEpisodeTitle = root.findViewById(R.id.episode_title);
        mViewSwitcher = root.findViewById(R.id.view_switcher);
        mStartOverButton = root.findViewById(R.id.startOver);
        if (mStartOverButton != null) {
            // The listener is read at tap time, so it may be set after inflation.
            mStartOverButton.setOnClickListener(v -> {
                if (mStartOverListener != null) {
                    mStartOverListener.restartVideo();
                }
            });
        }
        if (mProgramTimeLineControl != null) {
            // The timeline stays hidden until setData receives an event with start and end times.
            mProgramTimeLineControl.setVisibility(INVISIBLE);
        }
    }

    public void setData(int status, ChannelEvent now, EPGChannel channel) {
        if (mStatus != null) {
            if (status == STATUS_NOW) {
                mStatus.setText(getResources().getString(R.string.label_now));
                // The start-over button changes only when the feature is on and an event is given;
                // otherwise its visibility is left as it is.
                if (AppHelper.isStartOver()) {
                    if ((mStartOverButton != null) && (now != null))
                        mStartOverButton.setVisibility(now.getStartoverEnabled() ? VISIBLE : GONE);
                }
            } else {
                mStatus.setText(getResources().getString(R.string.label_next));
                mStartOverButton.setVisibility(GONE);
            }
        }

        // Start and end must both be positive for the timeline to show; the same test guards the
        // badge and the timeline data below.
        if ((now != null) && (now.getStartutc() > 0) && (now.getEndutc() > 0))
            mProgramTimeLineControl.setVisibility(VISIBLE);
        else
            mProgramTimeLineControl.setVisibility(INVISIBLE);

        // A missing event or an empty field gives an empty text.
        mCompetition.setText((now != null) && !TextUtils.isEmpty(now.getTitle()) ? now.getTitle() : "");
        mEpisodeTitle.setText((now != null) && !TextUtils.isEmpty(now.getCategoryName()) ? now.getCategoryName() : "");

        if ((now != null) && (now.getStartutc() > 0) && (now.getEndutc() > 0)) {
            // When isMena is true the badge is hidden; otherwise child 0 is shown for live events,
            // child 1 for replays, and the switcher turns invisible for other events.
            if (AppHelper.isMena()) {
                mViewSwitcher.setVisibility(GONE);
            } else {
                if (now.isLive()) {
                    mViewSwitcher.setVisibility(VISIBLE);
                    mViewSwitcher.setDisplayedChild(0);
                } else if (now.isReplay()) {
                    mViewSwitcher.setVisibility(VISIBLE);
                    mViewSwitcher.setDisplayedChild(1);
                } else {
                    mViewSwitcher.setVisibility(INVISIBLE);
                }
            }
            // Only STATUS_NOW starts the timeline; a status other than the two constants gets the
            // same data as STATUS_NOW but is not started.
            if (status == STATUS_NEXT) {
                mProgramTimeLineControl.setData(false, now.getStartutc(), now.getEndutc());
            } else {
                mProgramTimeLineControl.setData(true, now.getStartutc(), now.getEndutc());
                if (status == STATUS_NOW) {
                    mProgramTimeLineControl.start(false);
                }
            }
        }
    }

    public void start() {
        if (mProgramTimeLineControl != null) {
            mProgramTimeLineControl.start(false);
        }
    }

    public void close() {
        if (mProgramTimeLineControl != null) {
            mProgramTimeLineControl.stop();
        }
    }

    private StartOverListener mStartOverListener;

    public void setStartOverListener(StartOverListener startOverListener) {
        mStartOverListener = startOverListener;
    }

    public boolean hasStartOverListener() {
        return mStartOverListener != null;
    }

    public interface StartOverListener {
        void restartVideo();
    }
}
