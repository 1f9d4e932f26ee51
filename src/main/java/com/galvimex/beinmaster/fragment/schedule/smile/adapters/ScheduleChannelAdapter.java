package com.galvimex.beinmaster.fragment.schedule.smile.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.fragment.schedule.smile.EventScheduleItem;
import com.galvimex.beinmaster.fragment.schedule.smile.ScheduleItemFragment;
import com.galvimex.beinmaster.fragment.schedule.smile.adapters.holder.ScheduleChannelHolder;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The rows of one guide day: a channel each, with its programmes in a horizontal list.
 */
public class ScheduleChannelAdapter extends BaseRecyclerViewAdapter<Map.Entry<ChannelEPG, ArrayList<ChannelEvent>>, ScheduleChannelHolder> {

    private ArrayList<Map.Entry<ChannelEPG, ArrayList<ChannelEvent>>> mListEvents;
    private Calendar mSelectedTime = null;
    private boolean isRefresh = false;
    private Activity mActivity;
    private ScheduleItemFragment.ChannelSelectedListener channelHolder;
    private ChannelsMapping mMapping;

    public ScheduleChannelAdapter(EventScheduleItem eventScheduleItem, Activity activity) {
        if (eventScheduleItem != null && eventScheduleItem.getEvents() != null) {
            mListEvents = new ArrayList<>(eventScheduleItem.getEvents().entrySet());
        }
        mMapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
        this.mActivity = activity;
    }

    /**
     * Index of the first real event that ends after the given time (now when null); the last index
     * when all have ended.
     */
    public static int getIdOfActualEvent(List<ChannelEvent> channelEvents, Calendar time) {
        long timeInMillis = time != null ? time.getTimeInMillis() : System.currentTimeMillis();
        for (int i = 0; i < channelEvents.size(); i++) {
            ChannelEvent event = channelEvents.get(i);
            if (event.broadcastDate != null && timeInMillis < event.broadcastDate.getTime() + event.duration * 1000L) {
                return i;
            }
        }
        return channelEvents.size() - 1;
    }

    @Override
    public int getItemCount() {
        return mListEvents == null ? 0 : mListEvents.size();
    }

    public void refresh() {
        isRefresh = true;
        notifyDataSetChanged();
    }

    public void scrollToTime(Calendar calendar) {
        isRefresh = false;
        mSelectedTime = calendar;
        notifyDataSetChanged();
    }

    public void setChannelSelectedListener(ScheduleItemFragment.ChannelSelectedListener channelHolder) {
        this.channelHolder = channelHolder;
    }

    @Override
    public Map.Entry<ChannelEPG, ArrayList<ChannelEvent>> getItem(int position) {
        return mListEvents.get(position);
    }

    @Override
    public void onBindViewHolder(final ScheduleChannelHolder holder, int position) {
        final Map.Entry<ChannelEPG, ArrayList<ChannelEvent>> item = getItem(position);
        final ChannelEPG channel = item.getKey();
        final List<ChannelEvent> channelEvents = item.getValue();
        final boolean sameChannel = channel.id != null && channel.id.equals(holder.channelId);
        holder.channelId = channel.id;
        holder.scheduleItemAdapter.setChannelEvents(channel, channelEvents);
        holder.scheduleItemAdapter.setChannelSelectedListener(channelHolder);
        if (holder.channelParent != null) {
            holder.channelParent.setOnClickListener(v -> {
                if (channelHolder != null) {
                    channelHolder.onChannelSelected(channel);

                    final Context context = holder.itemView.getContext();
                    AnalyticsHelper.initTracker(context, context.getString(R.string.ga_section_tv_program, channel.name));
                }
            });
        }

        if (holder.channelIcon != null) {
            ImageHelper.loadEpgLogoImage(holder.channelIcon, mMapping.getChannelEPGLogoUrl(channel.externalUniqueId));
        }

        if (channelEvents != null && !channelEvents.isEmpty() && (!isRefresh || !sameChannel)) {
            holder.linearLayoutManager.scrollToPositionWithOffset(getIdOfActualEvent(channelEvents, mSelectedTime), 0);
        }
    }

    @Override
    public ScheduleChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_channel, parent, false);
        return new ScheduleChannelHolder(itemView, mActivity);
    }
}
