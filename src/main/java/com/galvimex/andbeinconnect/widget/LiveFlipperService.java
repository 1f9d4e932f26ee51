/*
 * RemoteViewsService feeding the live-events widget grid. Each widget's adapter intent creates a
 * ListRemoteViewsFactory that holds the widget id, and onCreate reads the channel logo mapping and
 * the image size. onDataSetChanged is triggered by notifyAppWidgetViewDataChanged from the
 * provider's onRefresh; it fetches channels and events, filters and sorts them, and caps them at
 * COUNT. getViewAt then renders one event per row. Progress and APAC-region state go back to
 * LiveEventService as broadcasts rather than being set directly.
 */
package com.galvimex.andbeinconnect.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.NonNull;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class LiveFlipperService extends RemoteViewsService {

    /**
     * Shared across all factories and threads; SimpleDateFormat is not thread-safe, so every use
     * synchronizes on it.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    public static final String LAYOUT_ID_PARAMETER = "ptv.bein.ui.layout_id_parameter";

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // -1 means no fixed layout, so getViewAt picks one per event through getItemLayout.
        int layoutId = intent.getIntExtra(LAYOUT_ID_PARAMETER, -1);
        return new ListRemoteViewsFactory(getApplicationContext(), appWidgetId, layoutId);
    }

    private class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        /**
         * Upper bound on the rows shown, also passed to the event list request.
         */
        private static final int COUNT = 5;
        private int mAppWidgetId;
        private Context mContext;
        private int mLayoutId;
        private List<ChannelEvent> mWidgetItems = new ArrayList<>();
        private List<EPGChannel> mChannels;
        private ChannelsMapping mMapping;
        private int mImageSize;

        ListRemoteViewsFactory(@NonNull final Context context, final int appWidgetId, int layoutId) {
            mContext = context;
            mAppWidgetId = appWidgetId;
            mLayoutId = layoutId;
        }

        @Override
        public RemoteViews getViewAt(final int position) {
            // Positions come from the adapter and stay below getCount.
            final ChannelEvent event = mWidgetItems.get(position);

            // Example: with no layout extra, a replay event gets widget_live_item_replay.
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    mLayoutId > 0 ? mLayoutId : getItemLayout(event));
            rv.setTextViewText(R.id.widget_title, event.getTitle());
            rv.setTextViewText(R.id.widget_description, event.getSynopsis());

            // A zero start time leaves the time view unchanged.
            if (event.getStartutc() != 0) {
                final long startTime = event.getStartutc();
                final long endTime = event.getEndutc();
                final String timeText;
                synchronized (DATE_FORMAT) {
                    // format receives epoch milliseconds in the default time zone, so an event
                    // from 20:00 to 21:45 shows "20:00 - 21:45".
                    timeText = DATE_FORMAT.format(startTime) + " - " + DATE_FORMAT.format(endTime);
                }
                rv.setTextViewText(R.id.widget_time, timeText);
            }

            // Any failure, including a null mMapping when init was absent at onCreate, is logged,
            // and the row shows without a logo.
            try {
                Bitmap bitmap = ImageHelper.loadBitmap(mMapping.getChannelEPGLogoBySSOId(event.getIdChannel()), mImageSize, mImageSize);
                rv.setBitmap(R.id.widget_image, "setImageBitmap", bitmap);
            } catch (Exception e) {
                Log.e(SoonFlipperService.class.getSimpleName(), "Error load bitmap", e);
            }

            final EPGChannel channel = getChannelByEvent(event);
            // Without a matching channel the row gets no fill-in intent, so clicking it sends
            // nothing.
            if (channel != null) {
                Intent fillInIntent = new Intent();
                fillInIntent.putExtra(WidgetViewsDirector.PARAM, (Parcelable) channel);
                fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // Merged into the provider's click template; AbsWidgetProvider reads PARAM to open
                // the channel.
                rv.setOnClickFillInIntent(R.id.event_parent, fillInIntent);
            }

            return rv;
        }

        @Override
        public int getCount() {
            return mWidgetItems != null ? mWidgetItems.size() : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the three layouts getItemLayout can return.
            return 3;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            // Ids are positions, so they hold only within one loaded data set.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            if (MelsazaApplication.getInstance().getInit() != null) {
                // Without init, mMapping stays null and logo loading fails per row.
                mMapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
            }
            mImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.widget_image_channel);
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onDataSetChanged() {
            // In the APAC region the widget is switched to the no-results state, nothing is
            // loaded, and mWidgetItems keeps its previous contents.
            if (AppHelper.isApacRegion()) {
                sendIntent(WidgetViewsDirector.ACTION_APAC_REGION);
                return;
            }

            // The host runs this on a binder thread where blocking is allowed, hence the
            // blockingGet calls between the show and hide progress broadcasts.
            sendIntent(WidgetViewsDirector.ACTION_SHOW_PROGRESS);

            if (AppHelper.getBaseUrl() != null) {
                // Request errors become an empty channel list instead of an exception.
                mChannels = BeinApi.getTucanoApiManager().getChannels(false).onErrorResumeNext(Single.just(new ArrayList<>())).blockingGet();
                ArrayList<Integer> list = new ArrayList<>();
                for (EPGChannel channel : mChannels) {
                    list.add(channel.getIdChannel());
                }

                // round the current time to the nearest ten minutes
                Calendar startCalendar = Calendar.getInstance(Locale.ENGLISH);
                // Rounds to the nearest ten minutes. For example, 14:34 gives (34+5)/10*10 = 30,
                // and 14:57 gives 60, which the lenient Calendar rolls over to 15:00.
                startCalendar.set(Calendar.MINUTE, ((startCalendar.getTime().getMinutes() + 5) / 10) * 10);
                startCalendar.set(Calendar.MILLISECOND, 0);
                startCalendar.set(Calendar.SECOND, 0);

                List<ChannelEvent> widgetItems = BeinApi.getTucanoApiManager().getChannelsEventList(mChannels, startCalendar, -5, COUNT).blockingGet();
                final Calendar currentTime = Calendar.getInstance(Locale.ENGLISH);

                ListIterator<ChannelEvent> iterator = widgetItems.listIterator();
                while (iterator.hasNext()) {
                    ChannelEvent event = iterator.next();
                    long endTime = event.getEndutc();
                    // Drops events already over, placeholder entries and, outside France, live
                    // events.
                    if (currentTime.getTime().getTime() > endTime
                            || event.getTitle().equalsIgnoreCase("No Event Scheduled")
                            || (!AppHelper.isFrance() && event.isLive())) {
                        iterator.remove();
                    }
                }

                // Sorts in ascending order of start time.
                Collections.sort(widgetItems, (o1, o2) -> {
                    String aStart = String.valueOf(o1.getStartutc());
                    String bStart = String.valueOf(o2.getStartutc());
                    return Long.valueOf(aStart).compareTo(Long.valueOf(bStart));
                });
                // Cleared only once the new list is ready, so a null base URL keeps the old items.
                mWidgetItems.clear();

                // Keeps the first COUNT (5) events after sorting.
                for (ChannelEvent item : widgetItems) {
                    mWidgetItems.add(item);
                    if (mWidgetItems.size() >= COUNT) {
                        break;
                    }
                }
            }

            sendIntent(WidgetViewsDirector.ACTION_HIDE_PROGRESS);
        }

        /**
         * Linear search by channel id; the first match wins.
         */
        private EPGChannel getChannelByEvent(final ChannelEvent event) {
            for (EPGChannel channel : mChannels) {
                if (channel.getIdChannel() == event.getIdChannel()) {
                    return channel;
                }
            }
            return null;
        }

        /**
         * Replay takes precedence over live; any other event uses the grid item layout.
         */
        private int getItemLayout(final ChannelEvent event) {
            if (event.isReplay()) {
                return R.layout.widget_live_item_replay;
            } else if (event.isLive()) {
                return R.layout.widget_live_item;
            } else {
                return R.layout.widget_grid_item;
            }
        }

        /**
         * Targets the provider explicitly with a one-element id array, which AbsWidgetProvider
         * reads at index 0.
         */
        private void sendIntent(String action) {
            Intent progressIntent = new Intent(LiveFlipperService.this, LiveEventService.class);
            progressIntent.setAction(action);
            progressIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
            sendBroadcast(progressIntent);
        }
    }
}
