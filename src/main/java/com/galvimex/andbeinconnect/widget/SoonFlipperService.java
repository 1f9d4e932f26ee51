/*
 * RemoteViewsService feeding the soon-events widget grid. A GridRemoteViewsFactory per widget
 * reloads in onDataSetChanged, with progress broadcasts to SoonEventService before and after the
 * load. It fetches channels, keeps those listed in the init's widget channel configuration, and
 * takes each kept channel's now event as a row. getViewAt renders title, synopsis, time range,
 * logo and a click fill-in intent from these rows, looking channels up in the mChannels list
 * filled during the load.
 */
package com.galvimex.andbeinconnect.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.NonNull;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.config.WidgetEpgChannels;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SoonFlipperService extends RemoteViewsService {

    /**
     * Static and shared between factories; every format call synchronizes on it because
     * SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    public static final String LAYOUT_ID_PARAMETER = "ptv.bein.ui.layout_id_parameter";

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // -1 when absent, so getViewAt falls back to the locale's item layout.
        int layoutId = intent.getIntExtra(LAYOUT_ID_PARAMETER, -1);
        return new GridRemoteViewsFactory(getApplicationContext(), appWidgetId, layoutId);
    }

    private class GridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        private ArrayList<EPGChannel> mChannels;
        private int mAppWidgetId;
        private Context mContext;
        private int mLayoutId;
        private List<ChannelEvent> mWidgetItems = new ArrayList<>();
        private ChannelsMapping mMapping;
        private int mImageSize;

        GridRemoteViewsFactory(@NonNull final Context context, int appWidgetId, int layoutId) {
            mContext = context;
            mAppWidgetId = appWidgetId;
            mLayoutId = layoutId;
        }

        @Override
        public RemoteViews getViewAt(final int position) {
            // If the position is past the list, an empty item layout is returned instead of
            // throwing.
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    mLayoutId > 0 ? mLayoutId : getItemLayout());

            if (mWidgetItems.size() > position) {
                final ChannelEvent event = mWidgetItems.get(position);
                rv.setTextViewText(R.id.widget_title, event.getTitle());
                rv.setTextViewText(R.id.widget_description, event.getSynopsis());

                // A zero start time leaves the time text unset.
                if (event.getStartutc() != 0) {
                    final long startTime = event.getStartutc();
                    final long endTime = event.getEndutc();
                    final String timeText;
                    synchronized (DATE_FORMAT) {
                        // Epoch milliseconds formatted in the default time zone, for example
                        // "09:00 - 10:30".
                        timeText = DATE_FORMAT.format(startTime) + " - " + DATE_FORMAT.format(endTime);
                    }
                    rv.setTextViewText(R.id.widget_time, timeText);
                }

                // Errors, including a null mMapping, are logged and the row keeps no logo.
                try {
                    Bitmap bitmap = ImageHelper.loadBitmap(mMapping.getChannelEPGLogoBySSOId(event.getIdChannel()), mImageSize, mImageSize);
                    rv.setBitmap(R.id.widget_image, "setImageBitmap", bitmap);
                } catch (Exception e) {
                    Log.e(SoonFlipperService.class.getSimpleName(), "Error load bitmap", e);
                }

                final EPGChannel channel = getChannelByEvent(event);
                // Only rows whose channel is in mChannels get a click fill-in.
                if (channel != null) {
                    Intent fillInIntent = new Intent();
                    fillInIntent.putExtra(WidgetViewsDirector.PARAM, (Parcelable) channel);
                    fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    rv.setOnClickFillInIntent(R.id.event_parent, fillInIntent);
                }
            }

            return rv;
        }

        @Override
        public int getCount() {
            return mWidgetItems != null ? mWidgetItems.size() : 0;
        }

        @Override
        public int getViewTypeCount() {
            // One view type, since the layout depends on the extra or the locale and not on the
            // row.
            return 1;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null uses the host's default loading view.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            // Position serves as the id, so ids hold only until the next reload.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            if (MelsazaApplication.getInstance().getInit() != null) {
                // mMapping stays null when init is absent.
                mMapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
            }
            mImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.widget_image_channel);
        }

        @Override
        public void onDestroy() {

        }

        @SuppressLint("CheckResult")
        @Override
        public void onDataSetChanged() {
            // The host calls this off the main thread, so the blocking fetch below is permitted.
            sendIntent(WidgetViewsDirector.ACTION_SHOW_PROGRESS);

            // Both lists are reused and emptied first, so a skipped or failed load leaves an empty
            // grid rather than stale rows.
            if (mChannels != null) {
                mChannels.clear();
            } else {
                mChannels = new ArrayList<>();
            }
            if (mWidgetItems != null) {
                mWidgetItems.clear();
            } else {
                mWidgetItems = new ArrayList<>();
            }

            // An empty or null base URL skips loading, and the grid then shows its empty view.
            if (!TextUtils.isEmpty(AppHelper.getBaseUrl())) {
                // Request errors become an empty list instead of an exception.
                List<EPGChannel> channels = BeinApi.getTucanoApiManager().getChannels(true).onErrorResumeNext(Single.just(new ArrayList<>())).blockingGet();
                // Needs both init and its widget channel configuration; without either, no rows
                // load.
                if (channels != null && MelsazaApplication.getInstance().getInit() != null && MelsazaApplication.getInstance().getInit().widgetEpgChannels != null) {
                    WidgetEpgChannels widgetEpgChannels = MelsazaApplication.getInstance().getInit().widgetEpgChannels;
                    for (EPGChannel channel : channels) {
                        // Example: if the configuration lists channels 3 and 7, only those two are
                        // kept, in the order the API returned them, giving at most two rows.
                        if (widgetEpgChannels.isContainsChannel(channel.getIdChannel())) {
                            mChannels.add(channel);

                            // A kept channel without a now event stays in mChannels for lookups
                            // but adds no row.
                            if (channel.getNowEvent() != null) {
                                mWidgetItems.add(channel.getNowEvent());
                            }
                        }
                    }
                }
            }

            // Sent even when nothing loaded, so the progress indicator is always hidden
            // afterwards.
            sendIntent(WidgetViewsDirector.ACTION_HIDE_PROGRESS);
        }

        /**
         * Returns the first channel with the event's channel id, or null.
         */
        private EPGChannel getChannelByEvent(final ChannelEvent event) {
            for (EPGChannel channel : mChannels) {
                if (channel.getIdChannel() == event.getIdChannel()) {
                    return channel;
                }
            }
            return null;
        }

        private int getItemLayout() {
            // Arabic item layout when the MENA Arabic locale is active.
            return LocaleHelper.isMenaArabic() ? R.layout.widget_grid_item_arabic : R.layout.widget_grid_item;
        }

        private Calendar getCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }

        /**
         * Explicit broadcast to SoonEventService with a one-element id array; AbsWidgetProvider
         * updates only index 0.
         */
        private void sendIntent(String action) {
            Intent progressIntent = new Intent(SoonFlipperService.this, SoonEventService.class);
            progressIntent.setAction(action);
            progressIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
            sendBroadcast(progressIntent);
        }
    }
}
