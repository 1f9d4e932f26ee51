package com.galvimex.beinmaster.fragment.schedule.smile.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.entity.CalendarEvent;
import com.galvimex.beinmaster.fragment.schedule.EPGHelper;
import com.galvimex.beinmaster.fragment.schedule.smile.ScheduleItemFragment;
import com.galvimex.beinmaster.fragment.schedule.smile.adapters.holder.ScheduleItemHolder;
import com.galvimex.beinmaster.helpers.LongTapEventsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The programmes of one channel on one day. A placeholder event (no programme, or all filtered
 * out) shows the switcher's second child.
 */
public class ScheduleItemAdapter extends RecyclerView.Adapter<ScheduleItemHolder> {

    private final Activity mActivity;
    private final List<ChannelEvent> mEvents = new ArrayList<>();
    private ChannelEPG mChannel;
    private ScheduleItemFragment.ChannelSelectedListener mListener;

    public ScheduleItemAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setChannelEvents(ChannelEPG channel, List<ChannelEvent> events) {
        mChannel = channel;
        mEvents.clear();
        if (events != null) {
            mEvents.addAll(events);
        }
        notifyDataSetChanged();
    }

    public void setChannelSelectedListener(ScheduleItemFragment.ChannelSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    @Override
    public ScheduleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleItemHolder holder, int position) {
        final ChannelEvent event = mEvents.get(position);
        final ChannelEPG channel = mChannel;
        holder.channelId = channel != null ? channel.id : null;
        holder.itemParent.setOnClickListener(v -> {
            if (mListener != null && channel != null) {
                mListener.onChannelSelected(channel);
            }
        });
        if (event.isFake || event.isEmpty || event.broadcastDate == null) {
            holder.status.setDisplayedChild(1);
            holder.state = ScheduleItemHolder.STATE_OLD;
            holder.itemParent.setSelected(false);
            holder.itemParent.setOnLongClickListener(null);
            return;
        }
        holder.status.setDisplayedChild(0);
        final long start = event.broadcastDate.getTime();
        final long end = start + event.duration * 1000L;
        final long now = System.currentTimeMillis();
        holder.state = end <= now ? ScheduleItemHolder.STATE_OLD
                : start <= now ? ScheduleItemHolder.STATE_ACTUAL : ScheduleItemHolder.STATE_FUTURE;
        holder.itemParent.setSelected(holder.state == ScheduleItemHolder.STATE_ACTUAL);

        final String title = EPGHelper.getEventTitle(event);
        final String description = EPGHelper.getEventDescription(event);
        setText(holder.competitionName, EPGHelper.getEventCategory(event));
        setText(holder.titleEvent, title);
        setText(holder.titleSport, description);

        holder.programTimeLineControl.setData(true, start, end);
        holder.programTimeLineControl.start(true);

        holder.itemParent.setOnLongClickListener(v -> {
            LongTapEventsHelper.addEvent(new CalendarEvent(title, description, start, end), mActivity);
            return true;
        });
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
