/*
 * Shows one page of the TV schedule. The position argument selects an EventScheduleItem from the
 * shared local cache. That item's channels are listed through ScheduleChannelAdapter, and a tapped
 * channel is handed to the host activity when it is an ISelectedChannelHolder. Outside callers
 * refresh rows, scroll them to a time, swap the item, or switch between loading, empty and list
 * states. isInitialized is true only between onViewCreated and onDestroyView, and setLoading uses
 * it to avoid touching views that do not exist.
 */
package com.galvimex.beinmaster.fragment.schedule;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.schedule.adapters.ScheduleChannelAdapter;
import com.galvimex.beinmaster.fragment.schedule.adapters.data.EventScheduleItem;
import com.galvimex.beinmaster.helpers.LongTapEventsHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleItemFragment extends BaseFragment {

    /**
     * Bundle key for the page index that onViewCreated uses to pick the cached item.
     */
    public static final String EVENT_SCHEDULE_POSITION = "event_schedule_position";

    /**
     * Called by the adapters when the user picks a channel.
     */
    public interface ChannelSelectedListener {
        void onChannelSelected(EPGChannel channel);
    }

    private ScheduleChannelAdapter mScheduleChannelAdapter;
    private RecyclerView mRecyclerView;
    private View mProgressBar;
    private View mProgressLayout;
    private View mEmptyText;
    private ChannelEvent calendarEvent;

    //used to know if this fragment was alive or not
    private boolean isInitialized;
    /**
     * Index into the cached list of schedule items.
     */
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_item;
    }

    public static ScheduleItemFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_SCHEDULE_POSITION, position);
        ScheduleItemFragment scheduleItemFragment = new ScheduleItemFragment();
        scheduleItemFragment.setArguments(bundle);
        return scheduleItemFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later setLoading calls return before touching released views.
        isInitialized = false;
    }

    /**
     * Only a granted result for the calendar request is forwarded. Denied or empty results are
     * dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only a granted result for the calendar permission request is forwarded. Denied or empty
        // results are dropped.
        if (requestCode == LongTapEventsHelper.CALENDAR_REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LongTapEventsHelper.onRequestPermissionsResult(requestCode, grantResults, getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitialized = true;
        // Relies on the arguments set by newInstance.
        mPosition = getArguments().getInt(EVENT_SCHEDULE_POSITION);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressLayout = view.findViewById(R.id.progress);
        mEmptyText = view.findViewById(R.id.loader_text);

        ArrayList<EventScheduleItem> eventScheduleItems = LocalCacheVariableManager.getInstance().getEventScheduleItemsCache().getEventScheduleItems();
        // With an empty cache the adapter gets null and shows no rows. Otherwise mPosition must be
        // below the list size, or get throws IndexOutOfBoundsException.
        EventScheduleItem eventScheduleItem = eventScheduleItems.size() > 0 ? eventScheduleItems.get(mPosition) : null;
        mScheduleChannelAdapter = new ScheduleChannelAdapter(eventScheduleItem, getActivity());
        mScheduleChannelAdapter.setChannelSelectedListener(mChannelSelectedListener);
        mRecyclerView.setAdapter(mScheduleChannelAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Must only be called after onViewCreated, since the adapter is created there. The rows keep
     * their scroll position when they still show the same channel.
     */
    public void refreshRecycler() {
        mScheduleChannelAdapter.refresh();
    }

    /**
     * Does nothing before the view exists. Otherwise every row scrolls to the event current at the
     * given time.
     */
    public void scrollItemsTo(Calendar calendar) {
        if (mScheduleChannelAdapter != null) {
            mScheduleChannelAdapter.scrollToTime(calendar);
        }
    }

    /**
     * Ignored until onViewCreated has built the first adapter. After that it swaps in a new
     * adapter for the given item and reattaches the channel listener.
     */
    public void setEventScheduleItem(EventScheduleItem eventScheduleItem) {
        if (mScheduleChannelAdapter != null) {
            mScheduleChannelAdapter = new ScheduleChannelAdapter(eventScheduleItem, getActivity());
            mScheduleChannelAdapter.setChannelSelectedListener(mChannelSelectedListener);
            mRecyclerView.setAdapter(mScheduleChannelAdapter);
            mScheduleChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the channel on the host activity and then opens its live screen. It does nothing when
     * the fragment is detached or the activity is not an ISelectedChannelHolder.
     */
    private ChannelSelectedListener mChannelSelectedListener = channel -> {
        if (getActivity() != null && getActivity() instanceof ISelectedChannelHolder) {
            ((ISelectedChannelHolder) getActivity()).setChannel(channel);
            ((ISelectedChannelHolder) getActivity()).showLiveScreen();
        }
    };

    /**
     * Three states. Loading shows the progress layout with the spinner. Finished and empty shows
     * the progress layout with the empty text instead. Finished with data shows only the list.
     */
    public void setLoading(boolean isLoading, boolean isEmpty) {
        if (!isInitialized) return;

        if (isLoading) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            if (isEmpty) {
                mProgressLayout.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mProgressLayout.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
