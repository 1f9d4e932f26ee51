/*
 * Shows one channel row of the schedule: an icon plus a horizontal list of events, where each
 * holder creates its own ScheduleItemAdapter. When the list stops scrolling, it snaps to a whole
 * item. It picks the last visible item if the latest drag moved right (dx > 0) and the first
 * visible item otherwise. While its view is attached, the holder listens on the default EventBus.
 * An EPGScrollEvent whose channel id equals channelId moves the list forward by one item.
 * channelId must be set during binding for those events to match.
 */
package com.galvimex.beinmaster.fragment.schedule.smile.adapters.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.fragment.schedule.smile.adapters.ScheduleItemAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleChannelHolder extends RecyclerView.ViewHolder {

    public ImageView channelIcon;
    public View channelParent;
    /**
     * Set by onScrolled to whether the latest horizontal delta was positive. Read once scrolling
     * goes idle to choose the snap target.
     */
    private boolean isLeft = false;
    public RecyclerView scheduleEventsList;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Assigned from outside, then compared with each EPGScrollEvent's channel id. Events for any
     * other channel are ignored.
     */
    public String channelId;
    public ScheduleItemAdapter scheduleItemAdapter;

    public ScheduleChannelHolder(View itemView, Activity activity) {
        super(itemView);

        channelIcon = (ImageView) itemView.findViewById(R.id.channelIcon);
        channelParent = itemView.findViewById(R.id.channelIconParent);

        scheduleEventsList = (RecyclerView) itemView.findViewById(R.id.scheduleEventsList);
        scheduleItemAdapter = new ScheduleItemAdapter(activity);
        scheduleEventsList.setAdapter(scheduleItemAdapter);
        linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        scheduleEventsList.setLayoutManager(linearLayoutManager);
        scheduleEventsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Computed once when the decoration is created: dimension m5 on tablets, m3 otherwise.
            int size = itemView.getContext().getResources().getDimensionPixelSize(AppHelper.isTablet() ? R.dimen.m5 : R.dimen.m3);

            @Override
            public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
                // The top and bottom checks use this holder's adapter position in its own parent
                // list, not the position of v. Only the first row gets a half-size top inset and
                // only the last row a half-size bottom inset; all others get a quarter. For
                // example, with size 20px the first row's top is 10 and the others' is 5.
                if (AppHelper.isTablet()) {
                    outRect.top = getAdapterPosition() == 0 ? size / 2 : size / 4;
                    outRect.bottom = getAdapterPosition() == parent.getAdapter().getItemCount() - 1 ? size / 2 : size / 4;

                    outRect.left = outRect.right = AppHelper.isTablet() ? size / 2 : size;
                } else {
                    // On phones every event gets a uniform half-size vertical inset and a
                    // full-size horizontal inset.
                    outRect.top = outRect.bottom = size / 2;

                    outRect.left = outRect.right = size;
                }
            }
        });
        scheduleEventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so snapping happens only after flings and
                // drags fully stop.
                if (newState == 0) {
                    int position;
                    if (isLeft) {
                        position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    } else {
                        position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                    // NO_POSITION comes back when nothing is visible, for example with an empty
                    // adapter, so no scroll is attempted.
                    if (position != RecyclerView.NO_POSITION) recyclerView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isLeft = (dx > 0);
            }
        });

        // Registering on attach and unregistering on detach limits events to rows on screen.
        // Because calls alternate, the holder is never registered twice, which EventBus rejects.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(ScheduleChannelHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ScheduleChannelHolder.this);
            }
        });

    }

    @Subscribe
    public void onEvent(EventBusHelper.EPGScrollEvent scrollEvent) {

        if (scrollEvent.getChannelId().equals(channelId)) {
            Log.d("EventBus", "Scroll");
            // Puts the item after the first visible one at the left edge with zero offset. For
            // example, first visible 3 becomes item 4 at the start. ScheduleItemHolder posts this
            // event when one of its events finishes.
            linearLayoutManager.scrollToPositionWithOffset(linearLayoutManager.findFirstVisibleItemPosition() + 1, 0);

        }
    }

}
