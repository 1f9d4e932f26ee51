/*
 * Loads channel listings and programme events from the EPG service and keeps a per-day cache of
 * raw event responses. Cached bodies live both in the in-memory events map and in a private
 * SharedPreferences file, keyed by the day's midnight formatted with dateFormat, and the set of
 * those keys is stored under EPG_DATES. The constructor reloads them and drops days before today.
 * getEpgEvents picks cache or network by comparing the stored Cache-Checksum header with a fresh
 * one, while the channel methods always fetch events uncached. Network calls run synchronously
 * inside Single.create on the io scheduler.
 */
package com.galvimex.beinmaster.api.epg;

import com.galvimex.beinmaster.R;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.epg.EpgMatchEvent;
import com.galvimex.beinmaster.bo.init.ChannelMappingItem;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleEPGHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class EpgApiManager {

    /**
     * Preference key of the string set listing every cached day; each day's entry uses its
     * formatted date as the key.
     */
    private static final String EPG_DATES = "com.galvimex.beinmaster.epg_dates";
    private static final String EPG_EVENTS_CACHE = "com.galvimex.beinmaster.epg_events_cache";
    /**
     * Header compared between the cached response and a fresh one to decide whether the cached
     * body can be reused.
     */
    private static final String CACHE_CHECKSUM_HEADER = "Cache-Checksum";

    private Gson gson = new Gson();
    private SharedPreferences prefs = MelsazaApplication.getInstance().getSharedPreferences(EPG_EVENTS_CACHE, Context.MODE_PRIVATE);
    /**
     * A fixed English locale keeps the key strings independent of the device language, so keys
     * written earlier still parse.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH);
    /**
     * A synchronised copy of the stored set; updateCache writes the whole set back after each
     * addition.
     */
    private Set<String> epgDates = Collections.synchronizedSet(new HashSet<>(prefs.getStringSet(EPG_DATES, new HashSet<>(0))));
    /**
     * Keyed by a day's midnight from modifyDateForCheck, so every lookup must normalise its date
     * the same way.
     */
    private Map<Date, EventCache> events;

    /**
     * Stale days are pruned first, so only today and later days are loaded; a day whose stored
     * string is missing or empty gets no map entry.
     */
    public EpgApiManager() {
        ArrayList<Date> dates = clearOldDates(epgDates);
        events = Collections.synchronizedMap(new HashMap<>());
        for (Date date : dates) {
            final String eventCachesStr = prefs.getString(dateFormat.format(date), null);
            if (!TextUtils.isEmpty(eventCachesStr)) {
                final EventCache eventCache = gson.fromJson(eventCachesStr, EventCache.class);
                events.put(date, eventCache);
            }
        }
    }

    // drops cached entries of the days before today and returns the remaining dates
    private ArrayList<Date> clearOldDates(Set<String> datesSet) {
        if (datesSet.isEmpty()) {
            return new ArrayList<>(0);
        }
        // datesList and dates are filled in step, so position counter in datesList names the same
        // day as the counter-th date; strings that fail to parse are left out of both.
        ArrayList<String> datesList = new ArrayList<>(datesSet.size());
        ArrayList<Date> dates = new ArrayList<>(datesSet.size());
        for (String dateStr : new ArrayList<>(datesSet)) {
            try {
                final Date date = dateFormat.parse(dateStr);
                dates.add(date);
                datesList.add(dateStr);
            } catch (ParseException ignored) {
            }
        }
        // Today's midnight. Today's entry compares equal and stays, while yesterday's compares
        // earlier, so its preference entry is removed.
        Date currentDate = modifyDateForCheck(Calendar.getInstance().getTime());
        final ListIterator<Date> iterator = dates.listIterator();
        int counter = 0;
        while (iterator.hasNext()) {
            final Date date = iterator.next();
            final int compare = (currentDate).compareTo(date);
            if (compare > 0) {
                // counter advances on every element, removed or not, so it stays aligned with
                // datesList while dates shrinks.
                prefs.edit().remove(datesList.get(counter)).apply();
                iterator.remove();
            }
            ++counter;
        }
        return dates;
    }

    /**
     * Returns the first channel with a matching id, or null; TextUtils.equals treats two nulls as
     * equal.
     */
    @Nullable
    private ChannelEPG getEpgChannelWithId(ArrayList<ChannelEPG> epgChannels, String externalUniqueId) {
        for (ChannelEPG channel : epgChannels) {
            if (TextUtils.equals(channel.externalUniqueId, externalUniqueId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Executes the request synchronously on the subscribing thread. When isNeedToCache is set, the
     * raw body and its checksum header are stored, in memory and in preferences, under the
     * midnight of the builder's broadcastAfter date, before parsing.
     */
    @NonNull
    private Single<ArrayList<ChannelEvent>> getEpgEventsFromWeb(RequestManagerHelper.EpgFilterBuilder builder, boolean isNeedToCache) {
        return Single.create(e -> {
            try {
                final Call<String> call = getEventsCall(builder);
                final Response<String> response = call.execute();
                final String headerChecksum = response.headers().get(CACHE_CHECKSUM_HEADER);

                EventCache cache = new EventCache(headerChecksum, response.body());
                if (isNeedToCache) {
                    final Date date = modifyDateForCheck(builder.getBroadcastAfter());
                    events.put(date, cache);
                    updateCache(date, cache);
                }

                e.onSuccess(EpgRxParser.PARSE_CHANNEL_EVENTS.apply(response.body()));
            } catch (Exception error) {
                // An error arriving after disposal is dropped rather than signalled.
                if (!e.isDisposed()) {
                    e.onError(error);
                }
            }
        });
    }

    /**
     * Built lazily and shared by all instances. The base URL is init's smileUrl, or the string
     * resource when that is null, and it stays fixed once built.
     */
    @NonNull
    private synchronized EpgService getEpgService() {
        if (sEpgService == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(BeinApi.getClientCache());

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MelsazaApplication.getInstance().getInit().smileUrl != null
                            ? MelsazaApplication.getInstance().getInit().smileUrl
                            : MelsazaApplication.getInstance().getString(R.string.smile_default_base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(builder.build())
                    .build();

            sEpgService = retrofit.create(EpgService.class);
        }
        return sEpgService;
    }

    private static EpgService sEpgService;

    private Call<String> getEventsCall(RequestManagerHelper.EpgFilterBuilder builder) {
        // The arguments are positional and follow the service method's parameter order; a sorting
        // value of 0 sends "asc" and any other value sends "desc".
        return getEpgService().getEpgEvents(
                builder.byName("relatedSites"),
                builder.byName("broadcastDate[before]"),
                builder.byName("broadcastDate[after]"),
                builder.byName("channel"),
                builder.byName("channel.externalUniqueId"),
                builder.byName("category"),
                builder.byName("categoryName"),
                builder.byName("externalId"),
                builder.externalChannelIds(),
                builder.byName("itemsPerPage"),
                builder.getSorting() == 0 ? "asc" : "desc",
                builder.byName("live"),
                builder.byName("relatedSiteIds[]"));
    }

    /**
     * Example: 14:37:12 on some day becomes 00:00:00.000 that day in the default time zone, and a
     * null date gives today's midnight.
     */
    private Date modifyDateForCheck(Date date) {
        Calendar instance = Calendar.getInstance();
        if (date != null) {
            instance.setTime(date);
        }
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime();
    }

    /**
     * Both writes use apply, so they reach disk asynchronously; the key set is rewritten in full
     * each time.
     */
    private synchronized void updateCache(Date date, EventCache events) {
        epgDates.add(dateFormat.format(date));
        prefs.edit().putStringSet(EPG_DATES, epgDates).apply();
        prefs.edit().putString(dateFormat.format(date), gson.toJson(events)).apply();
    }

    /**
     * The site id depends on the build check and is read when this method is called, not when the
     * Single is subscribed.
     */
    public Single<ArrayList<ChannelEPG>> getEpgChannels(boolean withEvents) {
        final String channelsEPGSiteId = AppHelper.isConnectBuild() ?
                LocaleEPGHelper.getChannelsEPGSiteId(MelsazaApplication.getInstance()) :
                LocaleEPGHelper.getChannelsContentEPGSiteId(MelsazaApplication.getInstance());
        return Single.<ArrayList<ChannelEPG>>create(r -> {
            ArrayList<ChannelEPG> channels = new ArrayList<>();
            // Fetches at most five pages and stops early when a page has no "hydra:nextPage"
            // value; a failed page is skipped and the loop goes on to the next one.
            for (int i = 1; i <= 5; i++) {
                try {
                    final Call<String> call = getEpgService().getEpgChannels(channelsEPGSiteId, i);
                    final Response<String> response = call.execute();
                    final JSONObject jsonObject = new JSONObject(response.body());
                    channels.addAll(EpgRxParser.PARSE_CHANNELS.apply(response.body()));
                    final String pagesCount = jsonObject.optString("hydra:nextPage");
                    if (TextUtils.isEmpty(pagesCount)) {
                        break;
                    }
                } catch (Exception e) {
                }
            }
            try {
                final MelsazaApplication melsazaApplication = MelsazaApplication.getInstance();
                final ChannelsMapping channelsMapping = melsazaApplication.getInit().channelMappingItem;
                // Keeps only channels that the mapping both shows and links to EPG, records each
                // one's sorting order on the channel, and sorts them ascending by that order.
                final ArrayList<ChannelEPG> channelEPGS = (ArrayList<ChannelEPG>) Stream.of(channels)
                        .filter(value -> {
                            final boolean isInMapping = channelsMapping.isVisible(value.externalUniqueId)
                                    && channelsMapping.containsEPG(value.externalUniqueId);
                            if (isInMapping) {
                                value.setSortingOrder(channelsMapping.getSsoSortingOrderByEpgId(value.externalUniqueId));
                                return true;
                            }
                            return false;
                        }).sorted((o1, o2) -> Integer.compare(channelsMapping.getSsoSortingOrderByEpgId(o1.externalUniqueId),
                                channelsMapping.getSsoSortingOrderByEpgId(o2.externalUniqueId)))
                        .collect(Collectors.toList());
                // visible mapped channels without EPG data still get an entry
                for (int i = 0; i < channelsMapping.getItems().size(); i++) {
                    final ChannelMappingItem channelMappingItem = channelsMapping.getItems().get(i);
                    if (channelsMapping.isVisible(channelMappingItem.externalUniqueId)) {
                        final ChannelEPG channelInEpgChannels = getEpgChannelWithId(channelEPGS, channelMappingItem.externalUniqueId);
                        if (channelInEpgChannels == null) {
                            // Example: with mapping items A, B and C all visible and only C in the
                            // list, A goes in at 0 giving [A, C], then B at 1 giving [A, B, C].
                            if (i < channelEPGS.size()) {
                                channelEPGS.add(i, new ChannelEPG(channelMappingItem));
                            } else {
                                channelEPGS.add(new ChannelEPG(channelMappingItem));
                            }
                        }
                    }
                }
                // The same window is used for every channel; the builder is reused, with only its
                // channel id swapped each time.
                if (withEvents) {
                    final RequestManagerHelper.EpgFilterBuilder epgFilterBuilder = new RequestManagerHelper.EpgFilterBuilder(MelsazaApplication.getInstance(), 0);

                    // events from 12 hours before to 12 hours after the current hour
                    final Calendar broadcastCalendar = Calendar.getInstance(Locale.ENGLISH);
                    // Milliseconds are not cleared. Example: at 14:37 the window runs from 02:00
                    // today to 02:00 tomorrow.
                    broadcastCalendar.set(Calendar.MINUTE, 0);
                    broadcastCalendar.set(Calendar.SECOND, 0);
                    broadcastCalendar.add(Calendar.HOUR_OF_DAY, -12);
                    epgFilterBuilder
                            .setBroadcastAfter(broadcastCalendar.getTime())
                            .itemsPerPage(1000);

                    broadcastCalendar.add(Calendar.HOUR_OF_DAY, 24);
                    epgFilterBuilder
                            .setBroadcastBefore(broadcastCalendar.getTime());

                    for (ChannelEPG channel : channelEPGS) {
                        epgFilterBuilder
                                .setExternalUniqueId(channel.externalUniqueId);

                        // Channels are fetched one after another with blockingGet on this thread
                        // and never cached; one failed fetch fails the whole Single.
                        final ArrayList<ChannelEvent> events = getEpgEventsFromWeb(epgFilterBuilder, false).blockingGet();
                        for (ChannelEvent event : events) {
                            event.channelSorting = channel.getSortingOrder();
                        }
                        channel.setChannelEvents(events);
                    }
                }
                r.onSuccess(channelEPGS);
            } catch (Exception error) {
                if (!r.isDisposed()) {
                    r.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Without a cache check, or with nothing cached for that day, events come straight from the
     * network, and they are stored only when a check was asked for.
     */
    @NonNull
    public Single<ArrayList<ChannelEvent>> getEpgEvents(RequestManagerHelper.EpgFilterBuilder builder, boolean isNeedToCheckCache) {
        final Date date = modifyDateForCheck(builder.getBroadcastAfter());
        if (!isNeedToCheckCache || events.get(date) == null) {
            // This path sets only subscribeOn, so results arrive on an io thread rather than the
            // main thread.
            return getEpgEventsFromWeb(builder, isNeedToCheckCache)
                    .subscribeOn(Schedulers.io());
        }
        // the cached events are used while the server checksum is unchanged or can't be read
        return Single.<ArrayList<ChannelEvent>>create(e -> {
            final EventCache eventCache = events.get(date);
            try {
                // A second call with the same filter, minus sorting and related site ids, used
                // only for its checksum header.
                final String response = getEpgService().getEpgEventsHeader(
                        builder.byName("relatedSites"),
                        builder.byName("broadcastDate[before]"),
                        builder.byName("broadcastDate[after]"),
                        builder.byName("channel"),
                        builder.byName("channel.externalUniqueId"),
                        builder.byName("category"),
                        builder.byName("categoryName"),
                        builder.byName("externalId"),
                        builder.externalChannelIds(),
                        builder.byName("itemsPerPage"),
                        builder.byName("live")
                ).execute().headers().get(CACHE_CHECKSUM_HEADER);
                // A different checksum triggers a fresh fetch that also replaces the cache. Equal
                // values, including two missing ones, reuse the stored body.
                if (!TextUtils.equals(eventCache.checksum, response)) {
                    e.onSuccess(getEpgEventsFromWeb(builder, true).blockingGet());
                } else {
                    e.onSuccess(EpgRxParser.PARSE_CHANNEL_EVENTS.apply(eventCache.data));
                }
            } catch (Exception error) {
                // On any failure, including a failed refetch, the stored body is parsed instead;
                // only a parse failure reaches onError.
                try {
                    e.onSuccess(EpgRxParser.PARSE_CHANNEL_EVENTS.apply(eventCache.data));
                } catch (Exception innerError) {
                    if (!e.isDisposed()) {
                        e.onError(innerError);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fills the given channel objects in place with events from 12 hours before to 12 hours after
     * the current hour, then emits the same list.
     */
    public Single<ArrayList<ChannelEPG>> getEpgEventsForChannels(ArrayList<ChannelEPG> channels) {
        return Single.<ArrayList<ChannelEPG>>create(s -> {
            try {
                final RequestManagerHelper.EpgFilterBuilder epgFilterBuilder = new RequestManagerHelper.EpgFilterBuilder(MelsazaApplication.getInstance(), 0);

                // events from 12 hours before to 12 hours after the current hour
                final Calendar broadcastCalendar = Calendar.getInstance(Locale.ENGLISH);
                broadcastCalendar.set(Calendar.MINUTE, 0);
                broadcastCalendar.set(Calendar.SECOND, 0);
                broadcastCalendar.add(Calendar.HOUR_OF_DAY, -12);
                epgFilterBuilder
                        .setBroadcastAfter(broadcastCalendar.getTime())
                        .itemsPerPage(1000);

                broadcastCalendar.add(Calendar.HOUR_OF_DAY, 24);
                epgFilterBuilder
                        .setBroadcastBefore(broadcastCalendar.getTime());

                for (ChannelEPG channel : channels) {
                    epgFilterBuilder
                            .setExternalUniqueId(channel.externalUniqueId);

                    final ArrayList<ChannelEvent> events = getEpgEventsFromWeb(epgFilterBuilder, false).blockingGet();
                    for (ChannelEvent event : events) {
                        event.channelSorting = channel.getSortingOrder();
                    }
                    channel.setChannelEvents(events);
                }
                s.onSuccess(channels);
            } catch (Exception e) {
                if (!s.isDisposed()) {
                    s.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same request as getEpgEventsFromWeb but parses match events and caches nothing.
     */
    @NonNull
    public Single<List<EpgMatchEvent>> getMatchEpgEvents(RequestManagerHelper.EpgFilterBuilder builder) {
        return Single.<List<EpgMatchEvent>>create(e -> {
            try {
                final Call<String> call = getEventsCall(builder);
                final Response<String> response = call.execute();
                e.onSuccess(EpgRxParser.PARSE_MATCH_EPG_EVENTS.apply(response.body()));
            } catch (Exception error) {
                if (!e.isDisposed()) {
                    e.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<EpgMatchEvent>> getTestMatchEpgEvents() {
        // The URL comes from a string resource. The call adapter subscribes on io, and nothing
        // here moves the result to the main thread.
        return getEpgService().getTestEpgEvents(MelsazaApplication.getInstance().getString(R.string.epg_test_events_url)).map(EpgRxParser.PARSE_MATCH_EPG_EVENTS);
    }

    /**
     * Raw events body with its checksum header, serialised with Gson into preferences and read
     * back in the constructor.
     */
    private static class EventCache {
        private String checksum;
        private String data;

        EventCache(String checksum, String data) {
            this.checksum = checksum;
            this.data = data;
        }
    }

}
