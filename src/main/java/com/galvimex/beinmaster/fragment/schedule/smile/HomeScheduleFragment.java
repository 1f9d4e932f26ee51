/*
 * Shows a seven-day TV guide: channels are fetched once, then day and hour tabs are built, and
 * each day's events for every channel are requested on demand and shown in a non-swipeable pager
 * with one page per day. Fetched events are grouped per channel in the inner Schedule, keyed by
 * day offset from today, and copied into mMainEventScheduleItems, which FilterListener reads to
 * apply the category and live-only choices. The day tab listener drives paging, loading and the
 * refresh timer, and the hour tab listener scrolls the current page to the chosen time. A
 * five-second CountDownTimer re-arms itself from onFinish while the fragment is added; on today's
 * tab it moves the hour tab forward as the clock passes into a new hour, and otherwise it posts an
 * EPG update event. Network callbacks run on the main thread and return early once the fragment
 * has no activity.
 */
package com.galvimex.beinmaster.fragment.schedule.smile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.RtlTabLayout;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.adapter.MelsazaFragmentStatePagerAdapter;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.BaseAdsFragment;
import com.galvimex.beinmaster.fragment.schedule.view.EpgFilterControl;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.EventBusHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.util.DfpHelper;
import com.galvimex.beinmaster.util.InterstitialManager;
import com.galvimex.beinmaster.view.NonSwipeableViewPager;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class HomeScheduleFragment extends BaseAdsFragment {

    /**
     * Length in ms of one refresh-timer run; onTick fires every second but does nothing, so only
     * the 5 s onFinish matters.
     */
    private static final long UPDATE_TIME = 5000;
    /**
     * Number of days shown, counting today; it is also the count of day tabs, of pager pages and
     * of items per list, so a day offset from 0 to 6 doubles as an index into all of them.
     */
    private static final int MAX_DAYS = 7;

    private NonSwipeableViewPager mViewPager;
    private EpgFilterControl mEpgFilter;
    private ViewSwitcher viewSwitcher;

    private RtlTabLayout mHoursTabLayout;
    private RtlTabLayout mDaysTabLayout;

    private Schedule mSchedule = new Schedule();
    private TimePagerAdapter mAdapter;
    /**
     * This same list instance is handed to TimePagerAdapter, so clearing and refilling it in
     * createTestDate changes what the adapter sees; whether it is empty decides between zero and
     * seven pages.
     */
    private ArrayList<EventScheduleItem> mEventScheduleItems = new ArrayList<>();
    /**
     * Holds each day's unfiltered events, indexed by day offset; FilterListener starts from the
     * selected day's entry here.
     */
    private ArrayList<EventScheduleItem> mMainEventScheduleItems = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so that onStop can release the pending requests; each new events request overwrites
     * mChannelEventsDisposable.
     */
    private Disposable mChannelsDisposable;
    private Disposable mChannelEventsDisposable;

    private FilterListener epgFilterListener;

    public static HomeScheduleFragment newInstance() {
        Bundle args = new Bundle();
        final HomeScheduleFragment fragment = new HomeScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getInterstitialAdId() {
        return null;
    }

    @Override
    public String getAdId() {
        return AppHelper.isContentBuild() ?
                DfpHelper.getBottomBanner(null, "tvschedule") :
                DfpHelper.getConnectBanner("dfp_connect_tvguide_banner");
    }

    @Override
    protected String getEasyTrackerSectionTag() {
        return getString(R.string.ga_section_tv_guide);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_schedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must exist before onViewCreated, which attaches it to the filter control and,
        // through loadChannels, leads to callbacks that call makeFiltration on it.
        epgFilterListener = new FilterListener(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer only runs between onStart and onStop, because onStop cancels it.
        setContentUpdateTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        disableUpdateTimer();
        // Releasing both requests keeps their callbacks from touching the views after the fragment
        // stops.
        AppHelper.releaseDisposable(mChannelEventsDisposable);
        AppHelper.releaseDisposable(mChannelsDisposable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InterstitialManager.getInstance().showPreloadAdByTag(AppHelper.isContentBuild() ?
                DfpHelper.getSplashBanner(null, "tvschedule") : DfpHelper.getConnectBanner("dfp_connect_tvguide_splash"));

        viewSwitcher = view.findViewById(R.id.viewSwitcher);

        mHoursTabLayout = view.findViewById(R.id.hourTabLayout);
        mDaysTabLayout = view.findViewById(R.id.dayTabLayout);
        mViewPager = view.findViewById(R.id.viewPager);
        // Paging is disabled for the user, so the page only changes through the day tabs'
        // setCurrentItem.
        mViewPager.setCanScroll(false);
        mAdapter = new TimePagerAdapter(getChildFragmentManager(), mEventScheduleItems);
        mViewPager.setAdapter(mAdapter);

        mEpgFilter = view.findViewById(R.id.epg_filter);
        // When the control is hidden, no listener is attached to it, but the load paths still call
        // makeFiltration directly.
        if (AppHelper.mustHideEpgFilter()) {
            mEpgFilter.setVisibility(View.GONE);
        } else {
            mEpgFilter.setFilterListener(epgFilterListener);
        }

        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.epg_program_text_selected));
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        // Tabs and pages are only built once this channel request answers.
        loadChannels();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> refresh();

    protected void refresh() {
        // Reloads the day shown on the current page, where page index n maps to today's midnight
        // plus n days.
        makeRequest(createRequest(mViewPager.getCurrentItem()));
    }

    private Calendar createRequest(int i) {
        // Returns a new midnight calendar moved i days ahead; for example, i = 2 on a Monday gives
        // Wednesday 00:00:00.000 local time.
        Calendar calendar = getCalendar();
        calendar.add(Calendar.DATE, i);
        return calendar;
    }

    private CountDownTimer mChannelsUpdateTimer;

    private void disableUpdateTimer() {
        if (mChannelsUpdateTimer != null) {
            // Cancelling keeps onFinish from running, which also ends the self-restarting cycle.
            mChannelsUpdateTimer.cancel();
            mChannelsUpdateTimer = null;
        }
    }

    private void setContentUpdateTimer() {
        // Cancelling the previous timer leaves at most one pending, since this is called from
        // onStart, from both tab listeners and from onFinish.
        if (mChannelsUpdateTimer != null) {
            mChannelsUpdateTimer.cancel();
        }
        mChannelsUpdateTimer = new CountDownTimer(UPDATE_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Do nothing
            }

            @Override
            public void onFinish() {
                // Work is skipped once the fragment is detached, and because the restart sits
                // inside this check, the cycle ends too.
                if (isAdded()) {
                    Calendar now = Calendar.getInstance();
                    now.setTimeInMillis(System.currentTimeMillis());

                    Calendar selectedDateCalendar = getCalendar();
                    // This is the selected day tab's date; only its day of month is compared with
                    // today, not its month or year.
                    selectedDateCalendar.add(Calendar.DAY_OF_MONTH, mDaysTabLayout.getSelectedTabPosition());

                    // On today's tab, when the clock is past the selected hour, the tab moves one
                    // step forward. At 14:30 with tab 12 selected, it moves to 13 and then 14, one
                    // step per 5 s run, and stays once the tab equals the current hour.
                    if (now.get(Calendar.DAY_OF_MONTH) == selectedDateCalendar.get(Calendar.DAY_OF_MONTH) &&
                            now.get(Calendar.HOUR_OF_DAY) > mHoursTabLayout.getSelectedTabPosition()) {
                        mHoursTabLayout.selectTab(mHoursTabLayout
                                .getTabAt(mHoursTabLayout.getSelectedTabPosition() + 1));
                    } else {
                        // Otherwise, while a schedule page is shown, an EPGEventUpdate is posted
                        // on the default EventBus on every run.
                        Fragment fragment = mAdapter.getFragment(mViewPager.getCurrentItem());
                        if (fragment != null && fragment instanceof ScheduleItemFragment) {
                            EventBus.getDefault().post(new EventBusHelper.EPGEventUpdate());
                        }
                    }
                    // Re-arms the timer so that the check repeats every UPDATE_TIME.
                    setContentUpdateTimer();
                }
            }
        };
        mChannelsUpdateTimer.start();
    }

    private static Calendar getCalendar() {
        // Returns today's local midnight as a new instance on every call, so callers may shift it
        // freely.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // number of days between today's midnight and the given calendar
    private int getDateDiff(Calendar calendar) {
        long d1 = getCalendar().getTimeInMillis();
        long d2 = calendar.getTimeInMillis();

        // Rounding rather than truncating keeps the count right across daylight-saving changes: a
        // 23-hour day gives 23/24 ≈ 0.96, which rounds to 1 where truncation would give 0.
        // Midnight two days ahead gives 2, and a past day gives a negative value.
        return (int) Math.round((d2 - d1) / (double) (1000 * 60 * 60 * 24));
    }

    /**
     * Stores fetched events grouped per channel and per day; the channel keys come from the list
     * set in loadChannels.
     */
    private class Schedule {
        // events per channel, keyed by the day offset from today
        private HashMap<Integer, TreeMap<ChannelEPG, ArrayList<ChannelEvent>>> mSchedule = new HashMap<>(20);
        private List<ChannelEPG> mChannels = new ArrayList<>();
        /**
         * Orders the channel keys by ChannelEPG's own compareTo, so each day's map iterates
         * channels in that order.
         */
        private Comparator<ChannelEPG> comp = (first, second) -> {
            return first.compareTo(second);
        };

        /**
         * Searches linearly by id and returns null when no loaded channel matches, which makes
         * mapEventsForADay drop the event.
         */
        private ChannelEPG getChannelById(String id) {
            for (ChannelEPG channel : mChannels) {
                if (TextUtils.equals(channel.id, id)) {
                    return channel;
                }
            }
            return null;
        }

        public List<ChannelEPG> getChannels() {
            return mChannels;
        }

        public TreeMap<ChannelEPG, ArrayList<ChannelEvent>> getEventsForDay(Calendar calendar) {
            // The key is the whole-day offset of the given midnight calendar from today.
            int i = getDateDiff(calendar);

            TreeMap<ChannelEPG, ArrayList<ChannelEvent>> events = mSchedule.get(i);
            // A missing day is created empty and stored, so a day never loaded reads back as an
            // empty map; the day listener relies on that emptiness to start a request.
            if (events == null) {
                events = new TreeMap<>(comp);
                mSchedule.put(i, events);
            }
            return events;
        }

        public TreeMap<ChannelEPG, ArrayList<ChannelEvent>> mapEventsForADay(Calendar calendar, List<ChannelEvent> events) {
            // Writes into the stored map for that day, so the result is also what later
            // getEventsForDay calls return.
            TreeMap<ChannelEPG, ArrayList<ChannelEvent>> result = getEventsForDay(calendar);

            for (ChannelEvent event : events) {
                ChannelEPG channel = getChannelById(event.channel);

                // Events whose channel id is not in the loaded list are skipped.
                if (channel != null) {
                    ArrayList<ChannelEvent> channelEvents = result.get(channel);
                    if (channelEvents == null) {
                        channelEvents = new ArrayList<>();
                        result.put(channel, channelEvents);
                    }
                    channelEvents.add(event);
                }
            }

            // Every loaded channel ends up in the day's map: a channel with no events gets a
            // single ChannelEvent(false, true) entry.
            for (ChannelEPG channel : mChannels) {
                if (result.get(channel) == null) {
                    ArrayList<ChannelEvent> channelEvents = new ArrayList<>(1);
                    channelEvents.add(new ChannelEvent(false, true));
                    result.put(channel, channelEvents);
                }
            }
            return result;
        }

        public void setChannels(List<ChannelEPG> channels) {
            // Stores the given list itself; getChannelById and makeRequest read from it.
            mChannels = channels;
        }
    }

    private void loadChannels() {
        // Results are observed on the main thread because the callbacks update views.
        Single<ArrayList<ChannelEPG>> channelsObservable = BeinApi.getEpgApiManager().getEpgChannels(false)
                .observeOn(AndroidSchedulers.mainThread());
        final DisposableSingleObserver<ArrayList<ChannelEPG>> observer = new DisposableSingleObserver<ArrayList<ChannelEPG>>() {
            @Override
            public void onSuccess(ArrayList<ChannelEPG> channels) {
                // No activity means the fragment was detached before the answer arrived, so
                // nothing is done.
                if (getActivity() == null) {
                    return;
                }
                // Child 1 of the ViewSwitcher is shown and the tabs are built whether the request
                // succeeds or fails.
                viewSwitcher.setDisplayedChild(1);

                initDaysTabs();
                initTimeTab();

                // With no channels, the tabs exist but no items are created, so the pager keeps
                // zero pages and no day is requested.
                if (channels == null || channels.isEmpty()) {
                    return;
                }

                mSchedule.setChannels(channels);
                // This must follow setChannels, because the per-day items are built from the same
                // list.
                createTestDate(channels);

                mAdapter.notifyDataSetChanged();

                // select the first day once the pager has been updated
                mViewPager.post(() -> {
                    // The day listener is only attached at the end of initDaysTabs, after tab 0
                    // was already selected, so it is called by hand here to load today.
                    onDaySelectedListener.onTabSelected(mDaysTabLayout.getTabAt(0));
                });
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                viewSwitcher.setDisplayedChild(1);
                initDaysTabs();
                initTimeTab();
            }
        };
        channelsObservable.subscribe(observer);
        mChannelsDisposable = observer;
    }

    /**
     * Rebuilds both per-day lists with MAX_DAYS new items each, indexed by day offset; the two
     * lists hold separate item objects.
     */
    private void createTestDate(List<ChannelEPG> channels) {
        mEventScheduleItems.clear();
        mMainEventScheduleItems.clear();
        for (int i = 0; i < MAX_DAYS; i++) {
            EventScheduleItem item = new EventScheduleItem(channels);
            mEventScheduleItems.add(item);
            mMainEventScheduleItems.add(new EventScheduleItem(channels));
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initDaysTabs() {
        if (getActivity() == null) {
            return;
        }
        final Calendar calendar = getCalendar();
        // 'd' gives the day of month and 'E' the short weekday name, both in the app's chosen
        // language.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("d", new Locale(PreferenceHelper.getLanguage()));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("E", new Locale(PreferenceHelper.getLanguage()));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        for (int i = 0; i < MAX_DAYS; i++) {
            view = inflater.inflate(R.layout.schedule_tab, mDaysTabLayout, false);
            String value = simpleDateFormat1.format(calendar.getTime());
            ((TextView) view.findViewById(R.id.text1)).setText(value);
            TextView weekDayTv = view.findViewById(R.id.text2);

            if (i != 0) {
                // Below API 21, the weekday comes from the first token of Date.toString, which is
                // the English three-letter day name, instead of the localized formatter.
                if (Build.VERSION.SDK_INT < 21) {
                    String text2 = calendar.getTime().toString().split(" ")[0];
                    weekDayTv.setText(text2);
                } else {
                    weekDayTv.setText(simpleDateFormat2.format(calendar.getTime()));
                }
            } else {
                // The first tab shows the 'today' string instead of a weekday, with its own font,
                // bold style and colour.
                weekDayTv.setText(getResources().getString(R.string.label_today));
                weekDayTv.setEllipsize(TextUtils.TruncateAt.END);
                weekDayTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Oswald-Regular.ttf"), Typeface.BOLD);
                weekDayTv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_violet_text_schedule_date));
            }

            // The last tab hides its divider.
            if (i == MAX_DAYS - 1) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            RtlTabLayout.Tab tab = mDaysTabLayout.newTab();
            mDaysTabLayout.addTab(tab);
            tab.setCustomView(view);
            // Selecting tab 0 here calls no listener yet, since onDaySelectedListener is only
            // added after the loop.
            if (i == 0) {
                tab.select();
                tab.getCustomView().setSelected(true);
            }

            // roll changes only the day field, so month and year are advanced by hand. Jan 31
            // rolls to Jan 1, day 1 is seen and the month rolls to Feb 1. Dec 31 goes to Dec 1,
            // then Jan 1, and the year is rolled as well.
            calendar.roll(Calendar.DAY_OF_MONTH, true);

            if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                calendar.roll(Calendar.MONTH, true);
                if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    calendar.roll(Calendar.YEAR, true);
                }
            }
        }

        mDaysTabLayout.addOnTabSelectedListener(onDaySelectedListener);
    }

    private void initTimeTab() {
        // fill time tabs
        SimpleDateFormat simpleDateFormat;
        if (DateFormat.is24HourFormat(getContext())) {
            // Labels follow the device's 12- or 24-hour setting.
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("hh:mm a");
        }
        // Formatting, in UTC, an instant i hours after the epoch yields the plain label for hour i
        // in any device zone; for example, i = 13 gives 13:00 or 01:00 PM.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date;
        for (int i = 0; i < 24; i++) {
            date = new Date(i * 1000L * 60 * 60);
            // Tabs are added without being selected, and each tab's position equals its hour, 0 to
            // 23.
            mHoursTabLayout.addTab(mHoursTabLayout.newTab().setText(simpleDateFormat.format(date)), false);
        }
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        for (int i = 0; i < mHoursTabLayout.getTabCount(); i++) {
            final RtlTabLayout.Tab tab = mHoursTabLayout.getTabAt(i);
            View tabView = View.inflate(getContext(), R.layout.view_tab_schedule_now, null);
            ((TextView) tabView.findViewById(android.R.id.text1)).setText(simpleDateFormat.format(new Date(i * 1000L * 60 * 60)));

            tab.setCustomView(tabView);
            // The current hour's tab is selected through post, which runs after the listener below
            // is attached. That first selection therefore reaches onHourSelectedListener, where
            // isFirstTime keeps it out of analytics.
            if (tab.getPosition() == currentHour) {
                mHoursTabLayout.post(() -> mHoursTabLayout.selectTab(tab));
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setSelected(true);
                }
            }
        }

        mHoursTabLayout.addOnTabSelectedListener(onHourSelectedListener);
    }

    private RtlTabLayout.OnTabSelectedListener onHourSelectedListener = new RtlTabLayout.SimpleOnTabSelectedListener() {

        // Builds the moment to scroll to: the selected day's midnight plus the tab's hour, plus
        // the current minutes while that hour is in progress. At 14:25 on day 0, tab 14 gives
        // 14:25, while tab 13 is 85 minutes back and stays at 13:00.
        private Calendar getTabTie(RtlTabLayout.Tab tab) {
            final Calendar cal = getCalendar();
            cal.add(Calendar.DATE, mDaysTabLayout.getSelectedTabPosition());
            int tabHour = tab.getPosition();
            cal.add(Calendar.HOUR_OF_DAY, tabHour);
            long calendarDate = cal.getTimeInMillis();
            long date = System.currentTimeMillis();
            long diff = date - calendarDate;
            // Only an hour that began less than an hour ago, which is the current one, gets the
            // minutes.
            if (diff > 0 && diff < 60 * 60 * 1000) {
                Date d = new Date(System.currentTimeMillis());
                int minutes = d.getMinutes();
                cal.add(Calendar.MINUTE, minutes);
            }
            return cal;
        }

        @Override
        public void onTabSelected(RtlTabLayout.Tab tab) {
            final Calendar cal = getTabTie(tab);
            // The refresh timer runs only when the chosen time is today's current hour; any other
            // hour or day stops it.
            if (cal.get(Calendar.DAY_OF_MONTH) == getCalendar().get(Calendar.DAY_OF_MONTH)
                    && cal.get(Calendar.HOUR_OF_DAY) == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                setContentUpdateTimer();
            } else {
                disableUpdateTimer();
            }

            // Only the page now shown is scrolled.
            mAdapter.scrollItemsTo(cal, mViewPager.getCurrentItem());

            // The first hour selection, made by initTimeTab, only sets the flag; later ones report
            // the hour to analytics, such as 14:00.
            if (isFirstTime) {
                AnalyticsHelper.initTracker(getContext(),
                        getString(R.string.ga_section_tv_time, cal.get(Calendar.HOUR_OF_DAY) + ":00"));
            } else {
                isFirstTime = true;
            }
        }

        @Override
        public void onTabReselected(RtlTabLayout.Tab tab) {
            // Unlike onTabSelected, this leaves the timer and analytics alone and only scrolls the
            // current page to the tab's time again.
            final Calendar cal = getTabTie(tab);
            mAdapter.scrollItemsTo(cal, mViewPager.getCurrentItem());
        }
    };

    private boolean isFirstTime = false;//for don't track on startlaunch
    private boolean isFirstDate = false;// don't track first date for first Tab Time

    private RtlTabLayout.OnTabSelectedListener onDaySelectedListener = new RtlTabLayout.SimpleOnTabSelectedListener() {
        @Override
        public void onTabSelected(RtlTabLayout.Tab tab) {
            // Gets midnight of the tab's day; the tab position equals both the day offset and the
            // pager page.
            final Calendar calendarCurrent = createRequest(tab.getPosition());

            final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            // The first day selection, made from loadChannels, only sets the flag; later ones
            // report the date as dd.MM.yyyy.
            if (isFirstDate) {
                AnalyticsHelper.initTracker(getContext(),
                        getString(R.string.ga_section_tv_date, sdf.format(calendarCurrent.getTime())));
            } else {
                isFirstDate = true;
            }

            mViewPager.setCurrentItem(tab.getPosition());

            // The refresh timer runs only on today's tab.
            if (tab.getPosition() != 0) {
                disableUpdateTimer();
            } else {
                setContentUpdateTimer();
            }

            // to see which data to show for this day
            Map<ChannelEPG, ArrayList<ChannelEvent>> events = mSchedule.getEventsForDay(calendarCurrent);

            // if no events for that day, hit `make request` here, after response came, it will notify to view recalculating the data
            if (events.isEmpty()) {
                // Because the calendar is that day's midnight, dayDiff equals the tab position;
                // the page at that index shows loading until the request answers.
                int dayDiff = getDateDiff(calendarCurrent);
                mAdapter.setItemLoadingState(true, dayDiff, false);
                makeRequest(createRequest(tab.getPosition()));
            } else {
                // Today jumps to the current hour's tab, while other days re-select the hour
                // already chosen after 200 ms, so the hour listener scrolls the newly shown page.
                if (tab.getPosition() == 0) {
                    mHoursTabLayout.selectTab(mHoursTabLayout
                            .getTabAt(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
                } else {
                    new Handler().postDelayed(() -> {
                        mHoursTabLayout.selectTab(mHoursTabLayout.getTabAt(mHoursTabLayout.getSelectedTabPosition()));
                    }, 200);
                }

                // else just notify
                mMainEventScheduleItems.get(tab.getPosition()).setEvents((TreeMap<ChannelEPG, ArrayList<ChannelEvent>>) events);
                // Rebuilds the filtered view from the events just stored, before the pager is told
                // to redraw.
                epgFilterListener.makeFiltration();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void makeRequest(final Calendar calendar) {
        RequestManagerHelper.EpgFilterBuilder builder = new RequestManagerHelper.EpgFilterBuilder(getActivity(), 0);
        // The window runs from start to start plus one day minus one minute, so a midnight
        // calendar asks for 00:00 to 23:59 of that day, with up to 1000 events across all loaded
        // channels.
        builder.setBroadcastAfter(calendar.getTime());
        calendar.add(Calendar.MINUTE, -1);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        builder.setBroadcastBefore(calendar.getTime()).itemsPerPage(1000);
        for (ChannelEPG channelEPG : mSchedule.getChannels()) {
            builder.addChannelExternalUniqueId(channelEPG.externalUniqueId);
        }
        // Undoes both shifts: the callback captures this calendar and needs it back at the day's
        // start for getDateDiff and mapEventsForADay.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.MINUTE, 1);

        // The day offset is computed once and indexes both mMainEventScheduleItems and the pager
        // page, so it must lie between 0 and MAX_DAYS − 1.
        final int dateDiff = getDateDiff(calendar);

        Single<ArrayList<ChannelEvent>> eventsObservable = BeinApi.getEpgApiManager().getEpgEvents(builder, true)
                .observeOn(AndroidSchedulers.mainThread());
        final DisposableSingleObserver<ArrayList<ChannelEvent>> observer = new DisposableSingleObserver<ArrayList<ChannelEvent>>() {
            @Override
            public void onSuccess(ArrayList<ChannelEvent> events) {
                if (getActivity() == null) {
                    return;
                }

                // The refresh indicator stops on every answer, whether it has results, is empty or
                // fails.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    // A null or empty result leaves the stored events as they are and shows the
                    // page's placeholder state.
                    if (events != null && !events.isEmpty()) {
                        Map<ChannelEPG, ArrayList<ChannelEvent>> mappedEvents = mSchedule.mapEventsForADay(calendar, events);

                        mMainEventScheduleItems.get(dateDiff).setEvents((TreeMap<ChannelEPG, ArrayList<ChannelEvent>>) mappedEvents);
                        epgFilterListener.makeFiltration();
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setItemLoadingState(false, dateDiff, false);
                        // The hour tab is re-selected after 200 ms so that the hour listener
                        // scrolls the refreshed page.
                        new Handler().postDelayed(() -> {
                            mHoursTabLayout.selectTab(mHoursTabLayout.getTabAt(mHoursTabLayout.getSelectedTabPosition()));
                        }, 200);
                    } else {
                        mAdapter.setItemLoadingState(false, dateDiff, true);
                    }
                } catch (Exception e) {
                    // Any failure while applying the result falls back to the error path, which
                    // turns loading off and shows the placeholder.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setItemLoadingState(false, dateDiff, true);
            }
        };
        eventsObservable.subscribe(observer);
        // This replaces the previous handle, so onStop releases only the latest request.
        mChannelEventsDisposable = observer;
    }

    /**
     * Pager adapter with one ScheduleItemFragment per day; it registers the list it receives with
     * LocalCacheVariableManager through EventScheduleItemsSmileCache.
     */
    private class TimePagerAdapter extends MelsazaFragmentStatePagerAdapter {

        private ArrayList<EventScheduleItem> eventScheduleItems;

        public TimePagerAdapter(FragmentManager fm, ArrayList<EventScheduleItem> eventScheduleItems) {
            super(fm);
            this.eventScheduleItems = eventScheduleItems;
            LocalCacheVariableManager.getInstance().initCache(new EventScheduleItemsSmileCache(eventScheduleItems));
        }

        @Override
        public int getCount() {
            // There are no pages until createTestDate has filled the shared list; after that the
            // count is always MAX_DAYS, whatever the list's size.
            if (eventScheduleItems != null && !eventScheduleItems.isEmpty()) {
                return MAX_DAYS;
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            if (eventScheduleItems != null) {
                // The page is only given its position; the day's data is not passed here.
                result = ScheduleItemFragment.newInstance(position);
            }
            return result;
        }

        // scroll the given page to the selected time
        public void scrollItemsTo(Calendar calendar, int page) {
            // When getFragment returns nothing for that page, no scroll happens.
            ScheduleItemFragment sitem = (ScheduleItemFragment) getFragment(page);
            if (sitem != null) {
                sitem.scrollItemsTo(calendar);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so each notifyDataSetChanged makes the pager rebuild
            // its pages instead of keeping the old ones.
            return POSITION_NONE;
        }

        /**
         * Replaces the list, re-registers the cache and hands each existing page its item; items
         * must hold at least MAX_DAYS entries whenever the count is not zero.
         */
        public void setData(ArrayList<EventScheduleItem> items) {
            this.eventScheduleItems = items;
            LocalCacheVariableManager.getInstance().initCache(new EventScheduleItemsSmileCache(items));
            for (int i = 0; i < getCount(); i++) {
                ScheduleItemFragment sitem = (ScheduleItemFragment) getFragment(i);
                if (sitem != null) {
                    sitem.setEventScheduleItem(items.get(i));
                }
            }

            notifyDataSetChanged();
        }

        public void setItemLoadingState(boolean loading, int dateDiff, boolean hasPlaceholder) {
            // The page index equals the day offset, so dateDiff addresses that day's page.
            ScheduleItemFragment sitem = (ScheduleItemFragment) getFragment(dateDiff);
            if (sitem != null) {
                sitem.setLoading(loading, hasPlaceholder);
            }
        }

    }

    @Override
    protected boolean isSingleScreen() {
        return true;
    }

    /**
     * Applies the filter control's category and live-only choices to the selected day's events.
     */
    private class FilterListener extends EpgFilterControl.FilterListener {

        FilterListener(Context context) {
            super(context, false);
        }

        @Override
        protected void makeFiltration(String categoryName, String filterCategory, boolean isLiveFirst) {
            if (!mMainEventScheduleItems.isEmpty()) {
                // The selected day tab's position indexes both per-day lists.
                EventScheduleItem mainEventScheduleItem = mMainEventScheduleItems.get(mDaysTabLayout.getSelectedTabPosition()).getClone();
                TreeMap<ChannelEPG, ArrayList<ChannelEvent>> events = mainEventScheduleItem.getEvents();

                TreeMap<ChannelEPG, ArrayList<ChannelEvent>> filtered = new TreeMap<>();

                for(Map.Entry<ChannelEPG, ArrayList<ChannelEvent>> entry : events.entrySet()) {
                    // A channel with no list, or with a single fake entry, is kept only when
                    // live-only is off and the filter is empty or matches the category name passed
                    // in.
                    if(entry.getValue() == null || (entry.getValue().size() == 1 && entry.getValue().get(0).isFake)) {
                        if(!isLiveFirst && (TextUtils.isEmpty(filterCategory) || filterCategory.equalsIgnoreCase(categoryName))) {
                            filtered.put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        // An event is kept when live-only is off or the event is live, and the
                        // filter is empty or equals, ignoring case, either categoryName or the
                        // event's own category; for example, filter "news" keeps an event whose
                        // category is "News".
                        ArrayList<ChannelEvent> filteredEvents = new ArrayList<>(Stream.of((Iterable<ChannelEvent>) entry.getValue())
                                .filter(event -> (!isLiveFirst || event.live) && (TextUtils.isEmpty(filterCategory)
                                        || filterCategory.equalsIgnoreCase(categoryName) || filterCategory.equalsIgnoreCase(event.categoryName)))
                                .collect(Collectors.<ChannelEvent>toList()));

                        // A channel whose events were all filtered out is not dropped; instead it
                        // gets one ChannelEvent(true, false) entry, or two on tablets.
                        if (!filteredEvents.isEmpty()) {
                            filtered.put(entry.getKey(), filteredEvents);
                        } else {
                            filteredEvents = new ArrayList<>();
                            filteredEvents.add(new ChannelEvent(true, false));
                            if (AppHelper.isTablet()) {
                                filteredEvents.add(new ChannelEvent(true, false));
                            }
                            filtered.put(entry.getKey(), filteredEvents);
                        }
                    }
                }

                mainEventScheduleItem.setEvents(filtered);
                mEventScheduleItems.get(mDaysTabLayout.getSelectedTabPosition()).setEvents(events);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

}
