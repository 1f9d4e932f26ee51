/*
 * Shows channels as a RecyclerView list, each row with the channel's current programme, a live or
 * replay badge, a timeline and a logo loaded with Glide. One channel at a time is marked selected
 * and gets its own layout and a white-tinted logo. The selectedItem field is shared state:
 * getItemViewType and onBindViewHolder read it, and setSelectedItem and the row click handler
 * write it. A click sets the new selection, sends an analytics event, rebinds every row so the
 * layouts swap, and then tells the caller's listener the clicked position.
 */
package com.galvimex.andbeinconnect.fragment.live.adapters;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

import java.util.ArrayList;
import java.util.List;

public class EPGChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: ITEM_SELECTED inflates item_channel_selected and ITEM_DEFAULT inflates
     * item_channel.
     */
    private static final int ITEM_SELECTED = 0;
    private static final int ITEM_DEFAULT = 1;

    /**
     * The adapter's own list: the constructor and setData copy the given elements into it, so
     * later changes to the caller's list are not seen here.
     */
    private List<EPGChannel> channels = new ArrayList<>();
    private LayoutInflater inflater;
    private OnChannelClickListener mOnItemClickListener;
    /**
     * Found with indexOf, which uses equals; a null channel or one not in the list gives -1, so no
     * row counts as selected.
     */
    private EPGChannel selectedItem;

    /**
     * A null data list leaves the adapter empty; the context is used only to get the layout
     * inflater.
     */
    public EPGChannelsAdapter(List<EPGChannel> data, EPGChannel selectedItem, Context context, OnChannelClickListener onItemClickListener) {
        if (data != null) {
            channels.addAll(data);
        }
        this.selectedItem = selectedItem;
        mOnItemClickListener = onItemClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public EPGChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first index equal to selectedItem is selected, so with duplicates only the
        // first one is marked. For example, with the selection at index 3, position 3 returns 0
        // and every other position returns 1. Each call scans the list.
        return position == channels.indexOf(selectedItem) ? ITEM_SELECTED : ITEM_DEFAULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelHolder channelHolder = (ChannelHolder) holder;
        // Uses the same test as getItemViewType, so the logo tint always matches the layout the
        // holder was built with.
        channelHolder.fill(channels.get(position), position, mOnItemClickListener, position == channels.indexOf(selectedItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int itemId = (viewType == ITEM_SELECTED) ? R.layout.item_channel_selected : R.layout.item_channel;
        return new ChannelHolder(inflater.inflate(itemId, parent, false));
    }

    public void setData(List<EPGChannel> data) {
        channels.clear();
        if (data != null) {
            channels.addAll(data);
        }
    }

    public void setSelectedItem(EPGChannel selectedItem) {
        this.selectedItem = selectedItem;
        // Every row is rebound because both the old and the new selected rows change view type.
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface OnChannelClickListener {
        void onItemClick(int position);
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {

        private TextView body;
        private ImageView channelLogo;
        private TextView label;
        private ViewSwitcher status;
        private TextView episodeTitle;
        private ProgramTimeLineControl timeLineControl;

        /**
         * SRC_ATOP paints white only over the logo's opaque pixels, which turns the logo into a
         * white silhouette on the selected row.
         */
        private ColorFilter colorFilterSelected;

        public ChannelHolder(View itemView) {
            super(itemView);
            colorFilterSelected =
                    new PorterDuffColorFilter(ContextCompat.getColor(itemView.getContext(), android.R.color.white),
                            PorterDuff.Mode.SRC_ATOP);
            channelLogo = (ImageView) itemView.findViewById(R.id.channelLogo);
            label = (TextView) itemView.findViewById(R.id.label);
            status = (ViewSwitcher) itemView.findViewById(R.id.view_switcher);
            episodeTitle = (TextView) itemView.findViewById(R.id.episodeTitle);
            timeLineControl = (ProgramTimeLineControl) itemView.findViewById(R.id.timeLineControl);
        }

        /**
         * Binds one row; isSelected decides only the logo tint, because the layout was already
         * chosen by view type.
         */
        public void fill(final EPGChannel channel, final int position, final OnChannelClickListener listener, final boolean isSelected) {
            ChannelEvent event = channel.getNowEvent();
            // Falls back to the channel name when there is no current event or its title is empty.
            label.setText(event != null && !TextUtils.isEmpty(event.getTitle()) ? event.getTitle() : channel.getName());
            episodeTitle.setText(event != null && !TextUtils.isEmpty(event.getCategoryName()) ? event.getCategoryName() : "");
            // The timeline is shown and started only when both UTC bounds are positive; INVISIBLE
            // keeps its space in the layout.
            timeLineControl.setVisibility(event != null && event.getStartutc() > 0 && event.getEndutc() > 0 ? View.VISIBLE : View.INVISIBLE);
            if (event != null && event.getStartutc() > 0 && event.getEndutc() > 0) {
                timeLineControl.setData(true, event.getStartutc(), event.getEndutc());
                timeLineControl.start(true);
            }

            // The badge appears only when isMena is false and an event exists: child 0 for live,
            // child 1 for replay, and live wins if both flags are set.
            if (!AppHelper.isMena() && event != null) {
                if (event.isLive()) {
                    status.setVisibility(View.VISIBLE);
                    status.setDisplayedChild(0);
                } else if (event.isReplay()) {
                    status.setVisibility(View.VISIBLE);
                    status.setDisplayedChild(1);
                } else {
                    status.setVisibility(View.INVISIBLE);
                }
            } else {
                status.setVisibility(View.INVISIBLE);
            }

            final Context context = itemView.getContext();
            // Casts the application context, so the app's Application class must be
            // MelsazaApplication with its init data already loaded.
            final ChannelsMapping mapping = ((MelsazaApplication) context.getApplicationContext()).getInit().channelMappingItem;
            // If the logo fails to load, Glide shows the toolbar logo instead.
            RequestOptions options = new RequestOptions().error(R.drawable.ic_bein_toolbar_logo);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(mapping.getChannelEPGLogoBySSOId(channel.getIdChannel()));
            requestBuilder.apply(options);
            // A drawable Glide hands back may already carry a tint from an earlier selected bind,
            // so the filter is cleared before the tint is decided.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on and show the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    Drawable currentDrawable = resource.getCurrent();
                    currentDrawable.clearColorFilter();
                    // The tint is added only when the mapping allows painting this channel's icon
                    // and the row is selected.
                    if (mapping.canPaintIconBySSOId(channel.getIdChannel()) && isSelected)
                        currentDrawable.setColorFilter(colorFilterSelected);
                    channelLogo.setImageDrawable(currentDrawable);
                    // Returning true tells Glide the drawable is already set, so it does not set
                    // it again without the filter.
                    return true;
                }
            });
            requestBuilder.into(channelLogo);
            // The position is captured when the row is bound; since every click rebinds all rows,
            // handlers are refreshed after each selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the selection here instead of through setSelectedItem, then tracks the
                    // choice by channel name before rebinding and calling the listener.
                    selectedItem = channels.get(position);
                    AnalyticsHelper.initTracker(context, context.getString(R.string.ga_section_channel_piker_open, selectedItem.getName()));
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });
        }
    }
}
