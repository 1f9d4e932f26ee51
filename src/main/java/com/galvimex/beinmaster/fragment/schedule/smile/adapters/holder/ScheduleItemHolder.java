/*
 * Holds one event card in a channel row and keeps its progress timeline moving while on screen.
 * Each EPGEventUpdate advances the timeline unless the card is already in STATE_OLD. When progress
 * reaches its maximum, the card switches to STATE_OLD and posts an EPGScrollEvent carrying its
 * channelId. The matching ScheduleChannelHolder then shifts that row forward one item.
 * Registration on the default EventBus follows the view's attach and detach.
 */
package com.galvimex.beinmaster.fragment.schedule.smile.adapters.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.EventBusHelper;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleItemHolder extends RecyclerView.ViewHolder {
    /**
     * Only STATE_OLD is tested in this class. The other values are there for whoever binds the
     * holder and sets state.
     */
    public static final int STATE_OLD = 0;
    public static final int STATE_ACTUAL = 1;
    public static final int STATE_FUTURE = 2;

    public final TextView competitionName;
    public final TextView titleEvent;
    public final TextView titleSport;
    public final ProgramTimeLineControl programTimeLineControl;
    public final ImageView channelIcon;
    public final View itemParent;
    public final ViewSwitcher status;

    @State
    public int state;
    public String channelId;

    /**
     * A marker annotation with no members or restrictions, so it does not limit the values state
     * can hold.
     */
    public @interface State {
    }

    public ScheduleItemHolder(View itemView) {
        super(itemView);
        competitionName = itemView.findViewById(R.id.competitionName);
        titleEvent = itemView.findViewById(R.id.titleEvent);
        titleSport = itemView.findViewById(R.id.titleSport);
        programTimeLineControl = itemView.findViewById(R.id.programTimeLineControl);
        channelIcon = itemView.findViewById(R.id.channelIcon);
        itemParent = itemView.findViewById(R.id.itemParent);
        status = itemView.findViewById(R.id.view_switcher);
        // A new holder starts as FUTURE, so it reacts to updates until binding or completion
        // changes state.
        state = STATE_FUTURE;

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(ScheduleItemHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ScheduleItemHolder.this);
            }
        });


    }



    @Subscribe
    public void onEvent(EventBusHelper.EPGEventUpdate event) {

        // Once a card is OLD it stops updating, so the scroll event for that card is posted at
        // most once per transition to OLD.
        if (state == STATE_OLD) return;

        Log.d("Event bus", "Update progress");
        programTimeLineControl.updateProgress();

        // Requires an exact match: progress 100 of max 100 triggers, 99 does not.
        if (programTimeLineControl.getProgressState() == programTimeLineControl.getProgressMax()) {
            state = STATE_OLD;
            Log.d("Event bus", "Update recycler");
            EventBus.getDefault().post(new EventBusHelper.EPGScrollEvent(channelId));

        }
    }


}
