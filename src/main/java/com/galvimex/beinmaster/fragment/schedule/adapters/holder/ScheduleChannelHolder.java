/*
 * Hosts one channel row, made of an icon and a horizontal list of that channel's events with its
 * own adapter, layout manager and spacing decoration. When scrolling stops, the list snaps to a
 * card, using the direction of the last scroll step. While attached to the window, the row listens
 * on the default EventBus and moves forward one card when a scroll event carries its channel id.
 */
package com.galvimex.beinmaster.fragment.schedule.adapters.holder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.fragment.schedule.adapters.ScheduleItemAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleChannelHolder extends RecyclerView.ViewHolder {
    public ImageView channelIcon;
    public View channelParent;
    public RecyclerView scheduleEventsList;
    public ScheduleItemAdapter scheduleItemAdapter;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Matched against incoming scroll events. This public field is never assigned in this class.
     */
    public String channelId;

    /**
     * Shared by the two scroll callbacks: true when the latest onScrolled had a positive dx.
     */
    private boolean isLeft = false;
    private RecyclerView.ItemDecoration itemDecoration;

    public ScheduleChannelHolder(View itemView, Activity mActivity) {
        super(itemView);
        channelIcon = (ImageView) itemView.findViewById(R.id.channelIcon);
        channelParent = itemView.findViewById(R.id.channelIconParent);
        scheduleEventsList = (RecyclerView) itemView.findViewById(R.id.scheduleEventsList);
        scheduleItemAdapter = new ScheduleItemAdapter(mActivity);
        scheduleEventsList.setAdapter(scheduleItemAdapter);

        linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        scheduleEventsList.setLayoutManager(linearLayoutManager);
        // The content build and the connect build pad their event cards differently.
        // The decoration is rebuilt on attach, once the row's adapter position is known.
        itemDecoration = AppHelper.isContentBuild() ? new ContentChannelDecorator(getAdapterPosition()) : new ConnectChannelDecorator(getAdapterPosition());
        // Before binding, getAdapterPosition returns NO_POSITION (-1), so this first decoration
        // never gets the position-0 edge.
        scheduleEventsList.addItemDecoration(itemDecoration);
        scheduleEventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a positive-dx scroll snaps to the last visible card and
                // any other scroll to the first. With cards 2 to 4 showing after a negative-dx
                // scroll, the list goes to 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int scrollToItemPosition;
                    if (isLeft) {
                        scrollToItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    } else {
                        scrollToItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                    // NO_POSITION comes back when no card is laid out, so there is nothing to snap
                    // to.
                    if (scrollToItemPosition != RecyclerView.NO_POSITION) {
                        recyclerView.smoothScrollToPosition(scrollToItemPosition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isLeft = (dx > 0);
            }
        });
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The old decoration is removed first, since adding without removing would stack
                // offsets on every reattach.
                scheduleEventsList.removeItemDecoration(itemDecoration);
                itemDecoration = AppHelper.isContentBuild() ? new ContentChannelDecorator(getAdapterPosition()) : new ConnectChannelDecorator(getAdapterPosition());
                scheduleEventsList.addItemDecoration(itemDecoration);
                // This registration is balanced by the unregister on detach. greenrobot EventBus
                // throws if the same subscriber registers twice, and detached rows receive no
                // scroll events.
                EventBus.getDefault().register(ScheduleChannelHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBus.getDefault().unregister(ScheduleChannelHolder.this);
            }
        });
    }

    @Subscribe
    public void onEvent(EventBusHelper.EPGScrollEvent channelScroll) {
        // Posted by ScheduleItemHolder when a program ends. This puts the card after the first
        // visible one at offset 0: if card 3 is first visible, card 4 moves to the left edge.
        if (channelScroll.getChannelId().equals(this.channelId)) {
            Log.d("EventBus", "Scroll");
            linearLayoutManager.scrollToPositionWithOffset(linearLayoutManager.findFirstVisibleItemPosition() + 1, 0);
        }
    }
}
