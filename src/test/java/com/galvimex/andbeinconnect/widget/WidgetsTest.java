package com.galvimex.andbeinconnect.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.AbsListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.galvimex.andbeinconnect.AppFlow;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.andbeinconnect.activity.SplashBeINAConnectActivity;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets as the launcher shows them, before and after the app's first start (MENA,
 * local backend).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<View> rows = new ArrayList<>();

    @Before
    public void setUp() {
        AppFlow.startBackend();
        PreferenceHelper.saveLatestRegion(Regions.MENA);
        PreferenceHelper.savePermanentRegion(Regions.MENA);
        PreferenceHelper.setRegion(context.getString(R.string.pref_region_val_mena));
        PreferenceHelper.setLanguage(context.getString(R.string.pref_language_val_en));
        PreferenceHelper.setLoadConfig(false);
    }

    @After
    public void tearDown() {
        AppFlow.closeAll();
    }

    private Intent next() {
        return AppFlow.nextStartedActivity();
    }

    /**
     * The app's first start: the splash loads the config and opens home.
     */
    private void firstStart() throws Exception {
        AppFlow.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppFlow.launch(home);
    }

    private int addWidget(Class<? extends AbsWidgetProvider> provider, int layout) {
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout);
    }

    private View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The rows the widget's list service gives, built the way the launcher asks for them (off its
     * main thread, which keeps running meanwhile).
     */
    private List<String> loadRows(Class<? extends RemoteViewsService> service, int widgetId) {
        Intent intent = new Intent(context, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service).create().get().onGetViewFactory(intent);
        factory.onCreate();
        List<RemoteViews> built = new ArrayList<>();
        Thread loader = new Thread(() -> {
            factory.onDataSetChanged();
            for (int i = 0; i < factory.getCount(); i++) {
                built.add(factory.getViewAt(i));
            }
        });
        loader.start();
        AppFlow.runUntil(() -> !loader.isAlive());
        rows.clear();
        List<String> titles = new ArrayList<>();
        for (RemoteViews row : built) {
            // marked as a list row, as the launcher's list adapter does, so its fill-in intent applies
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            View view = row.apply(context, new FrameLayout(context));
            rows.add(view);
            titles.add(text(view, R.id.widget_title));
        }
        return titles;
    }

    @Test
    public void soonAsksToStartTheAppThenShowsEachChannelsCurrentProgrammeAndItsHeaderOpensTheApp() throws Exception {
        int id = addWidget(SoonEventService.class, R.layout.widget_soon_events);
        View before = widget(id);
        assertEquals(View.GONE, before.findViewById(R.id.widget_parent).getVisibility());
        assertEquals(context.getString(R.string.widget_launch_app_message), text(before, R.id.loader_text));

        firstStart();
        // the system's next update of the placed widget (home's own update reaches another
        // instance of Robolectric's widget service, which keeps widgets per context)
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, SoonEventService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        View widget = AppFlow.runUntil(() -> widget(id).findViewById(R.id.widget_parent).getVisibility() == View.VISIBLE ? widget(id) : null);
        assertEquals(View.GONE, widget.findViewById(R.id.widget_empty).getVisibility());
        List<String> titles = loadRows(SoonFlipperService.class, id);
        assertEquals(titles.toString(), 3, titles.size());
        assertTrue(titles.toString(), titles.contains("Northbridge FC v Harbor City"));

        widget.findViewById(R.id.widget_header).performClick();
        assertEquals(SplashBeINAConnectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void liveShowsTheNextEventsAndARowOpensTheAppOnItsChannel() throws Exception {
        firstStart();
        int id = addWidget(LiveEventService.class, R.layout.widget_live_events);

        List<String> titles = loadRows(LiveFlipperService.class, id);
        assertFalse(titles.isEmpty());
        assertTrue(titles.toString(), titles.size() <= 5);
        assertFalse(titles.toString(), titles.contains("Northbridge FC v Harbor City"));

        // the launcher shows the rows in the widget's grid; a tap fills its click template with the row's intent
        AbsListView grid = widget(id).findViewById(R.id.widget_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rows.get(position);
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1600);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = next();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        EPGChannel channel = opened.getParcelableExtra("redirect_channel");
        assertTrue(channel.getIdChannel() > 0);
        HomeActivity home = AppFlow.launch(opened);
        assertEquals(R.id.radioVideos, ((RadioGroup) home.findViewById(R.id.radioGroupMenu)).getCheckedRadioButtonId());

        // refresh asks this widget's rows again
        widget(id).findViewById(R.id.widget_refresh).performClick();
        Intent refresh = AppFlow.runUntil(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("ptv.bein.ui.widget_refresh".equals(sent.getAction())) {
                    return sent;
                }
            }
            return null;
        });
        assertEquals(id, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
