/*
 * Shows one schedule page: a vertical list of channel rows built from the cached schedule item at
 * the page index given in the arguments. The host drives it through setLoading, which switches
 * between spinner, empty message and list, and through calls that push new data, jump to a time or
 * refresh. Picking a channel maps it to a live channel and asks the activity to open the live
 * screen.
 */
package com.galvimex.beinmaster.fragment.schedule.smile;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.init.ChannelMappingItem;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.schedule.ISelectedChannelHolder;
import com.galvimex.beinmaster.fragment.schedule.smile.adapters.ScheduleChannelAdapter;
import com.galvimex.beinmaster.helpers.EventBusHelper;
import com.galvimex.beinmaster.helpers.LongTapEventsHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleItemFragment extends BaseFragment {

    /**
     * Argument key for the page index read in onViewCreated.
     */
    public static final String EVENT_SCHEDULE_POSITION = "event_schedule_position";
    private ScheduleChannelAdapter mScheduleChannelAdapter;
    private RecyclerView mRecyclerView;
    private View mProgressBar;
    private View mProgressLayout;
    private View mEmptyText;
    private int mPosition;
    /**
     * True from onViewCreated until onDestroyView, so setLoading touches the views only while they
     * exist.
     */
    private boolean isInitialized;
    private ChannelEvent calendarEvent;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Their state
     * travels in the arguments.
     */
    public ScheduleItemFragment() {
    }

    /**
     * Only an activity that implements ISelectedChannelHolder is told; the guide's channel is mapped
     * to the live channel of the same EPG id, which is set before the live screen is shown.
     */
    private ChannelSelectedListener mChannelSelectedListener = channelEPG -> {
        if (getActivity() != null &&
                getActivity() instanceof ISelectedChannelHolder) {
            final ChannelsMapping mapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
            // The EPG id is turned into an SSO id, which is then looked up as a dash id. A channel
            // with no mapping leaves the activity untouched.
            final ChannelMappingItem item = mapping.getChannelByDashId(mapping.getSsoIdByEpgId(channelEPG.externalUniqueId));
            if (item != null) {
                ((ISelectedChannelHolder) getActivity()).setChannel(new EPGChannel(item));
                ((ISelectedChannelHolder) getActivity()).showLiveScreen();
            }
        }
    };

    /**
     * Use this instead of the constructor, so the position survives recreation in the arguments
     * bundle.
     */
    public static ScheduleItemFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_SCHEDULE_POSITION, position);
        ScheduleItemFragment scheduleItemFragment = new ScheduleItemFragment();
        scheduleItemFragment.setArguments(bundle);
        return scheduleItemFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag turns later setLoading calls into no-ops, and the destroy event is
        // posted once the views are gone.
        isInitialized = false;
        EventBus.getDefault().post(new EventBusHelper.EventDestroyFragment());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LongTapEventsHelper.CALENDAR_REQUEST_PERMISSION) {
            // Only a granted first result is forwarded. An empty or denied result is dropped
            // without any feedback.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LongTapEventsHelper.onRequestPermissionsResult(requestCode, grantResults, getActivity());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitialized = true;
        // getArguments is null unless the fragment came from newInstance, so this line assumes
        // that path.
        mPosition = getArguments().getInt(EVENT_SCHEDULE_POSITION);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressLayout = view.findViewById(R.id.progress);
        mEmptyText = view.findViewById(R.id.loader_text);
        final ArrayList<EventScheduleItem> eventScheduleItems = LocalCacheVariableManager.getInstance().getEventScheduleItemsSmileCache().getEventScheduleItems();
        final EventScheduleItem eventScheduleItem;
        // With an empty cache the adapter gets null. Otherwise the position indexes the cache and
        // must be below its size, e.g. position 2 picks the third item.
        if (eventScheduleItems.size() > 0) {
            eventScheduleItem = eventScheduleItems.get(mPosition);
        } else {
            eventScheduleItem = null;
        }
        mScheduleChannelAdapter = new ScheduleChannelAdapter(eventScheduleItem, getActivity());
        mScheduleChannelAdapter.setChannelSelectedListener(mChannelSelectedListener);
        mRecyclerView.setAdapter(mScheduleChannelAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * There is no null check here, so call this only after onViewCreated has built the adapter.
     */
    public void refreshRecycler() {
        mScheduleChannelAdapter.refresh();
    }

    public void scrollItemsTo(Calendar calendar) {
        // Ignored until the view exists.
        if (mScheduleChannelAdapter != null) {
            mScheduleChannelAdapter.scrollToTime(calendar);
        }
    }

    public void setEventScheduleItem(EventScheduleItem eventScheduleItem) {
        // Before onViewCreated the given item is ignored and the cache is read instead. Afterwards
        // a fresh adapter replaces the old one and is given the listener again.
        if (mScheduleChannelAdapter != null) {
            mScheduleChannelAdapter = new ScheduleChannelAdapter(eventScheduleItem, getActivity());
            mScheduleChannelAdapter.setChannelSelectedListener(mChannelSelectedListener);
            mRecyclerView.setAdapter(mScheduleChannelAdapter);
            mScheduleChannelAdapter.notifyDataSetChanged();
        }
    }

    public void setLoading(boolean isLoading, boolean isEmpty) {
        if (!isInitialized) return;
        // Loading shows the progress layout with its spinner. Finished and empty shows the same
        // layout with the empty text instead. Finished with data shows only the list.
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


    /**
     * Callback handed to each adapter. The fragment's implementation maps the channel and opens
     * the live screen.
     */
    public interface ChannelSelectedListener {
        void onChannelSelected(ChannelEPG channelEPG);
    }
}
