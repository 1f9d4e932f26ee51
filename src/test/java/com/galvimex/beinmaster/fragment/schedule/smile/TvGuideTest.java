package com.galvimex.beinmaster.fragment.schedule.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.RtlTabLayout;

import com.galvimex.andbeinconnect.fragment.ConnectScheduleFragment;
import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.SportsTestSupport;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.fragment.schedule.ISelectedChannelHolder;
import com.galvimex.beinmaster.fragment.schedule.smile.adapters.ScheduleChannelAdapter;
import com.galvimex.beinmaster.view.ProgramTimeLineControl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class TvGuideTest {

    /** Stands for HomeActivity: its parent_container holds the tab, and it takes the tapped channel. */
    public static class Host extends AppCompatActivity implements ISelectedChannelHolder {
        EPGChannel channel;
        boolean liveShown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final FrameLayout parent = new FrameLayout(this);
            parent.setId(R.id.parent_container);
            setContentView(parent);
        }

        @Override
        public EPGChannel getChannel() {
            return channel;
        }

        @Override
        public void setChannel(EPGChannel channel) {
            this.channel = channel;
        }

        @Override
        public void showLiveScreen() {
            liveShown = true;
        }
    }

    private ActivityController<Host> controller;
    private Host host;
    private Fragment guide;
    private View root;

    private void open(int region) {
        SportsTestSupport.startBackendAndInit(region);
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        guide = ConnectScheduleFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.parent_container, guide).commitNow();
        root = host.findViewById(android.R.id.content);
        waitForDay(0);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The list of channel rows of the given day's page. */
    private RecyclerView page(int day) {
        for (Fragment f : guide.getChildFragmentManager().getFragments()) {
            if (f instanceof ScheduleItemFragment && f.getView() != null
                    && f.getArguments().getInt(ScheduleItemFragment.EVENT_SCHEDULE_POSITION) == day) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    private void waitForDay(int day) {
        SportsTestSupport.waitFor(() -> page(day) != null && page(day).getAdapter() != null
                && page(day).getAdapter().getItemCount() > 0 && page(day).getVisibility() == View.VISIBLE
                && !rows(day).get(0).isEmpty());
    }

    /** The programmes of each row of a day, as the page's adapter holds them. */
    private List<List<ChannelEvent>> rows(int day) {
        final ScheduleChannelAdapter adapter = (ScheduleChannelAdapter) page(day).getAdapter();
        final List<List<ChannelEvent>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(new ArrayList<>(adapter.getItem(i).getValue()));
        }
        return rows;
    }

    /** The cell of the programme on air in the first row. */
    private View liveCell() {
        final RecyclerView events = page(0).getChildAt(0).findViewById(R.id.scheduleEventsList);
        for (int i = 0; i < events.getChildCount(); i++) {
            if (events.getChildAt(i).findViewById(R.id.itemParent).isSelected()) {
                return events.getChildAt(i);
            }
        }
        throw new AssertionError("no programme on air");
    }

    /** Picks a category the phone way: the list slides up inside the activity's parent_container. */
    private void pickCategory(String label) {
        final View spinner = root.findViewById(R.id.categories_filter);
        ((ViewGroup) spinner.getParent()).getChildAt(1).performClick();
        SportsTestSupport.waitFor(() -> true);
        final RecyclerView list = host.findViewById(R.id.parent_container).findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText())) {
                list.getChildAt(i).performClick();
                waitForDay(0);
                return;
            }
        }
        throw new AssertionError("no category " + label);
    }

    private static Calendar midnight(int day) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, day);
        return c;
    }

    @Test
    public void guideShowsDaysHoursChannelsAndLiveProgress() {
        open(R.string.pref_region_val_mena);
        final RtlTabLayout days = root.findViewById(R.id.dayTabLayout);
        final RtlTabLayout hours = root.findViewById(R.id.hourTabLayout);
        assertEquals(7, days.getTabCount());
        assertEquals(24, hours.getTabCount());
        // MENA has no filter
        assertEquals(View.GONE, root.findViewById(R.id.epg_filter).getVisibility());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hours.getSelectedTabPosition());
        // day tab labels: today, then the day of month of each following day
        final Calendar day = Calendar.getInstance();
        for (int i = 1; i < 7; i++) {
            day.add(Calendar.DATE, 1);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)),
                    ((TextView) days.getTabAt(i).getCustomView().findViewById(R.id.text1)).getText().toString());
        }
        // six channels, the first one's row holds several programmes, the one on air marked
        final RecyclerView rows = page(0);
        assertEquals(6, rows.getAdapter().getItemCount());
        final RecyclerView events = rows.getChildAt(0).findViewById(R.id.scheduleEventsList);
        assertTrue(events.getAdapter().getItemCount() > 1);
        assertNotNull(liveCell());
    }

    @Test
    public void timeLineShowsStartEndAndProgressAndStopsWithTheGuide() {
        open(R.string.pref_region_val_mena);
        final long now = System.currentTimeMillis();
        ChannelEvent onAir = null;
        for (ChannelEvent event : rows(0).get(0)) {
            if (event.broadcastDate.getTime() <= now && now < event.broadcastDate.getTime() + event.duration * 1000L) {
                onAir = event;
            }
        }
        final long start = onAir.broadcastDate.getTime();
        final long end = start + onAir.duration * 1000L;
        final View timeLine = liveCell().findViewById(R.id.programTimeLineControl);
        final SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(host) ? "HH:mm" : "hh:mm a");
        assertEquals(format.format(start), ((TextView) timeLine.findViewById(R.id.fromTime)).getText().toString());
        assertEquals(format.format(end), ((TextView) timeLine.findViewById(R.id.tillTime)).getText().toString());
        // per mille of the programme gone by
        assertEquals((now - start) * 1000 / (end - start),
                ((ProgramTimeLineControl) timeLine).getProgressState(), 2);
        // its 1 s counter runs while the page lives, and stops when the guide closes
        assertTrue(EventBus.getDefault().isRegistered(timeLine));
        host.getSupportFragmentManager().beginTransaction().remove(guide).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(timeLine));
    }

    @Test
    public void tapOnChannelOpensItLive() {
        open(R.string.pref_region_val_mena);
        page(0).getChildAt(0).findViewById(R.id.channelIconParent).performClick();
        assertNotNull(host.channel);
        assertEquals(1001, host.channel.getIdChannel());
        assertTrue(host.liveShown);
    }

    @Test
    public void longTapOnProgrammeAddsItToTheCalendar() {
        open(R.string.pref_region_val_mena);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        final View cell = liveCell();
        final ProgramTimeLineControl timeLine = cell.findViewById(R.id.programTimeLineControl);
        cell.findViewById(R.id.itemParent).performLongClick();
        final ContentValues values = shadowOf(host.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertEquals(((TextView) cell.findViewById(R.id.titleEvent)).getText().toString(),
                values.getAsString(CalendarContract.Events.TITLE));
        assertEquals(timeLine.getmStartTime(), (long) values.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(timeLine.getmEndTime(), (long) values.getAsLong(CalendarContract.Events.DTEND));
        assertEquals(host.getString(R.string.title_added_calendar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterShowsOnlyLiveProgrammesOfTheChosenCategory() {
        open(R.string.pref_region_val_au);
        assertEquals(View.VISIBLE, root.findViewById(R.id.epg_filter).getVisibility());
        root.findViewById(R.id.live_filter).performClick();
        waitForDay(0);
        pickCategory("Football");
        boolean shown = false;
        for (List<ChannelEvent> row : rows(0)) {
            for (ChannelEvent event : row) {
                if (!event.isEmpty) {
                    assertTrue(event.live);
                    assertEquals("Football", event.categoryName);
                    shown = true;
                }
            }
        }
        assertTrue(shown);
        // no rugby at all: every row shows the placeholder cell
        pickCategory("Rugby");
        final RecyclerView rows = page(0);
        assertEquals(6, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            final RecyclerView events = rows.getChildAt(i).findViewById(R.id.scheduleEventsList);
            assertEquals(1, events.getAdapter().getItemCount());
            assertEquals(1, ((ViewSwitcher) events.getChildAt(0).findViewById(R.id.view_switcher)).getDisplayedChild());
        }
    }

    @Test
    public void filterMatchesTheEmissionsLabelAndAllBringsBackTheWholeDay() {
        open(R.string.pref_region_val_au);
        final List<List<ChannelEvent>> day = rows(0);
        pickCategory(host.getString(R.string.epg_filter_emissions));
        boolean shown = false;
        for (List<ChannelEvent> row : rows(0)) {
            for (ChannelEvent event : row) {
                if (!event.isEmpty) {
                    assertEquals("Emission", event.categoryName);
                    shown = true;
                }
            }
        }
        assertTrue(shown);
        pickCategory(host.getString(R.string.epg_filter_all));
        assertEquals(day, rows(0));
    }

    @Test
    public void dayTabLoadsThatDayAndHourTabScrollsToTheProgrammeOnAir() {
        open(R.string.pref_region_val_mena);
        final RtlTabLayout days = root.findViewById(R.id.dayTabLayout);
        final RtlTabLayout hours = root.findViewById(R.id.hourTabLayout);
        ((View) days.getTabAt(1).getCustomView().getParent()).performClick();
        waitForDay(1);
        final long from = midnight(1).getTimeInMillis();
        final long to = midnight(2).getTimeInMillis();
        for (List<ChannelEvent> row : rows(1)) {
            for (ChannelEvent event : row) {
                assertTrue(event.broadcastDate.getTime() >= from && event.broadcastDate.getTime() < to);
            }
        }
        // 12:00 of that day: each row starts at the first programme that ends after it
        ((View) hours.getTabAt(12).getCustomView().getParent()).performClick();
        SportsTestSupport.waitFor(() -> true);
        final long at = from + 12 * 3600000L;
        final List<List<ChannelEvent>> rows = rows(1);
        assertTrue(page(1).getChildCount() > 0);
        for (int i = 0; i < page(1).getChildCount(); i++) {
            final List<ChannelEvent> row = rows.get(i);
            int expected = row.size() - 1;
            for (int j = row.size() - 1; j >= 0; j--) {
                if (row.get(j).broadcastDate.getTime() + row.get(j).duration * 1000L > at) {
                    expected = j;
                }
            }
            final RecyclerView events = page(1).getChildAt(i).findViewById(R.id.scheduleEventsList);
            assertEquals(expected, ((LinearLayoutManager) events.getLayoutManager()).findFirstVisibleItemPosition());
        }
        // nothing is on four days ahead: the page shows its empty text
        ((View) days.getTabAt(4).getCustomView().getParent()).performClick();
        SportsTestSupport.waitFor(() -> page(4) != null
                && ((View) page(4).getParent()).findViewById(R.id.loader_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(4).getVisibility());
    }
}
