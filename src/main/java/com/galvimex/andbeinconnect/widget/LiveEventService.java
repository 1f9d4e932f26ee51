/*
 * Live-events widget provider that reuses SoonEventService's update and refresh flow. It binds the
 * grid to LiveFlipperService, routes item clicks back to itself and picks the live layouts.
 */
package com.galvimex.andbeinconnect.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

public class LiveEventService extends SoonEventService {

    @Override
    protected Class getServiceClass() {
        return LiveEventService.class;
    }

    @Override
    protected RemoteViews fillWidget(@NonNull final Context context,
                                     @NonNull final AppWidgetManager appWidgetManager,
                                     final int appWidgetId) {
        final RemoteViews widget = new RemoteViews(context.getPackageName(), getLayoutId());
        // When setMainInfo returns false, the widget is returned without an adapter or click
        // template, and no updateAppWidget is issued here.
        if (!WidgetViewsDirector.setMainInfo(context, appWidgetManager, widget, appWidgetId, LiveEventService.class)) {
            return widget;
        }
        final Intent serviceIntent = new Intent(context, LiveFlipperService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Storing the intent's own URI as its data makes the adapter intent differ per widget id,
        // because extras alone do not distinguish intents; without it, widgets could share one
        // factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        widget.setRemoteAdapter(R.id.widget_grid, serviceIntent);
        widget.setEmptyView(R.id.widget_grid, R.id.widget_empty_grid);

        final Intent clickIntentTemplate = new Intent(context, LiveEventService.class);
        clickIntentTemplate.setAction(WidgetViewsDirector.ACTION_CHANNEL_CLICKED);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        // Using appWidgetId as the request code keeps one PendingIntent per widget; FLAG_MUTABLE
        // lets each row's fill-in intent add the channel and widget id.
        widget.setPendingIntentTemplate(
                R.id.widget_grid,
                PendingIntent.getBroadcast(context, appWidgetId, clickIntentTemplate, PendingIntent.FLAG_MUTABLE)
        );

        appWidgetManager.updateAppWidget(appWidgetId, widget);
        return widget;
    }

    @Override
    protected int getLayoutId() {
        // Arabic layout when the MENA Arabic locale is active.
        return LocaleHelper.isMenaArabic() ? R.layout.widget_live_events_arabic : R.layout.widget_live_events;
    }
}
