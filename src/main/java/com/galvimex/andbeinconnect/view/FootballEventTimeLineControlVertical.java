/*
 * Lays football match events out on a vertical timeline, latest at the top, with white line
 * segments filling the gaps between event markers. setEvents stores the list, decides through
 * checkEventCount whether markers are spread evenly or placed by minute, reverses the list and
 * calls viewEvents to rebuild the children of mEventLayout. viewEvents needs mEventLayout to have
 * a height; at zero it draws nothing. Tapping a marker shows the event title in a toast and posts
 * the event on the default EventBus.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.xtralive.Event;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FootballEventTimeLineControlVertical extends FootballEventTimeLineControl {

    public FootballEventTimeLineControlVertical(Context context) {
        super(context);
    }

    public FootballEventTimeLineControlVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootballEventTimeLineControlVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_football_event_time_line_control_vertical;
    }

    @Override
    protected void checkEventCount() {
        if (mEvents.size() > 10) {
            isManyItems = true;
        } else {
            int count = 1;
            for (Event event: mEvents) {
                if (event.getMinute() <= 45) {
                    count++;
                } else {
                    break;
                }
            }
            if (mEvents.size() - count > 5) {
                isManyItems = true;
            } else {
                isManyItems = false;
            }
        }
    }

    @Override
    public void setEvents(List<Event> events) {
        mEvents = events;
        checkEventCount();
        // The scan in checkEventCount walks from the start of the list, so it runs before this
        // reverse. Collections.reverse works in place, so the list passed in is reversed as well.
        Collections.reverse(mEvents);
        viewEvents();
    }

    @Override
    protected void viewEvents() {
        // getHeight is 0 until layout has run, and in that case nothing is drawn.
        int parentHeight = Math.abs(mEventLayout.getHeight());
        if (parentHeight == 0) {
            return;
        }
        mEventLayout.removeAllViews();
        mStartTimeTitle.setText("0'");
        mEndTimeTitle.setText(String.valueOf(mEndTime) + "'");

        final int viewHeight = getResources().getDimensionPixelSize(R.dimen.xtra_live_time_line_item_event_h);
        final int view_line_h = getResources().getDimensionPixelSize(R.dimen.xtra_live_event_time_line_view_line_h);


        if (!isManyItems) {
            // When events are placed by minute, half a marker height is kept free at the bottom.
            parentHeight -= viewHeight / 2;
        }

        //calculate the ratio of screen size divide by the minutes in the game
        final float pixelsPerMinute = ((float) parentHeight) / mEndTime;
        int spacing = 0;
        if (isManyItems) {
            // Here the list holds at least 7 events, so the divisor is never zero. With a height
            // of 1000, markers of 50 and 11 events, each gap is (1000 - 550) / 10 = 45 px.
            spacing = (parentHeight - viewHeight * mEvents.size()) / (mEvents.size() - 1);
        }
        int previousSpacing = 0;
        for (int i = 0; i < mEvents.size(); i++) {
            final Event event = mEvents.get(i);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setBackgroundColor(Color.WHITE);
            if (!isManyItems) {
                // Events run from latest to earliest, so each one sits (mEndTime - minute) *
                // pixelsPerMinute below the top, less the height already used above it. With
                // mEndTime 90, 10 px per minute and markers of 50, minute 80 gets a gap of 100,
                // and minute 75 then gets 150 - 150 = 0, so it follows directly.
                spacing = (int) ((mEndTime - event.getMinute()) * pixelsPerMinute) - previousSpacing;
                if (i == mEvents.size() - 1) {
                    // If less than one and a half marker heights of room would remain under the
                    // last marker, that marker is raised by one marker height.
                    if ((mEndTime * pixelsPerMinute) - (previousSpacing + spacing) < viewHeight * 1.5 ) {
                        spacing -= viewHeight;
                    }
                }
            }
            // A zero or negative gap adds no filler, so the markers of close events stack
            // directly.
            if (spacing > 0) {
                LinearLayout.LayoutParams fillLine = new LinearLayout.LayoutParams(view_line_h, spacing);
                linearLayout.setLayoutParams(fillLine);
                previousSpacing += spacing;
                mEventLayout.addView(linearLayout, fillLine);
            }
            // previousSpacing tracks the height used so far, markers included, for the next gap.
            previousSpacing = previousSpacing + viewHeight;
            View eventView = LinearLayout.inflate(getContext(), R.layout.view_xtralive_time_line_event_vertical, null);
            ImageView eventIcon = (ImageView) eventView.findViewById(R.id.iconEvent);
            eventIcon.setImageResource(getIconByType(event.getEventType()));
            TextView eventTime = (TextView) eventView.findViewById(R.id.eventTime);
            eventTime.setText(event.getDisplayTime());
            eventView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), event.getTitle(getContext()), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventBusHelper.EventMessage(event));
                }
            });

            mEventLayout.addView(eventView);
        }
        // A closing segment of MATCH_PARENT height fills whatever space is left below the last
        // marker.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams fillLine = new LinearLayout.LayoutParams(view_line_h, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(fillLine);
        mEventLayout.addView(linearLayout, fillLine);
    }

}
