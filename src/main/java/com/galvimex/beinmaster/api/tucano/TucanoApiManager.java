/*
 * Builds Tucano EPG and home-content requests and turns their JSON string replies into channel,
 * event and offer objects as RxJava Singles. Query filters are built as JSON text from the app's
 * init configuration (channel mapping, MENA category and sport-collection lists) and the current
 * clock in epoch seconds. They are sent through one lazily created Retrofit service and parsed by
 * TucanoRxParser. Per-channel requests are chained with zipWith so that one Single emits the
 * combined result. Most public methods replace failures with empty or placeholder values instead
 * of erroring, and several store results on the EPGChannel objects passed in.
 */
package com.galvimex.beinmaster.api.tucano;

import android.util.Log;

import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.sso.builders.Header;
import com.galvimex.beinmaster.bo.home.AvailableOption;
import com.galvimex.beinmaster.bo.home.HomePromotionItem;
import com.galvimex.beinmaster.bo.init.ChannelMappingItem;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.bo.tucano.HomeChannelEvent;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TucanoApiManager {

    /**
     * Shared by all instances; created on first use by getTucanoService and reused afterwards.
     */
    private static TucanoService mTucanoService;

    /**
     * Collects the sso_dash_channel_id of every channel mapping item, in mapping order. When
     * concatenated into a filter, List.toString renders it as a bare JSON number array such as
     * [12, 34], and an empty mapping gives [].
     */
    private List<String> getChannelIdString() {
        final List<String> channelIds = new ArrayList<>();
        for (int i = 0; i < MelsazaApplication.getInstance().getInit().channelMappingItem.items.size(); i++) {
            channelIds.add(String.valueOf(MelsazaApplication.getInstance().getInit().channelMappingItem.items.get(i).sso_dash_channel_id));
        }
        return channelIds;
    }

    /**
     * Linear search by channel id that returns the first match or null. getChannels uses the null
     * result to detect mapped channels missing from the API reply.
     */
    @Nullable
    private EPGChannel getEpgChannelWithId(final List<EPGChannel> channels, final int id) {
        for (final EPGChannel channel : channels) {
            if (channel.getIdChannel() == id) {
                return channel;
            }
        }
        return null;
    }


    /**
     * The checks run in order. A France build yields fra before any locale check, USA or Canada
     * yields eng, and only otherwise is the MENA locale consulted; anything unmatched falls back
     * to eng.
     */
    public static String getLanguage() {
        if (AppHelper.isFrance()) {
            return "fra";
        }
        if (AppHelper.isUsa() || AppHelper.isCanada()) {
            return "eng";
        }
        if (LocaleHelper.isMenaEnglish()) {
            return "eng";
        }
        if (LocaleHelper.isMenaFrance()) {
            return "fra";
        }
        if (LocaleHelper.isMenaArabic()) {
            return "ara";
        }
        return "eng";
    }

    /**
     * Renders the MENA sport-collection ids as a JSON string array for the AD_SPORTCOL clause. For
     * example, ids a and b give ["a","b"] and an empty list gives []; values are placed between
     * the quotes as they are.
     */
    private String getMenaIdsString() {
        final StringBuilder ids = new StringBuilder();
        ids.append("[");
        for (int i = 0; i < MelsazaApplication.getInstance().getInit().connectHomeConfig.menaSdIdes.size(); i++) {
            ids.append("\"");
            ids.append(MelsazaApplication.getInstance().getInit().connectHomeConfig.menaSdIdes.get(i));
            ids.append("\"");
            // A comma follows every element except the last, so the array never ends with a
            // trailing comma.
            if (i != MelsazaApplication.getInstance().getInit().connectHomeConfig.menaSdIdes.size() - 1) {
                ids.append(",");
            }
        }
        ids.append("]");
        return ids.toString();
    }

    /**
     * Same format as getMenaIdsString, built from menaOricategs for the AD_ORICATEG clause.
     */
    private String getOricategsString() {
        final StringBuilder ids = new StringBuilder();
        ids.append("[");
        for (int i = 0; i < MelsazaApplication.getInstance().getInit().connectHomeConfig.menaOricategs.size(); i++) {
            ids.append("\"");
            ids.append(MelsazaApplication.getInstance().getInit().connectHomeConfig.menaOricategs.get(i));
            ids.append("\"");
            if (i != MelsazaApplication.getInstance().getInit().connectHomeConfig.menaOricategs.size() - 1) {
                ids.append(",");
            }
        }
        ids.append("]");
        return ids.toString();
    }

    /**
     * The OkHttp client uses BeinApi's cache. The scalars converter is registered before Gson so
     * that TucanoService's String return types are read as raw bodies, and the call adapter
     * subscribes every call on the io scheduler.
     */
    private TucanoService getTucanoService() {
        if (mTucanoService == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.cache(BeinApi.getClientCache());
            mTucanoService = new Retrofit.Builder()
                    .baseUrl(AppHelper.getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(builder.build())
                    .build()
                    .create(TucanoService.class);
        }
        return mTucanoService;
    }

    /**
     * Returns the text after the last slash, so a/b/c gives c. A value without a slash is returned
     * whole, because lastIndexOf gives -1 and substring starts at 0; a trailing slash gives an
     * empty string.
     */
    private String parsePromotionUrl(final String url) {
        final int indexLastSlash = url.lastIndexOf("/");
        return url.substring(indexLastSlash + 1);
    }

    /**
     * Unlike the EPG calls, this request carries the stored auth token and a form content type.
     */
    public Single<List<AvailableOption>> getAvailableOffers() {
        final Header.HeaderBuilder builder = new Header.HeaderBuilder();
        builder.setContentType("application/x-www-form-urlencoded");
        builder.setAuthToken(PreferenceHelper.getAuthToken());
        return getTucanoService().getAvailableOffers(builder.build().getHeaders(), getLanguage())
                .map(TucanoRxParser.parseAvailableOffers());
    }

    /**
     * Runs two dependent queries: the first finds the event airing now, the second finds the first
     * event starting at or after that one ends. Both results are stored on the passed channel,
     * which is then emitted. Any error replaces the result with a channel built from an empty JSON
     * object, and by then the now event may already be set on the input.
     */
    public Single<EPGChannel> getChannelNowNextEvents(final EPGChannel channel) {
        final Header header = new Header.HeaderBuilder().build();
        // Now means startutc <= now < endutc, with now in epoch seconds. For example, at 1000 s an
        // event running 900 to 1100 matches, but one ending at 1000 does not.
        final String filterNow = "{\"$and\":[" +
                "{\"id_channel\":{\"$in\":[" + channel.getIdChannel() + "]}}," +
                "{\"startutc\":{\"$le\":" + (System.currentTimeMillis() / 1000) + "}}," +
                "{\"endutc\":{\"$gt\":" + (System.currentTimeMillis() / 1000) + "}}]}";
        return getTucanoService().getChannelEventsFiltered(filterNow, getLanguage(), header.getHeaders()).map(TucanoRxParser.parseChannelEvent(channel.getIdChannel()))
                .map(channelEvent -> {
                    channel.setNowEvent(channelEvent);
                    return channelEvent;
                })
                .flatMap(channelEvent -> {
                    // When the parser found no now event, its endutc is not positive, so the
                    // search starts from the clock instead; either value is divided by 1000 below.
                    final long startTime = (channelEvent.getEndutc() > 0) ? channelEvent.getEndutc() : System.currentTimeMillis();
                    final String filterNext = "{\"$and\":[" +
                            "{\"id_channel\":{\"$in\":[" + channel.getIdChannel() + "]}}," +
                            "{\"startutc\":{\"$ge\":" + (startTime / 1000) + "}}]}";
                    return getTucanoService().getChannelEventsFiltered(filterNext, getLanguage(), header.getHeaders());
                })
                .map(TucanoRxParser.parseChannelEvent(channel.getIdChannel()))
                .map(channelEvent -> {
                    channel.setNextEvent(channelEvent);
                    return channel;
                })
                .onErrorResumeNext(Single.just(new EPGChannel(new JSONObject())));
    }

    /**
     * Loads the channel list and keeps only channels the init mapping marks visible and with EPG,
     * ordered by the mapping's SSO sorting order. It then inserts placeholder channels for visible
     * mapped channels the API did not return. With addEvents, each channel also gets its now/next
     * events filled in place, and the result is delivered on the main thread.
     */
    public Single<List<EPGChannel>> getChannels(final boolean addEvents) {
        final Calendar calendarStartUTC = Calendar.getInstance();
        calendarStartUTC.set(Calendar.MINUTE, 0);
        calendarStartUTC.set(Calendar.SECOND, 0);
        calendarStartUTC.set(Calendar.HOUR_OF_DAY, 0);
        calendarStartUTC.set(Calendar.MILLISECOND, 0);
        final Header header = new Header.HeaderBuilder().build();
        return getTucanoService().getChannels(header.getHeaders()).map(TucanoRxParser.parseChannels())
                .flatMap(channels -> {
                    final ChannelsMapping channelMappingItem = MelsazaApplication.getInstance().getInit().channelMappingItem;

                    // filter out any invisible or non programmed channels. keep the order from ssoSortingOrderBySSOId
                    List<EPGChannel> epgChannels = Stream.of(channels).filter(channel -> {
                        // Both checks use the SSO id returned by the API. A channel failing either
                        // check is dropped, and each kept channel has its sorting order stored on
                        // it.
                        if (channelMappingItem.isVisibleBySSOId(channel.getIdChannel()) && channelMappingItem.containsEPGBySSOId(channel.getIdChannel())) {
                            channel.setSortingOrder(channelMappingItem.getSsoSortingOrderBySSOId(channel.getIdChannel()));
                            return true;
                        }
                        return false;
                    }).sorted((channel1, channel2) -> Integer.compare(channelMappingItem.getSsoSortingOrderBySSOId(channel1.getIdChannel()),
                            channelMappingItem.getSsoSortingOrderBySSOId(channel2.getIdChannel())))
                            .collect(Collectors.toList());

                    // add programmed but empty channels.
                    for (int i = 0; i < channelMappingItem.getItems().size(); i++) {

                        ChannelMappingItem chanItem = channelMappingItem.getItems().get(i);
                        // A placeholder is inserted at its mapping index. For mapping A, B, C with
                        // only A and C returned, B is missing at i=1 and goes to position 1,
                        // giving A, B, C; an index past the list's end appends instead. Visibility
                        // is checked by externalUniqueId and presence by sso_dash_channel_id.
                        if (channelMappingItem.isVisible(chanItem.externalUniqueId) && getEpgChannelWithId(epgChannels, chanItem.sso_dash_channel_id) == null) {
                            if (i < epgChannels.size()) {
                                epgChannels.add(i, new EPGChannel(chanItem));
                            } else {
                                epgChannels.add(new EPGChannel(chanItem));
                            }
                        }
                    }

                    // The chain starts from a Single of the list itself, so the zips below always
                    // emit this same list. With no channels or with addEvents false, it is
                    // returned unchanged.
                    Single<List<EPGChannel>> returnResponse = Single.create(emitter -> emitter.onSuccess(epgChannels));

                    if (addEvents) {
                        // the now/next events are set on the channels themselves, the list stays the result
                        for (int i = 0; i < epgChannels.size(); i++) {
                            // Each zip waits for one channel's now/next lookup. That lookup has
                            // its own error fallback, so one failing channel does not fail the
                            // whole list.
                            returnResponse = returnResponse.zipWith(getChannelNowNextEvents(epgChannels.get(i)),
                                    (list, updatedChannel) -> list);
                        }
                    }

                    return returnResponse;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches each channel's events for a window given by midnight in epoch seconds plus a start
     * and end hour, and concatenates them in channel order. The language is fixed to eng here. A
     * failed request contributes nothing, while a reply without events contributes the parser's
     * single placeholder event.
     */
    public Single<List<ChannelEvent>> getChannelsEventList(final List<EPGChannel> epgChannels, final Calendar starUtcTime,
                                                      final int startHour, final int endHour) {
        final Header header = new Header.HeaderBuilder().build();
        return Single.just(epgChannels)
                .flatMap(channels -> {
                    Single<List<ChannelEvent>> pairObservable = Single.create(emitter -> emitter.onSuccess(new ArrayList<>()));
                    for (final EPGChannel channel : channels) {
                        // If building the filter throws, the error is logged and the still-empty
                        // object is sent as {}.
                        JSONObject jsonFilter = new JSONObject();
                        try {
                            final JSONObject idChannelRequest = new JSONObject();
                            idChannelRequest.put("$eq", channel.getIdChannel());
                            jsonFilter.put("id_channel", idChannelRequest);
                        } catch (JSONException exception) {
                            Log.e(TucanoApiManager.class.getSimpleName(), "Create json request error", exception);
                        }
                        pairObservable = pairObservable.zipWith(getTucanoService()
                                        .getChannelEvents(jsonFilter.toString(), starUtcTime.getTimeInMillis() / 1000,
                                                startHour, endHour, "eng", header.getHeaders())
                                        .map(TucanoRxParser.parseChannelsEvents(channel.getIdChannel()))
                                        .onErrorResumeNext(Single.just(Collections.<ChannelEvent>emptyList())),
                                (allEvents, channelEvents) -> {
                                    allEvents.addAll(channelEvents);
                                    return allEvents;
                                });
                    }
                    return pairObservable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches, for each channel, the events whose start lies in [starUtcTime, endUtcTime) in epoch
     * seconds, and maps each channel to its list. For example, a 00:00 to 06:00 window leaves out
     * an event that began at 23:30, even if it is still running. The TreeMap orders keys by
     * EPGChannel's natural ordering. A failed request maps the channel to an empty list, while a
     * reply without events maps it to the parser's one placeholder event.
     */
    public Single<TreeMap<EPGChannel, List<ChannelEvent>>> getChannelsEvents(final List<EPGChannel> epgChannels, final Calendar starUtcTime, final Calendar endUtcTime) {
        final Header header = new Header.HeaderBuilder().build();
        return Single.just(epgChannels)
                .flatMap(channels -> {
                    Single<TreeMap<EPGChannel, List<ChannelEvent>>> pairObservable = Single.create(emitter -> emitter.onSuccess(new TreeMap<EPGChannel, List<ChannelEvent>>()));
                    for (final EPGChannel channel : channels) {
                        JSONObject jsonFilter = new JSONObject();
                        String filter = "{\"$and\":[" +
                                "{\"id_channel\":{\"$in\":[" + channel.getIdChannel() + "]}}," +
                                "{\"startutc\":{\"$ge\":" + (starUtcTime.getTimeInMillis() / 1000) + "}}," +
                                "{\"startutc\":{\"$lt\":" + (endUtcTime.getTimeInMillis() / 1000) + "}}]}";
                        try {
                            // The filter text is parsed into a JSONObject and serialized again; on
                            // a parse error the logged, still-empty object is sent as {}.
                            jsonFilter = new JSONObject(filter);
                        } catch (JSONException exception) {
                            Log.e(TucanoApiManager.class.getSimpleName(), "Create json request error", exception);
                        }
                        pairObservable = pairObservable.zipWith(getTucanoService()
                                        .getChannelEventsFiltered(jsonFilter.toString(), getLanguage(), header.getHeaders())
                                        .map(TucanoRxParser.parseChannelsEvents(channel.getIdChannel()))
                                        .onErrorResumeNext(Single.just(Collections.<ChannelEvent>emptyList())),
                                (eventsByChannel, events) -> {
                                    eventsByChannel.put(channel, events);
                                    return eventsByChannel;
                                });
                    }
                    return pairObservable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks for up to count upcoming non-live events on mapped channels whose category is in
     * menaOricategs or whose sport collection is in the MENA ids. The events must start now or
     * later and end within 48 hours. Errors yield an empty list.
     */
    public Single<List<HomeChannelEvent>> getEvents(final int count) {
        final Header header = new Header.HeaderBuilder().build();
        // 48 * 60 * 60 * 1000 is 172,800,000 ms, so the end bound is now plus 172,800 seconds.
        final String filter = "{\"$and\":[{\"id_channel\":{\"$in\":" + getChannelIdString() + "}},{\"direct_metadata\":{\"CA_LIVEBCST\":{\"$eq\": false}}}, " +
                "{\"$or\":[{\"direct_metadata\":{\"AD_ORICATEG\":{\"$in\":" + getOricategsString() + "}}},{\"direct_metadata\":{\"AD_SPORTCOL\":{\"$in\":" + getMenaIdsString() + "}}}]},"
                + "{\"startutc\":{\"$ge\":" + (System.currentTimeMillis() / 1000) + "}},{\"endutc\":{\"$le\":" + ((System.currentTimeMillis() + (48 * 60 * 60 * 1000)) / 1000) + "}}]}";

        return getTucanoService().getChannelEventsFilteredWithCount(filter, getLanguage(), count, header.getHeaders())
                .map(TucanoRxParser.parseEvents())
                .onErrorResumeNext(Single.just(new ArrayList<HomeChannelEvent>()));
    }

    /**
     * Requests home content of type 1 with a form content type but, unlike getAvailableOffers, no
     * auth token.
     */
    public Single<List<HomePromotionItem>> getHomeContent() {
        final Header.HeaderBuilder builder = new Header.HeaderBuilder();
        builder.setContentType("application/x-www-form-urlencoded");

        return getTucanoService().getHomeContent(builder.build().getHeaders(), getLanguage(), 1)
                .map(TucanoRxParser.parseHomeContent());
    }

    /**
     * Builds a home list of at most 10 events. It takes live sport broadcasts on mapped channels
     * that have not ended and match the same category or sport-collection clause as getEvents. If
     * fewer than 10 remain after deduplication, upcoming events fill the gap. Any error gives an
     * empty list.
     */
    public Single<List<HomeChannelEvent>> getLiveEvents() {
        final Header header = new Header.HeaderBuilder().build();
        final String filter = "{\"$and\":[{\"id_channel\":{\"$in\":" + getChannelIdString() + "}},{\"direct_metadata\":{\"CA_LIVEBCST\":{\"$eq\": true}, \"AD_SPORTINF\":{\"$eq\": true}}}," +
                "{\"$or\":[{\"direct_metadata\":{\"AD_ORICATEG\":{\"$in\":" + getOricategsString() + "}}},{\"direct_metadata\":{\"AD_SPORTCOL\":{\"$in\":" + getMenaIdsString() + "}}}]}," +
                "{\"endutc\":{\"$ge\":" + (System.currentTimeMillis() / 1000) + "}}]}";

        return getTucanoService().getChannelEventsFilteredWithCount(filter, getLanguage(), 10, header.getHeaders())
                .map(TucanoRxParser.parseLiveEvent()).flatMap((events) -> {
                    // Sorting uses HomeChannelEvent's natural order; duplicates by equals are then
                    // removed with a pairwise scan.
                    Collections.sort(events);

                    // remove duplicated events
                    for (int i = 0; i < events.size() - 1; i++) {
                        final HomeChannelEvent firstEvent = events.get(i);
                        for (int j = i + 1; j < events.size(); j++) {
                            final HomeChannelEvent secondEvent = events.get(j);
                            if (firstEvent.equals(secondEvent)) {
                                events.remove(j);
                                // Removing an element shifts the next one into index j, so j steps
                                // back to examine it too. For example, if items 2 and 3 both equal
                                // item 1, removing item 2 moves the old item 3 to index 2, which
                                // the loop checks next.
                                j--;
                            }
                        }
                    }

                    // The view of the first 10 is used only in the branch that returns the list
                    // unchanged. A shorter list is the parsed list itself, which the zip below
                    // appends to.
                    final List<HomeChannelEvent> result = events.size() > 10 ?
                            events.subList(0, 10) : events;

                    final Single<List<HomeChannelEvent>> resultObservable = Single.just(result);

                    if (result.size() < 10) {
                        // For example, 7 live events leave remain = 3, so getEvents asks the
                        // server for 3 and at most 3 upcoming events are appended. Duplicates are
                        // removed within each list separately, and the combined list is sorted
                        // again.
                        final int remain = 10 - result.size();
                        // fill up the live events with upcoming ones
                        return resultObservable.zipWith(getEvents(remain), (liveEvents, upcomingEvents) -> {
                            Collections.sort(upcomingEvents);
                            for (int i = 0; i < upcomingEvents.size() - 1; i++) {
                                final HomeChannelEvent firstEvent = upcomingEvents.get(i);
                                for (int j = i + 1; j < upcomingEvents.size(); j++) {
                                    if (firstEvent.equals(upcomingEvents.get(j))) {
                                        upcomingEvents.remove(j);
                                        j--;
                                    }
                                }
                            }
                            liveEvents.addAll(upcomingEvents.size() > remain ? upcomingEvents.subList(0, remain) : upcomingEvents);
                            Collections.sort(liveEvents);
                            return liveEvents;
                        });
                    } else {
                        return resultObservable;
                    }
                }).onErrorResumeNext(Single.just(new ArrayList<HomeChannelEvent>()));
    }

    /**
     * Delegates to getLiveEvents and delivers the result on the main thread.
     */
    public Single<List<HomeChannelEvent>> getMenaHomeContent() {
        final Header.HeaderBuilder builder = new Header.HeaderBuilder();
        builder.setContentType("application/x-www-form-urlencoded");
        return getLiveEvents().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the now/next lookup for every channel and collects each emitted channel into a new list
     * in input order. No observeOn is applied here, so callers choose the delivery thread.
     */
    public Single<List<EPGChannel>> updateChannelsNowNextEvents(final List<EPGChannel> channels) {
        Single<List<EPGChannel>> pairObservable = Single.create(emitter -> emitter.onSuccess(new ArrayList<EPGChannel>()));
        for (final EPGChannel channel : channels) {
            pairObservable = pairObservable.zipWith(getChannelNowNextEvents(channel)
                            .onErrorResumeNext(Single.just(channel)),
                    (result, updatedChannel) -> {
                        result.add(updatedChannel);
                        return result;
                    });
        }
        return pairObservable;
    }
}
