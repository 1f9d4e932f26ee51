/*
 * Provider for the soon-events widget and base class of LiveEventService. onUpdate rebuilds every
 * widget of getServiceClass() through fillWidget, which sets the main info, binds the grid to
 * SoonFlipperService and installs a per-widget click template. onRefresh only notifies the grid,
 * so the flipper factory reloads its data.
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

public class SoonEventService extends AbsWidgetProvider {

    protected RemoteViews fillWidget(@NonNull final Context context,
                                     @NonNull final AppWidgetManager appWidgetManager,
                                     final int appWidgetId) {
        final RemoteViews widget = new RemoteViews(context.getPackageName(), getLayoutId());
        // A false result ends the build early and leaves the grid unbound.
        if (!WidgetViewsDirector.setMainInfo(context, appWidgetManager, widget, appWidgetId, getClass())) {
            return widget;
        }
        final Intent serviceIntent = new Intent(context, SoonFlipperService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the intent's own URI as data makes the adapter intent unique per widget, so each
        // widget gets its own factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        widget.setRemoteAdapter(R.id.widget_grid, serviceIntent);
        widget.setEmptyView(R.id.widget_grid, R.id.widget_empty_grid);

        final Intent clickIntentTemplate = new Intent(context, SoonEventService.class);
        clickIntentTemplate.setAction(WidgetViewsDirector.ACTION_CHANNEL_CLICKED);
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code appWidgetId keeps a separate PendingIntent per widget, and the mutable flag
        // lets fill-in intents add extras.
        widget.setPendingIntentTemplate(
                R.id.widget_grid,
                PendingIntent.getBroadcast(context, appWidgetId, clickIntentTemplate, PendingIntent.FLAG_MUTABLE)
        );

        appWidgetManager.updateAppWidget(appWidgetId, widget);
        return widget;
    }

    @Override
    protected int getLayoutId() {
        return LocaleHelper.isMenaArabic() ? R.layout.widget_soon_events_arabic : R.layout.widget_soon_events;
    }

    /**
     * Overridden by LiveEventService so that fillWidgetsInfo targets that class's widgets.
     */
    protected Class getServiceClass() {
        return SoonEventService.class;
    }

    protected void fillWidgetsInfo(@NonNull final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appWidgets[] = WidgetViewsDirector.getWidgetIds(context, getServiceClass());
        // With no placed widgets there is nothing to fill.
        if (appWidgets == null || appWidgets.length <= 0) {
            return;
        }
        for (int appWidgetId : appWidgets) {
            fillWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    protected void onRefresh(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        // Triggers onDataSetChanged in the factory bound to this widget's grid.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_grid);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The given ids are ignored; every id of getServiceClass() is refilled instead.
        fillWidgetsInfo(context);
    }
}
