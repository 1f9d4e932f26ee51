/*
 * Shows a scrollable list of EPG channels read from the local cache singleton, marks one channel
 * as selected (the first one by default) and passes taps to an outside listener. mEPGChannels
 * always holds the full cached list, while the adapter may show a filtered copy built by the
 * optional filter control from each channel's current event. A Handler redraws every row shortly
 * after the earliest upcoming event start, and each redraw tries to schedule the next one so now
 * and next info stays current. The adapter and recycler view exist only after onViewCreated, and
 * onDestroyView cancels any pending redraw.
 */
package com.galvimex.andbeinconnect.fragment.live;

import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.live.adapters.EPGChannelsAdapter;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.schedule.EPGHelper;
import com.galvimex.beinmaster.fragment.schedule.view.EpgFilterControl;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelListFragment extends BaseFragment {
    private static final String EXTRA_EPG_CHANNEL_LIST = "epg_channel";

    /**
     * Full unfiltered list, cleared and refilled in place, and the same object is handed to the
     * adapter on creation and on refresh.
     */
    private List<EPGChannel> mEPGChannels = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * The no-argument Handler posts to the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Redraws all rows, then schedules the next redraw; the chain stops when initUpdateTimer finds
     * nothing to wait for.
     */
    private Runnable mUpdateList = new Runnable() {

        @Override
        public void run() {
            mRecyclerView.getAdapter().notifyDataSetChanged();
            initUpdateTimer();
        }
    };

    private OnSelectChannelListener mOnSelectChannelListener;

    private EPGChannelsAdapter mEpgChannelsAdapter;
    private EPGChannel mSelectedChannel;

    private EPGChannelsAdapter.OnChannelClickListener mOnChannelClickListener = new EPGChannelsAdapter.OnChannelClickListener() {

        @Override
        public void onItemClick(int position) {
            // With no listener registered, taps are dropped.
            if (mOnSelectChannelListener != null) {
                // The position indexes the adapter's list, which may be filtered. Positions past
                // its end are ignored rather than throwing.
                if (position < mEpgChannelsAdapter.getItemCount()) {
                    mOnSelectChannelListener.onSelectChannel(mEpgChannelsAdapter.getItem(position));
                }
            }
        }
    };

    /**
     * Finds the earliest next-event start across all channels and posts mUpdateList for 200 ms
     * after it. The search starts from the first channel's next event, so if that channel has
     * none, no timer is set. Example: next starts at 09:30:00 and 10:00:00 with the clock at
     * 09:29:00 give a delay of 60000 + 200 = 60200 ms.
     */
    private void initUpdateTimer() {
        if (mEPGChannels.isEmpty()) {
            return;
        }
        if (mEPGChannels.get(0).getNextEvent() == null) {
            return;
        }
        Date nextEventDate = new Date(mEPGChannels.get(0).getNextEvent().getStartutc());

        for (EPGChannel channel : mEPGChannels) {
            if (channel.getNextEvent() == null) {
                continue;
            }
            Date channelEventDate = new Date(channel.getNextEvent().getStartutc());
            // A positive result means the current candidate is later than this channel's event, so
            // the earlier time replaces it.
            if (nextEventDate.compareTo(channelEventDate) > 0) {
                nextEventDate = new Date(channel.getNextEvent().getStartutc());
            }
        }

        // Math.abs turns a start already in the past into a positive delay: a start 5 s ago gives
        // -5000 + 200 = -4800, so the redraw is posted after 4800 ms.
        long delay = nextEventDate.getTime() - System.currentTimeMillis() + 200; //add 200 ms to nextEventDate
        mHandler.postDelayed(mUpdateList, Math.abs(delay));
    }

    @Deprecated
    public static ChannelListFragment newInstance(ArrayList<EPGChannel> data) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_EPG_CHANNEL_LIST, data);
        ChannelListFragment channelListFragment = new ChannelListFragment();
        channelListFragment.setArguments(bundle);
        return channelListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EpgFilterControl epgFilterControl = view.findViewById(R.id.epg_filter);
        if (AppHelper.mustHideEpgFilter()) {
            epgFilterControl.setVisibility(View.GONE);
        } else {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            epgFilterControl.setFilterListener(new EpgFilterControl.FilterListener(activity, true) {
                @Override
                protected void makeFiltration(final String defaultCategoryText, final String categoryFilter, final boolean filterLiveOnly) {
                    ArrayList<EPGChannel> filteredList = new ArrayList<>(Stream.of(mEPGChannels)
                            .filter(new Predicate<EPGChannel>() {
                                @Override
                                public boolean test(EPGChannel channel) {
                                    ChannelEvent event = channel.getNowEvent();
                                    // The default category with live-only off keeps every channel,
                                    // even one with no current event. Any other setting drops
                                    // channels that have no current event.
                                    if (categoryFilter.equalsIgnoreCase(defaultCategoryText) && !filterLiveOnly) {
                                        return true;
                                    }
                                    if (event == null) {
                                        return false;
                                    }
                                    if (filterLiveOnly && !event.isLive()) {
                                        return false; //Live channel filter
                                    }
                                    // An empty or default category passes any remaining channel.
                                    // Otherwise the current event's category must be non-empty and
                                    // matched by EPGHelper, so live-only plus the default category
                                    // keeps only channels whose current event is live.
                                    return TextUtils.isEmpty(categoryFilter) ||
                                            categoryFilter.equalsIgnoreCase(defaultCategoryText)
                                            || (!TextUtils.isEmpty(event.getCategoryName()) && EPGHelper.isCategoryContains(categoryFilter, event.getCategoryName())); //filter by category
                                }
                            })
                            .collect(Collectors.toList()));

                    // Only the adapter gets the filtered copy; mEPGChannels stays complete, so the
                    // update timer still uses every channel.
                    mEpgChannelsAdapter.setData(filteredList);
                    mEpgChannelsAdapter.notifyDataSetChanged();

                }
            });
        }

        // Reloads from the cache each time the view is created, so a rebuilt view shows fresh
        // data.
        mEPGChannels.clear();
        mEPGChannels.addAll(LocalCacheVariableManager.getInstance().getEpgChannelsCacheItem().getListEPGChannels());

        // A channel chosen through setSelectedChannel before the view existed is kept, not
        // replaced by the first one.
        if (!mEPGChannels.isEmpty() && mSelectedChannel == null) {
            mSelectedChannel = mEPGChannels.get(0);
        }

        mEpgChannelsAdapter = new EPGChannelsAdapter(mEPGChannels, mSelectedChannel, getActivity(), mOnChannelClickListener);

        mRecyclerView = view.findViewById(ptv.bein.ui.R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mEpgChannelsAdapter);

        // scroll to selected channel
        layoutManager.scrollToPosition(mEPGChannels.indexOf(mSelectedChannel));

        // Called after the adapter is attached because mUpdateList reaches the adapter through
        // mRecyclerView.
        initUpdateTimer();
    }

    @Override
    public void onDestroyView() {
        // Without this, a redraw could run after the view is gone, and a later onViewCreated would
        // start a second redraw chain beside the first.
        mHandler.removeCallbacks(mUpdateList);
        super.onDestroyView();
    }

    /**
     * The argument bundle stays empty because onViewCreated reads the channels from the cache.
     */
    public static ChannelListFragment newInstance() {
        Bundle bundle = new Bundle();
        ChannelListFragment channelListFragment = new ChannelListFragment();
        channelListFragment.setArguments(bundle);
        return channelListFragment;
    }

    /**
     * Needs onViewCreated to have run, since the adapter is null before then. It shows the full
     * list again, replacing any filtered view, and it does not reschedule the timer.
     */
    @Deprecated
    public void setEPGChannels(ArrayList<EPGChannel> channels) {
        mEPGChannels.clear();
        mEPGChannels.addAll(channels);
        mEpgChannelsAdapter.setData(mEPGChannels);
        mEpgChannelsAdapter.notifyDataSetChanged();
    }

    public void setOnSelectChannelListener(OnSelectChannelListener listener) {
        mOnSelectChannelListener = listener;
    }

    /**
     * May be called before the view exists; the stored channel is then handed to the adapter in
     * onViewCreated.
     */
    public void setSelectedChannel(EPGChannel channel) {
        mSelectedChannel = channel;
        if (mEpgChannelsAdapter != null) {
            mEpgChannelsAdapter.setSelectedItem(mSelectedChannel);
        }
    }

    /**
     * Like setEPGChannels, this needs the adapter to exist and makes the adapter show the full
     * list again.
     */
    public void updateEPGChannels() {
        mEPGChannels.clear();
        mEPGChannels.addAll(LocalCacheVariableManager.getInstance().getEpgChannelsCacheItem().getListEPGChannels());

        mEpgChannelsAdapter.setData(mEPGChannels);
        mEpgChannelsAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the channel taken from the adapter's current list, which may be the filtered one.
     */
    public interface OnSelectChannelListener {
        void onSelectChannel(EPGChannel channel);
    }
}
