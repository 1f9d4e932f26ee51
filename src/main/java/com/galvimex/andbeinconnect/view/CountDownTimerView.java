/*
 * Shows a countdown as HH:mm:ss, with a day count in front when at least a day remains, and
 * reports start, progress and finish to an optional listener. setTime builds a CountDownTimer that
 * ticks every second and starts it. Its onTick callbacks update the inflated timer text and pass
 * on the remaining time. stop drops the listener before cancelling, so no later callbacks reach
 * it.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.andbeinconnect.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CountDownTimerView extends FrameLayout {
    private Context mContext;
    private MyCount mCounter;
    private TextView mTimerText;
    private TimerStateListener mTimerStateListener;

    public CountDownTimerView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        View rootView = inflate(context, R.layout.view_count_down_timer, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownTimerView);
        // Index 0 is the timer text size; it is 41 when the attribute is absent or attrs is null
        // (the context-only constructor), and setTextSize treats it as sp.
        int timerSize = typedArray.getInteger(0, 41);
        typedArray.recycle();
        mTimerText = (TextView)rootView.findViewById(R.id.timer);
        mTimerText.setTextSize(timerSize);
        addView(rootView);
    }

    /**
     * Each call builds a new timer for the given duration, starts it at once and notifies the
     * listener if one is set.
     */
    public void setTime(long milliseconds) {
        mCounter = new MyCount(milliseconds, 1000);
        mCounter.start();
        if (mTimerStateListener != null) {
            mTimerStateListener.start();
        }
    }

    public void setTimerStateListener(TimerStateListener timerStateListener) {
        mTimerStateListener = timerStateListener;
    }

    /**
     * Restarts the last timer from its full duration, because CountDownTimer.start always counts
     * from the beginning; does nothing before setTime.
     */
    public void start() {
        if(mCounter != null) {
            mCounter.start();
        }
    }

    public void stop() {
        mTimerStateListener = null;
        if(mCounter != null) {
            mCounter.cancel();
        }
    }

    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (mTimerStateListener != null) {
                mTimerStateListener.finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // UTC keeps the device's zone offset from shifting the duration when it is formatted
            // as a time of day.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // One second is taken off before display and reporting, so 5,000 ms left shows as
            // 00:00:04.
            long remaining = millisUntilFinished - 1000;
            String time = sdf.format(remaining);
            // HH wraps at 24 hours, so whole days are shown separately. They are taken from the
            // adjusted value. For example, 90,000,000 ms shows as "1 <day> 00:59:59".
            long days = (long) (remaining / (1000 * 60 * 60 * 24));
            if (days == 0) {
                mTimerText.setText(time);
            } else {
                mTimerText.setText(days + " " + mContext.getString(R.string.label_day) +
                        " " + time);
            }
            if (mTimerStateListener != null) {
                mTimerStateListener.timeProgress(remaining);
            }
        }
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public interface TimerStateListener {
        public void start();
        public void finish();
        public void timeProgress(long millisUntilFinished);
    }
}
