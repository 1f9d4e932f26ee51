/*
 * Shows the cached EPG channel list as an animated dialog in which each row shows the channel's
 * current event, a progress timeline and a live or replay badge. getParameters loads the channels
 * and the selected channel from LocalCacheVariableManager, and ChannelsAdapter renders them from
 * its own copy of that list. The filter control narrows only that copy, so each filtering pass
 * starts again from the full mChannels. A Handler refreshes the rows each time the earliest
 * upcoming event starts, and a row click selects the channel and hands it to the hosting activity.
 */
package com.galvimex.andbeinconnect.fragment.live;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.AbsLiveActivity;
import com.galvimex.andbeinconnect.fragment.live.dialogs.BaseDialogMatchFragment;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.schedule.EPGHelper;
import com.galvimex.beinmaster.fragment.schedule.view.EpgFilterControl;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.EventBusHelper;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogChannelEventsFragment extends BaseDialogMatchFragment {

    private List<EPGChannel> mChannels;
    private EPGChannel mSelectedChannel;

    private Handler mHandler;
    private EpgFilterControl mEpgFilter;


    /**
     * Rebinds every row so that now-events and badges move on, then schedules itself again for the
     * next upcoming event start.
     */
    private Runnable updateList = new Runnable() {
        @Override
        public void run() {
            recyclerView.getAdapter().notifyDataSetChanged();
            initUpdateTimer();
        }
    };

    /**
     * Finds the earliest next-event start across all channels and posts updateList for shortly
     * after it. If the first channel has no next event, nothing is scheduled, even if later
     * channels have one. The delay has a 200 ms margin and a floor of 5 s. For example, a start 60
     * s away gives 60200 ms, and a start 3 s away gives 3200 ms, which is raised to 5000 ms.
     */
    private void initUpdateTimer() {
        if (mChannels.size() == 0 || mChannels.get(0).getNextEvent() == null) {
            return;
        }
        Date endUtc = new Date(mChannels.get(0).getNextEvent().getStartutc());
        for (EPGChannel channel : mChannels) {
            ChannelEvent event = channel.getNextEvent();

            if (event != null) {
                Date date = new Date(event.getStartutc());
                if (endUtc.compareTo(date) > 0) {
                    endUtc = new Date(event.getStartutc());
                }
            }
        }
        //start timer
        long timeToEnd = Math.abs(endUtc.getTime() - System.currentTimeMillis() + 200);
        if (timeToEnd < 5 * 1000) {
            timeToEnd = 5 * 1000;
        }
        mHandler.postDelayed(updateList, timeToEnd);
    }

    /**
     * Puts channels into the bundle, but getParameters reads from the cache instead, so these
     * arguments are not what the list shows.
     */
    @Deprecated
    public static DialogChannelEventsFragment newInstance(ArrayList<EPGChannel> channels, EPGChannel selectedChannel) {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_ARRAY, channels);
        bundle.putParcelable(PARAM_SELECTED, selectedChannel);
        final DialogChannelEventsFragment fragment = new DialogChannelEventsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean canShowColoredLine() {
        return mChannels.size() > 3;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new ChannelsAdapter(mChannels, mSelectedChannel, getActivity(), getOnItemClickListener());
    }

    @Override
    protected OnItemClickListener getOnItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // isItemSelected lets through only the first click, so a fast second tap cannot
                // select a second channel.
                if (!isItemSelected) {
                    isItemSelected = true;
                    ChannelsAdapter adapter = (ChannelsAdapter) recyclerView.getAdapter();
                    // position refers to the adapter's list, which may be filtered
                    EPGChannel channel = adapter.channels.get(position);
                    // Marks the row as selected before the activity is notified, so the list
                    // redraws with the selected layout.
                    adapter.setSelectedItem(channel);
                    ((OnContentSelectedListener) getActivity()).onContentSelected(channel, AbsLiveActivity.ContentType.CONTENT_CHANNEL);
                    ((OnContentSelectedListener) getActivity()).removeAdditionalContentIfVisible(true);
                }
            }
        };
    }

    @Override
    protected void getParameters() {
        mChannels = LocalCacheVariableManager.getInstance().getEpgChannelsCacheItem().getListEPGChannels();
        mSelectedChannel = LocalCacheVariableManager.getInstance().getEpgChannelsCacheItem().getChannelEPG();
    }

    @Override
    protected int getSelectedPositionToScroll() {
        // Returns -1 when the selected channel is absent from mChannels.
        return mChannels.indexOf(mSelectedChannel);
    }

    @Override
    protected void hideImplementation(final FragmentManager fragmentManager) {
        // Tablets slide the dialog down by half its height and phones slide it up. For a height of
        // 400 px, that is +200 or -200.
        float translation = AppHelper.isTablet() ? viewToAnimate.getHeight() / 2 : -viewToAnimate.getHeight() / 2;
        viewToAnimate.animate().alpha(0f).translationY(translation).setInterpolator(LINEAR_INTERPOLATOR).setDuration(ANIMATION_DURATION_OUT).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (AppHelper.isTablet()) {
                    // commitAllowingStateLoss lets the removal go ahead even after the activity
                    // has saved its state.
                    fragmentManager.beginTransaction().remove(DialogChannelEventsFragment.this).commitAllowingStateLoss();
                } else {
                    try {
                        // Any IllegalStateException thrown by dismiss is swallowed, so a late
                        // animation end does not crash.
                        dismiss();
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        mEpgFilter = rootView.findViewById(R.id.epg_filter);
        if (AppHelper.mustHideEpgFilter()) {
            mEpgFilter.setVisibility(View.GONE);
        } else {
            // Each filter pass rebuilds the adapter data from the full mChannels list, so filters
            // replace each other and do not stack.
            mEpgFilter.setFilterListener(new EpgFilterControl.FilterListener(getActivity(), true) {
                @Override
                protected void makeFiltration(final String defaultValue, final String categoryFilter, final boolean liveFilter) {

                    final List<EPGChannel> filteredChannels = Stream.of(mChannels)
                            .filter(new Predicate<EPGChannel>() {
                                @Override
                                public boolean test(EPGChannel epgChannel) {
                                    final ChannelEvent channelEvent = epgChannel.getNowEvent();
                                    // Keeps every channel, even one with no current event, when
                                    // the category equals the default value and the live filter is
                                    // off. categoryFilter must be non-null here.
                                    if ((categoryFilter.equalsIgnoreCase(defaultValue) && !liveFilter)) {
                                        return true;
                                    }
                                    // Otherwise a channel needs a current event, which must be
                                    // live when liveFilter is set. An empty or default category
                                    // accepts any event; any other category needs a non-empty
                                    // event category that EPGHelper.isCategoryContains accepts.
                                    // For example, live on with the default category keeps only
                                    // channels that are live now.
                                    return channelEvent != null && (!liveFilter || channelEvent.isLive()) && (TextUtils.isEmpty(categoryFilter) || categoryFilter.equalsIgnoreCase(defaultValue) || (!TextUtils.isEmpty(channelEvent.getCategoryName()) && EPGHelper.isCategoryContains(categoryFilter, channelEvent.getCategoryName())));
                                }
                            })
                            .collect(Collectors.<EPGChannel>toList());
                    ((ChannelsAdapter) recyclerView.getAdapter()).setData(new ArrayList<>(filteredChannels));
                    // setData does not notify, so the refresh here is needed.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        mHandler = new Handler();
        // Swaps the selected channel for the instance with the same id from mChannels, so later
        // indexOf lookups find an object that is in the list.
        if (mSelectedChannel != null) {
            for (EPGChannel channel : mChannels) {
                if (channel.getIdChannel() == mSelectedChannel.getIdChannel()) {
                    mSelectedChannel = channel;
                    break;
                }
            }
        }
        viewToAnimate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the entry animation runs only on the first draw.
                viewToAnimate.getViewTreeObserver().removeOnPreDrawListener(this);

                // Starting values are set before the first frame: fully transparent and offset the
                // same way hideImplementation exits.
                viewToAnimate.setAlpha(0);
                if (AppHelper.isTablet()) {
                    viewToAnimate.setTranslationY((viewToAnimate.getHeight()) / 2);
                } else {
                    viewToAnimate.setTranslationY(-viewToAnimate.getHeight() / 2);
                }
                viewToAnimate.animate().alpha(1).translationY(0).setDuration(ANIMATION_DURATION_IN).setInterpolator(OVERSHOOT_INTERPOLATOR);
                // Returning false cancels this draw pass, so the first visible frame already uses
                // the new alpha and offset.
                return false;
            }
        });
        if (mSelectedChannel != null) {
            // Posted so that scrolling happens after the RecyclerView has laid out its rows.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int position = mChannels.indexOf(mSelectedChannel);
                    recyclerView.scrollToPosition(position);
                }
            });
        }
        // Runs after mHandler has been created, which initUpdateTimer needs.
        initUpdateTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells EventBus subscribers that this dialog has been destroyed.
        EventBus.getDefault().post(new EventBusHelper.EventDestroyFragment());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the pending refresh so that updateList cannot rebind after detach.
        mHandler.removeCallbacks(updateList);
        mHandler = null;
    }

    /**
     * Owns a separate list that filtering replaces. selectedItem decides which row uses the
     * selected layout.
     */
    private class ChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_SELECTED = 0;
        private static final int ITEM_DEFAULT = 1;
        /**
         * Positions used by clicks and binding refer to this list, not to mChannels.
         */
        protected List<EPGChannel> channels = new ArrayList<>();
        OnItemClickListener mOnItemClickListener;
        EPGChannel selectedItem;
        protected LayoutInflater inflater;


        public ChannelsAdapter(List<EPGChannel> newChannels, EPGChannel selectedChannel, Context context, OnItemClickListener onItemClickListener) {
            if (newChannels != null) {
                channels.addAll(newChannels);
            }
            selectedItem = selectedChannel;
            mOnItemClickListener = onItemClickListener;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the row found by indexOf for selectedItem gets ITEM_SELECTED. If the selected
            // channel is filtered out, indexOf gives -1 and every row is default.
            return position == channels.indexOf(selectedItem) ? ITEM_SELECTED : ITEM_DEFAULT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ChannelHolder channelHolder = (ChannelHolder) viewHolder;
            channelHolder.fill(channels.get(position), position, mOnItemClickListener, (position == channels.indexOf(selectedItem)));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
            // Each view type inflates its own layout, so a change of selection must rebind rows
            // for the layouts to swap.
            final int layout = itemViewType == ITEM_SELECTED ?
                    R.layout.item_channel_selected :
                    R.layout.item_channel;
            View view = inflater.inflate(layout, viewGroup, false);
            return new ChannelHolder(view);
        }

        void setData(List<EPGChannel> list) {
            // A null list leaves the adapter empty. The caller must call notifyDataSetChanged.
            channels.clear();
            if (list != null) {
                channels.addAll(list);
            }
        }

        void setSelectedItem(EPGChannel epgChannel) {
            selectedItem = epgChannel;
            // Sends an analytics screen name built from the channel name, then rebinds every row
            // so the selected and default view types are recomputed.
            AnalyticsHelper.initTracker(getContext(), getString(R.string.ga_section_channel_piker_open, epgChannel.getName()));
            notifyDataSetChanged();
        }

        private class ChannelHolder extends RecyclerView.ViewHolder {

            private ImageView channelLogo;
            private TextView label;
            private ViewSwitcher status;
            private TextView episodeTitle;
            private TextView body;
            private ProgramTimeLineControl timeLineControl;
            private ColorFilter colorFilterSelected;

            public ChannelHolder(View itemView) {
                super(itemView);
                // Builds a white SRC_ATOP filter for the holder.
                colorFilterSelected = new PorterDuffColorFilter(ContextCompat.getColor(itemView.getContext(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                channelLogo = (ImageView) itemView.findViewById(R.id.channelLogo);
                label = (TextView) itemView.findViewById(R.id.label);
                status = (ViewSwitcher) itemView.findViewById(R.id.view_switcher);
                episodeTitle = (TextView) itemView.findViewById(R.id.episodeTitle);
                timeLineControl = (ProgramTimeLineControl) itemView.findViewById(R.id.timeLineControl);
            }

            /**
             * Binds one channel. The title falls back to the channel name when there is no current
             * event or its title is empty, and the category text is blank in the same cases.
             */
            public void fill(final EPGChannel channel, final int position, final OnItemClickListener onItemClickListener, boolean isselected) {
                final ChannelEvent currentEvent = channel.getNowEvent();
                label.setText((currentEvent != null && !TextUtils.isEmpty(currentEvent.getTitle())) ? currentEvent.getTitle() : channel.getName());
                episodeTitle.setText((currentEvent != null && !TextUtils.isEmpty(currentEvent.getCategoryName())) ? currentEvent.getCategoryName() : "");

                // The timeline is shown only when both start and end are positive. INVISIBLE keeps
                // the row height steady.
                if (currentEvent != null && currentEvent.getStartutc() > 0L && currentEvent.getEndutc() > 0L) {
                    timeLineControl.setData(true, currentEvent.getStartutc(), currentEvent.getEndutc());
                    timeLineControl.start(true);
                    timeLineControl.setVisibility(View.VISIBLE);
                } else {
                    timeLineControl.setVisibility(View.INVISIBLE);
                }

                final Context context = itemView.getContext();
                // The logo URL comes from the application's channel mapping, looked up by the
                // channel id.
                ChannelsMapping mappingItem = ((MelsazaApplication) context.getApplicationContext()).getInit().channelMappingItem;
                RequestOptions options = new RequestOptions().error(R.drawable.ic_bein_toolbar_logo);
                RequestBuilder<Drawable> builder = Glide
                        .with(context)
                        .load(mappingItem.getChannelEPGLogoBySSOId(channel.getIdChannel()));
                builder.apply(options);
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable set in the options.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = resource.getCurrent();
                        drawable.clearColorFilter();
                        channelLogo.setImageDrawable(drawable);
                        // Returning true stops Glide from setting the image itself. The drawable's
                        // current state is used with its color filter cleared.
                        return true;
                    }
                });
                builder.into(channelLogo);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The position is captured at bind time. Filtering calls
                            // notifyDataSetChanged, which rebinds the rows, so it stays in step
                            // with the adapter list.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                // When AppHelper.isMena() is true, the badge is always hidden. Otherwise switcher
                // child 0 marks live events and child 1 marks replays, and live is checked first.
                if (AppHelper.isMena()) {
                    status.setVisibility(View.INVISIBLE);
                } else if (currentEvent != null) {
                    if (currentEvent.isLive()) {
                        status.setVisibility(View.VISIBLE);
                        status.setDisplayedChild(0);
                    } else if (currentEvent.isReplay()) {
                        status.setVisibility(View.VISIBLE);
                        status.setDisplayedChild(1);
                    } else {
                        status.setVisibility(View.INVISIBLE);
                    }
                } else {
                    status.setVisibility(View.INVISIBLE);
                }
            }

        }
    }


    /**
     * Passes an empty bundle, because getParameters takes all of its data from the cache.
     */
    public static DialogChannelEventsFragment newInstance() {
        final Bundle bundle = new Bundle();
        final DialogChannelEventsFragment fragment = new DialogChannelEventsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected
    @LayoutRes
    int getLayoutId() {
        // The layout has to contain the epg_filter view that initView looks up.
        return R.layout.fragment_channel_list_dialog;
    }
}
