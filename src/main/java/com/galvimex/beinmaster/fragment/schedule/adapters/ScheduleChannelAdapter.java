/*
 * Lists one row per channel of an EventScheduleItem. Each row pairs a channel with its events,
 * shown through the holder's own inner events adapter. Binding a row sets its events and listener,
 * wires the channel click, loads the logo, and scrolls the row to the event running at a chosen
 * time. refresh and scrollToTime control that scroll through the isRefresh flag and mSelectedTime.
 */
package com.galvimex.beinmaster.fragment.schedule.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.fragment.schedule.ScheduleItemFragment;
import com.galvimex.beinmaster.fragment.schedule.adapters.data.EventScheduleItem;
import com.galvimex.beinmaster.fragment.schedule.adapters.holder.ScheduleChannelHolder;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ScheduleChannelAdapter extends BaseRecyclerViewAdapter<Map.Entry<EPGChannel, List<ChannelEvent>>, ScheduleChannelHolder> {

    /**
     * Holds the map's entries in the order its entry set gave at construction. It is null when the
     * item or its events were null.
     */
    private ArrayList<Map.Entry<EPGChannel, List<ChannelEvent>>> mListEvents;
    /**
     * A null value means each row scrolls to the event running at the current time.
     */
    private Calendar mSelectedTime = null;
    private boolean isRefresh = false;
    private Activity mActivity;
    private ScheduleItemFragment.ChannelSelectedListener channelHolder;
    /**
     * Taken from the application's init data and used to look up channel logos by channel id.
     */
    private ChannelsMapping mMapping;


    /**
     * Returns the index of the first event with a nonzero start that ends after the given time, or
     * after the current time when the time is null. For example, with events ending at 10:00,
     * 11:00 and 12:00 and a time of 10:30, the result is 1. If no event qualifies, the last index
     * is returned, which is -1 for an empty list.
     */
    public int getIdOfActualEvent(List<ChannelEvent> channelEvents, Calendar today) {
        long timeInMillis = today != null ? today.getTimeInMillis() : System.currentTimeMillis();
        for (ChannelEvent event : channelEvents) {
            if (event.getStartutc() != 0 && timeInMillis < event.getEndutc()) {
                return channelEvents.indexOf(event);
            }
        }
        return channelEvents.size() - 1;
    }

    public ScheduleChannelAdapter(EventScheduleItem eventScheduleItem, Activity activity) {
        if (eventScheduleItem != null && eventScheduleItem.getEvents() != null) {
            mListEvents = new ArrayList<>(eventScheduleItem.getEvents().entrySet());
        }
        mMapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
        this.mActivity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mListEvents == null ? 0 : mListEvents.size();
    }

    /**
     * Rebinding with isRefresh set keeps the horizontal scroll position of each row that still
     * shows the same channel. scrollToTime
     * clears the flag and stores the target time.
     */
    public void refresh() {
        isRefresh = true;
        notifyDataSetChanged();
    }

    public void scrollToTime(Calendar calendar) {
        // Clearing the flag makes every row scroll on rebind, including rows still showing the
        // same channel.
        isRefresh = false;
        mSelectedTime = calendar;
        notifyDataSetChanged();
    }

    public void setChannelSelectedListener(ScheduleItemFragment.ChannelSelectedListener channelHolder) {
        this.channelHolder = channelHolder;
    }

    @Override
    public Map.Entry<EPGChannel, List<ChannelEvent>> getItem(int position) {
        return mListEvents.get(position);
    }

    @Override
    public void onBindViewHolder(final ScheduleChannelHolder holder, int position) {
        final Map.Entry<EPGChannel, List<ChannelEvent>> item = getItem(position);
        final EPGChannel channel = item.getKey();
        final List<ChannelEvent> channelEvents = item.getValue();
        // Compares the channel id, as a string, with the id this holder stored at its previous
        // bind. This detects a recycled row that still shows the same channel.
        final boolean sameChannel = String.valueOf(channel.getIdChannel()).equals(holder.channelId);
        holder.channelId = String.valueOf(channel.getIdChannel());
        holder.scheduleItemAdapter.setChannelEvents(channel, channelEvents);
        holder.scheduleItemAdapter.setChannelSelectedListener(channelHolder);
        if (holder.channelParent != null) {
            // The listener is replaced on every bind so it always captures this row's channel. A
            // tap reports the channel first and then sends the analytics screen named after it.
            // Nothing happens when no listener is set.
            holder.channelParent.setOnClickListener(v -> {
                if (channelHolder != null) {
                    channelHolder.onChannelSelected(channel);

                    final Context context = holder.itemView.getContext();
                    AnalyticsHelper.initTracker(context, context.getString(R.string.ga_section_tv_program, channel.getName()));
                }
            });
        }

        if (holder.channelIcon != null) {
            ImageHelper.loadEpgLogoImage(holder.channelIcon, mMapping.getChannelEPGLogoBySSOId(channel.getIdChannel()));
        }

        // Skipped during a refresh for a row still showing the same channel, so it keeps its place.
        // Otherwise each row scrolls to the
        // event current at mSelectedTime, or at the current time when it is null.
        if (channelEvents != null && (!isRefresh || !sameChannel)) {
            // Skipped during a refresh for a row still showing the same channel, so it keeps its
            // place. Otherwise the row scrolls to the event current at mSelectedTime, or at the
            // current time when that is null.
            holder.linearLayoutManager.scrollToPosition(getIdOfActualEvent(channelEvents, mSelectedTime));
        }
    }

    @Override
    public ScheduleChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_channel, parent, false);
        return new ScheduleChannelHolder(itemView, mActivity);
    }
}
