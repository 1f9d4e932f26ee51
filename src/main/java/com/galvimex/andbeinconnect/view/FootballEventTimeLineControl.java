/*
 * Draws a football match timeline: white connector lines alternate with clickable event icons, a
 * closing line fills the remaining width, and 0' and the end minute serve as labels. setEvents
 * stores the list, picks the spacing mode through checkEventCount and draws at once. If the row
 * has no width yet, a one-shot global layout listener draws it after the layout is measured.
 * Clicking an icon shows the event title as a toast and posts the event on the default EventBus.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.xtralive.Event;
import com.galvimex.beinmaster.bo.xtralive.EventType;
import com.galvimex.beinmaster.helpers.ActivityHelper;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FootballEventTimeLineControl extends LinearLayout {

    protected TextView mStartTimeTitle;
    protected TextView mEndTimeTitle;
    protected LinearLayout mEventLayout;
    /**
     * Last minute of the timeline; setEndTime keeps it at 90 or more, so the per-minute width
     * divisor is never zero.
     */
    protected int mEndTime = 90;
    protected boolean isManyItems;
    protected boolean isArabic;

    protected List<Event> mEvents;

    public FootballEventTimeLineControl(Context context) {
        super(context);
        initView(context);
    }

    protected int getLayout() {
        return R.layout.view_football_event_time_line_control;
    }

    /**
     * The counter starts at 1 and grows for each event at minute 90 or later, so many-items mode
     * needs ten or more such events (count above 10). mEvents must be set.
     */
    protected void checkEventCount() {
        int count = 1;
        for (Event event : mEvents) {
            if (event.getMinute() >= 90)
                count++;
        }
        if (count > 10) {
            isManyItems = true;
        } else {
            isManyItems = false;
        }

    }

    protected void initView(Context context) {
        isArabic = ActivityHelper.isArabic(context);
        View layoutInflater = LinearLayout.inflate(context, getLayout(), null);
        mStartTimeTitle = (TextView) layoutInflater.findViewById(R.id.startTime);
        mEndTimeTitle = (TextView) layoutInflater.findViewById(R.id.endTime);
        mEventLayout = (LinearLayout) layoutInflater.findViewById(R.id.eventLayout);
        mEventLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Draws only when events exist and nothing has been drawn yet, then unregisters so
                // that later layouts do not redraw.
                if (mEvents != null && mEventLayout.getChildCount() == 0) {
                    viewEvents();
                    mEventLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        addView(layoutInflater);
    }

    /**
     * Needs mEvents to be set; returns without drawing while the row still has zero width, and
     * otherwise clears and rebuilds every child.
     */
    protected void viewEvents() {
        int eventLayoutWidth = mEventLayout.getWidth();
        if (eventLayoutWidth == 0)
            return;
        mEventLayout.removeAllViews();
        mStartTimeTitle.setText("0'");
        mEndTimeTitle.setText(String.valueOf(mEndTime) + "'");
        // Pixels per match minute; for example, a 900 px row over 90 minutes gives 10 px.
        float minuteW = eventLayoutWidth / (float) mEndTime;
        int minimalItemWidth = getResources().getDimensionPixelSize(R.dimen.xtra_live_event_time_line_view_item_w);
        int lineW = getResources().getDimensionPixelSize(R.dimen.xtra_live_event_time_line_view_line_h);
        int lineD = 0;
        // The even gap for many-items mode spreads the free width over one gap per event. For
        // example, (1000 - 10*50) / 10 = 50 px.
        if (mEvents.size() > 2) {
            lineD = (eventLayoutWidth - mEvents.size() * minimalItemWidth) / mEvents.size();
        } else {
            // Same formula, but the divisor is forced to 1 for an empty list so that nothing is
            // divided by zero.
            lineD = (eventLayoutWidth - mEvents.size() * minimalItemWidth) / (mEvents.size() > 0 ? mEvents.size() : 1);
        }
        int viewedW = 0;

        for (int i = 0; i < mEvents.size(); ++i) {
            final Event event = mEvents.get(i);
            LinearLayout minuteLayout = new LinearLayout(getContext());
            minuteLayout.setBackgroundColor(Color.WHITE);
            // In many-items mode every connector gets the same even gap, and event minutes are
            // ignored.
            if (isManyItems) {
                viewedW += lineD;
            } else {
                int eventMinute = event.getMinute();
                // The connector runs from the width used so far to the event's minute, and each
                // icon is counted as two minimum widths. With 10 px per minute and a 20 px
                // minimum, an event at 30' gets a 300 px line and viewedW becomes 340; an event at
                // 50' then gets 160.
                lineD = (int) (eventMinute * minuteW) - viewedW;
                // For the last event, if less than two minimum widths would remain before the end
                // minute, the line is shortened by one minimum width so the icon stays inside the
                // row.
                if(i == mEvents.size() -1) {
                    float endTimeD = mEndTime * minuteW - (viewedW+lineD);
                    if(endTimeD < minimalItemWidth * 2)
                        lineD = lineD -minimalItemWidth;
                }
                // Events that are too close together or out of order would give a negative width,
                // so the width is clamped to 0.
                if (lineD < 0)
                    lineD = 0;
                viewedW = viewedW + lineD + minimalItemWidth * 2;
            }
            LayoutParams minuteParams = new LayoutParams(lineD, lineW);
            minuteParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.xtra_live_event_time_line_view_line_margin_top), 0, 0);
            minuteLayout.setLayoutParams(minuteParams);
            mEventLayout.addView(minuteLayout, minuteParams);

            View itemInflater = inflate(getContext(), R.layout.view_xtralive_time_line_event, null);
            ImageView iconEvent = (ImageView) itemInflater.findViewById(R.id.iconEvent);
            iconEvent.setImageResource(getIconByType(event.getEventType()));
            TextView eventTime = (TextView) itemInflater.findViewById(R.id.eventTime);
            eventTime.setText(event.getDisplayTime());

            itemInflater.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), event.getTitle(getContext()), Toast.LENGTH_SHORT).show();
                    Event clickedEvent = event;
                    EventBusHelper.EventMessage eventMessage = new EventBusHelper.EventMessage(clickedEvent);
                    EventBus.getDefault().post(eventMessage);
                }
            });
            mEventLayout.addView(itemInflater);
        }

        //Last event line
        LinearLayout lastLine = new LinearLayout(getContext());
        lastLine.setBackgroundColor(Color.WHITE);
        // MATCH_PARENT lets the closing line take whatever width the connectors and icons left.
        LayoutParams endLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineW);
        endLineParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.xtra_live_event_time_line_view_line_margin_top), 0, 0);
        lastLine.setLayoutParams(endLineParams);
        mEventLayout.addView(lastLine, endLineParams);

    }

    /**
     * Second yellow cards, under either constant, share the red card icon; any other type not
     * listed gets the star.
     */
    protected int getIconByType(EventType type) {

        if (type.equals(EventType.RED_CARD)) {
            return R.drawable.ic_xtra_live_red_card;
        } else if (type.equals(EventType.SECOND_YELLOW_CARD) || type.equals(EventType.SECONDYELLOW_CARD)) {
            return R.drawable.ic_xtra_live_red_card;
        } else if (type.equals(EventType.YELLOW_CARD)) {
            return R.drawable.ic_xtra_live_yellow_card;
        } else if (type.equals(EventType.GOAL)) {
            return R.drawable.ic_xtra_live_goal;
        } else {
            return R.drawable.ic_white_star;
        }
    }

    public void setEvents(List<Event> events) {
        mEvents = events;
        checkEventCount();
        viewEvents();
    }

    /**
     * Values under 90 are raised to 90. The new value is only used on the next draw, so call this
     * before setEvents.
     */
    public void setEndTime(int time) {
        if (time < 90) {
            mEndTime = 90;
        } else {
            mEndTime = time;
        }
    }

    public FootballEventTimeLineControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FootballEventTimeLineControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
