/*
 * Base widget provider that turns custom broadcast actions into view work for the event widgets.
 * Static helpers send explicit REFRESH_ALL or UPDATE_ALL broadcasts to both the SoonEventService
 * and LiveEventService providers. Each provider's onReceive then looks up its own widget ids and
 * calls either onRefresh per widget or onUpdate for all of them. The flipper services send
 * SHOW_PROGRESS, HIDE_PROGRESS and APAC_REGION broadcasts with a one-element id array, and these
 * are applied here as partial updates on a fresh RemoteViews built from getLayoutId. Channel
 * clicks arrive through the grid's click template and open HomeActivity.
 */
package com.galvimex.andbeinconnect.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;

public abstract class AbsWidgetProvider extends AppWidgetProvider {

    /**
     * Explicit component intents reach each provider class directly, so only widgets of that class
     * react; both classes get the same action.
     */
    public static void refreshAllWidgets(@NonNull final Context context) {
        final Intent soonIntent = new Intent(context, SoonEventService.class);
        soonIntent.setAction(WidgetViewsDirector.ACTION_REFRESH_ALL);
        context.sendBroadcast(soonIntent);

        final Intent liveIntent = new Intent(context, LiveEventService.class);
        liveIntent.setAction(WidgetViewsDirector.ACTION_REFRESH_ALL);
        context.sendBroadcast(liveIntent);
    }

    /**
     * Unlike refreshAllWidgets, which only asks the grids to reload their data, this makes each
     * provider rebuild its whole RemoteViews through onUpdate.
     */
    public static void updateAllWidgets(@NonNull final Context context) {
        final Intent soonIntent = new Intent(context, SoonEventService.class);
        soonIntent.setAction(WidgetViewsDirector.ACTION_UPDATE_ALL);
        context.sendBroadcast(soonIntent);

        final Intent liveIntent = new Intent(context, LiveEventService.class);
        liveIntent.setAction(WidgetViewsDirector.ACTION_UPDATE_ALL);
        context.sendBroadcast(liveIntent);
    }

    /**
     * Called once per widget id; subclasses decide what a refresh does to that widget.
     */
    protected abstract void onRefresh(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId);

    protected abstract int getLayoutId();

    @Override

    public void onReceive(final Context context, final Intent intent) {
        final String actionReceived = intent.getAction();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A null action maps to the empty string, which matches no case, so such an intent only
        // reaches super.onReceive.
        switch (actionReceived != null ? actionReceived : "") {
            case WidgetViewsDirector.ACTION_REFRESH:
                // A missing id extra yields 0 here.
                onRefresh(context, appWidgetManager, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
                break;
            case WidgetViewsDirector.ACTION_REFRESH_ALL:
                // getClass() gives the runtime subclass, so the lookup returns only ids bound to
                // the provider that received the broadcast.
                final int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
                for (final int appWidgetId : widgetIds) {
                    onRefresh(context, appWidgetManager, appWidgetId);
                }
                break;
            case WidgetViewsDirector.ACTION_UPDATE_ALL:
                onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
                // Returns instead of breaking, so super.onReceive is skipped for this action.
                return;
            case WidgetViewsDirector.ACTION_CHANNEL_CLICKED:
                final EPGChannel channel = intent.getParcelableExtra(WidgetViewsDirector.PARAM);
                final Intent launchIntent = new Intent(context, HomeActivity.class);
                launchIntent.putExtra("redirect_channel", (Parcelable) channel);
                // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
                // replaces any existing task, so HomeActivity starts fresh with the redirect
                // channel.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)));
                context.startActivity(launchIntent);
                break;
            case WidgetViewsDirector.ACTION_SHOW_PROGRESS: {
                int widgetId[] = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                RemoteViews widget = new RemoteViews(context.getPackageName(), getLayoutId());
                WidgetViewsDirector.startProgress(context, widget);
                // A partial update changes only the progress views and keeps the adapter and click
                // template set by the full update. Only index 0 is read, and sendIntent in the
                // flipper services sends a single id.
                appWidgetManager.partiallyUpdateAppWidget(widgetId[0], widget);
                break;
            }
            case WidgetViewsDirector.ACTION_HIDE_PROGRESS: {
                int widgetId[] = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                RemoteViews widget = new RemoteViews(context.getPackageName(), getLayoutId());
                WidgetViewsDirector.hideProgress(context, widget);
                appWidgetManager.partiallyUpdateAppWidget(widgetId[0], widget);
                break;
            }
            case WidgetViewsDirector.ACTION_APAC_REGION: {
                int widgetId[] = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                RemoteViews widget = new RemoteViews(context.getPackageName(), getLayoutId());
                // Puts the widget into its empty-data state with the no-results text.
                WidgetViewsDirector.checkEmptyData(context, widget, true, R.string.utils_no_results);
                appWidgetManager.partiallyUpdateAppWidget(widgetId[0], widget);
                break;
            }
        }
        // AppWidgetProvider dispatches the standard widget broadcasts (update, delete, enabled,
        // disabled, options) to their callbacks; the custom actions above have no callback there.
        super.onReceive(context, intent);
    }
}
