/*
 * Static helpers that widget providers share to build RemoteViews state: wiring click actions, and
 * switching between an empty or loading panel (widget_empty) and the content panel
 * (widget_parent). setMainInfo is the entry point for one widget instance. It wires the refresh
 * and header clicks, then checks whether configuration is loaded. If it is not, it shows a message
 * and pushes the views itself, returning false so the caller stops. If it is, it reveals the
 * content and returns true, and the caller must then fill in data and call updateAppWidget.
 */
package com.galvimex.andbeinconnect.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.SplashBeINAConnectActivity;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public class WidgetViewsDirector {

    /**
     * The intent action strings and the PARAM extra key are package-private so other widget
     * classes in this package can send and match them; within this class only ACTION_REFRESH is
     * used.
     */
    static final String ACTION_UPDATE_ALL = "ptv.bein.ui.widget_update_all";
    static final String ACTION_REFRESH_ALL = "ptv.bein.ui.widget_refresh_all";
    static final String ACTION_REFRESH = "ptv.bein.ui.widget_refresh";
    static final String ACTION_SHOW_PROGRESS = "ptv.bein.ui.widget_show_progress";
    static final String ACTION_HIDE_PROGRESS = "ptv.bein.ui.widget_hide_progress";
    static final String ACTION_CHANNEL_CLICKED = "ptv.bein.ui.widget_channel_clicked";
    static final String ACTION_APAC_REGION = "ptv.bein.ui.widget_apac_region";

    static final String PARAM = "ptv.bein.ui.widget_param";

    /**
     * With noData the spinner is hidden and the empty panel shows noDataMessage in place of
     * content. Otherwise the content is shown and loader_progress is left as it was.
     */
    protected static void checkEmptyData(Context context, RemoteViews remoteViews, boolean noData, int noDataMessage) {
        if (noData) {
            remoteViews.setViewVisibility(R.id.loader_progress, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_empty, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_parent, View.GONE);
            remoteViews.setTextViewText(R.id.loader_text, context.getString(noDataMessage));
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_parent, View.VISIBLE);
        }
    }

    /**
     * Returns the ids of every placed instance of the given provider class, which can be empty
     * when none is on the home screen.
     */
    protected static int[] getWidgetIds(@NonNull Context context, @NonNull Class widgetClass) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass));
    }

    /**
     * Matches the else branch of checkEmptyData, so loader_progress keeps whatever visibility
     * startProgress gave it.
     */
    protected static void hideProgress(Context context, RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widget_empty, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_parent, View.VISIBLE);
    }

    protected static boolean setMainInfo(@NonNull Context context, @NonNull AppWidgetManager manager, @NonNull RemoteViews views, int appWidgetId, Class widgetClass) {
        Intent updateIntent = new Intent(context, widgetClass);
        updateIntent.setAction(ACTION_REFRESH);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // appWidgetId doubles as the request code because PendingIntent matching ignores extras;
        // with one shared code, every widget would reuse the first widget's EXTRA_APPWIDGET_ID.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_header, PendingIntent.getActivity(context, appWidgetId, new Intent(context, SplashBeINAConnectActivity.class), PendingIntent.FLAG_IMMUTABLE));

        if (!PreferenceHelper.isLoadConfig()) {
            // Outside the APAC region the user is asked to launch the app, while APAC shows a
            // generic no-results text. The views are pushed here because the caller returns early
            // on false.
            checkEmptyData(context, views, true, !AppHelper.isApacRegion() ? R.string.widget_launch_app_message : R.string.utils_no_results);
            manager.updateAppWidget(appWidgetId, views);
            //message to load config
            return false;
        } else {
            checkEmptyData(context, views, false, R.string.utils_no_results);
            return true;
        }
    }

    /**
     * Shows the spinner and loading text inside the empty panel but does not hide widget_parent,
     * so callers pair this with hideProgress or checkEmptyData.
     */
    protected static void startProgress(Context context, RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.loader_progress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_empty, View.VISIBLE);
        remoteViews.setTextViewText(R.id.loader_text, context.getString(R.string.progress_loading));
    }
}
