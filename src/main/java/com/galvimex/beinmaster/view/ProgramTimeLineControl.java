/*
 * Shows a programme's start and end times with either a label or a progress bar, and keeps the bar
 * moving while the programme is on air. setData stores and formats the times. start() then sets
 * the bar to full or empty, or runs a CountDownTimer that recalculates progress every second. The
 * timer and the EventBus registration are shared state released by stop(), which also runs when an
 * EventDestroyFragment event arrives. Child views are bound in onFinishInflate, so setData and
 * start must come after inflation.
 */
package com.galvimex.beinmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProgramTimeLineControl extends LinearLayout {

    private ProgressBar mProgress;

    private TextView mFromTime,
            mTillTime;

    private TextView mLabel;

    private Drawable mProgressDrawable;
    private int mLabelTextColor, mTimeTextColor;

    private long mStartTime, mEndTime;

    private MyCount mCounter;

    public ProgramTimeLineControl(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the styled attributes. The other two leave the drawable null and
     * both colours at 0, which is fully transparent text.
     */
    public ProgramTimeLineControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgramTimeLineControl, 0, 0);
        mProgressDrawable = a.getDrawable(R.styleable.ProgramTimeLineControl_progressDrawable);
        mLabelTextColor = a.getColor(R.styleable.ProgramTimeLineControl_labelTextColor, ContextCompat.getColor(context, R.color.main_text_color));
        mTimeTextColor = a.getColor(R.styleable.ProgramTimeLineControl_timeTextColor, ContextCompat.getColor(context, R.color.main_text_color));
        a.recycle();
    }

    public ProgramTimeLineControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_program_time_line_control, this, true);

        mProgress = view.findViewById(R.id.progress);
        if (mProgressDrawable != null) {
            mProgress.setProgressDrawable(mProgressDrawable);
        }

        mFromTime = view.findViewById(R.id.fromTime);
        mFromTime.setTextColor(mTimeTextColor);
        mTillTime = view.findViewById(R.id.tillTime);
        mTillTime.setTextColor(mTimeTextColor);

        mLabel = view.findViewById(R.id.label);
        mLabel.setTextColor(mLabelTextColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * isProgress switches between the bar and the label. The time pattern follows the device's
     * 24-hour setting, for example "21:30" or "09:30 PM".
     */
    public void setData(boolean isProgress, long start, long end) {
        if (isProgress) {
            mLabel.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);
        } else {
            mLabel.setVisibility(VISIBLE);
            mProgress.setVisibility(GONE);
        }

        SimpleDateFormat sdf;

        if (DateFormat.is24HourFormat(getContext())) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a");
        }

        mStartTime = start;
        mEndTime = end;

        if (mFromTime != null) {
            mFromTime.setText(sdf.format(mStartTime));
        }
        if (mTillTime != null) {
            mTillTime.setText(sdf.format(mEndTime));
        }

        if (isProgress) {
            initProgress();
        }
    }

    /**
     * Duration is taken in seconds and elapsed time in milliseconds, so the quotient is the
     * elapsed share out of 1000. For a 60-minute programme, duration=3600; 30 minutes in,
     * 1,800,000/3600 = 500. A zero duration leaves progress at 0.
     */
    private void initProgress() {
        int duration = (int) (mEndTime - mStartTime) / 1000;
        int lives = 0;
        if (duration != 0) {
            lives = (int) (System.currentTimeMillis() - mStartTime) / duration;
        }

        mProgress.setProgress(lives);
    }

    /**
     * Ticks every 1000 ms, recalculating progress until the remaining time runs out.
     */
    private void setTime(long millis) {
        mCounter = new MyCount(millis, 1000);
        mCounter.start();
    }

    /**
     * There are three cases. An ended programme forces 1000, and one not yet started forces 0. A
     * live one registers for EventBus when asked and not yet registered, then reuses the existing
     * timer or creates one for the time left until mEndTime.
     */
    public void start(boolean isFromEvent) {
        if (mEndTime <= System.currentTimeMillis()) {
            mProgress.setProgress(1000);
        } else if (mStartTime > System.currentTimeMillis()) {
            mProgress.setProgress(0);
        } else {
            if (isFromEvent && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            if (mCounter != null) {
                mCounter.start();
            } else {
                setTime(mEndTime - System.currentTimeMillis());
            }
        }
    }

    /**
     * Cancels any running timer and drops the EventBus subscription, so no further ticks touch the
     * bar.
     */
    public void stop() {
        if (mCounter != null) {
            mCounter.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets a fragment-destroy event posted on the default bus stop the timer without the owner
     * calling stop() directly.
     */
    @Subscribe
    public void onEvent(EventBusHelper.EventDestroyFragment event) {
        stop();
    }

    /**
     * Recalculates the bar once from the current clock without starting a timer.
     */
    public void updateProgress() {
        initProgress();
    }

    public int getProgressMax() {
        return mProgress.getMax();
    }

    public int getProgressState() {
        return mProgress.getProgress();
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    /**
     * Inner class so each tick can call initProgress on the enclosing control. onFinish is empty,
     * so the bar keeps the value from the last tick.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            initProgress();
        }
    }
}
