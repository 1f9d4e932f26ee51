/*
 * Holds the views of one event card and keeps its progress timeline current. While attached, it
 * takes update events from the default EventBus and advances the timeline. Once the timeline is
 * full, it marks itself old and posts a scroll event for its channel, which ScheduleChannelHolder
 * uses to move its row ahead one card.
 */
package com.galvimex.beinmaster.fragment.schedule.adapters.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.EventBusHelper;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleItemHolder extends RecyclerView.ViewHolder {
    public static final int STATE_OLD = 0;
    public static final int STATE_ACTUAL = 1;
    public static final int STATE_FUTURE = 2;

    @State
    public int state;

    public String channelId;

    public final TextView titleEvent;
    public final TextView titleSport;
    public final ProgramTimeLineControl programTimeLineControl;
    public final ImageView channelIcon;

    public final View itemParent;
    public final ViewSwitcher status;

    public ScheduleItemHolder(View itemView) {
        super(itemView);
        titleEvent = (TextView) itemView.findViewById(R.id.titleEvent);
        titleSport = (TextView) itemView.findViewById(R.id.titleSport);
        programTimeLineControl = (ProgramTimeLineControl) itemView.findViewById(R.id.programTimeLineControl);
        channelIcon = (ImageView) itemView.findViewById(R.id.channelIcon);
        itemParent = itemView.findViewById(R.id.itemParent);
        status = (ViewSwitcher) itemView.findViewById(R.id.view_switcher);

        // New holders start as future, so update events drive the timeline until the card is
        // marked old.
        state = STATE_FUTURE;
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                EventBus.getDefault().register(ScheduleItemHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBus.getDefault().unregister(ScheduleItemHolder.this);
            }
        });
    }

    @Subscribe
    public void onEvent(EventBusHelper.EPGEventUpdate update) {
        // Old cards ignore updates. Because state is set to old before posting, the scroll event
        // fires at most once until state is reassigned.
        if (state != STATE_OLD) {
            Log.d("Event bus", "Update progress");
            programTimeLineControl.updateProgress();
            if (programTimeLineControl.getProgressState() == programTimeLineControl.getProgressMax()) {
                state = STATE_OLD;
                Log.d("Event bus", "Update recycler");
                EventBus.getDefault().post(new EventBusHelper.EPGScrollEvent(channelId));
            }
        }
    }

    /**
     * Limits state to the three constants for annotation checks.
     */
    @IntDef({STATE_OLD, STATE_ACTUAL, STATE_FUTURE})
    public @interface State {
    }
}
