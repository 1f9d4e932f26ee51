/*
 * Converts the raw JSON strings returned by TucanoService into business objects; each parser is an
 * RxJava Function used in a map step of TucanoApiManager. Replies are read under a result object,
 * with EPG events grouped in result.epg under chan_ followed by the channel id. Every parser
 * catches all exceptions, logs them and returns what it built so far. A malformed reply therefore
 * becomes an empty or partial result rather than an error in the Rx chain.
 */
package com.galvimex.beinmaster.api.tucano;

import android.util.Log;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.home.AvailableOption;
import com.galvimex.beinmaster.bo.home.HomePromotionItem;
import com.galvimex.beinmaster.bo.init.ChannelMappingItem;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.bo.tucano.HomeChannelEvent;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TucanoRxParser {

    private static String RESULT = "result";
    private static String CHANNELS = "channels";
    private static String EPG = "epg";
    /**
     * Prefix for per-channel keys in the epg object; chan_ plus id 42 gives chan_42.
     */
    private static String CHANNEL = "chan_";
    private static String OPTIONS = "options";
    private static String HOMECONTENT = "homecontent";
    private static String CONTENT = "content";

    /**
     * Reads result.options. A missing result or options gives an empty list, and each array
     * element is handed to AvailableOption as it is.
     */
    public static Function<String, List<AvailableOption>> parseAvailableOffers() {
        return result -> {
            final List<AvailableOption> availableOffers = new ArrayList<AvailableOption>();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null) {
                    final JSONArray jsonChannelsEvents = jsonResponse.optJSONArray(OPTIONS);
                    if (jsonChannelsEvents != null) {
                        for (int i = 0; i < jsonChannelsEvents.length(); i++) {
                            availableOffers.add(new AvailableOption(jsonChannelsEvents.optJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse available options json", e);
            }
            return availableOffers;
        };
    }

    /**
     * Returns the first event of result.epg.chan_<idChannel>. When any level is missing or parsing
     * fails, it returns a ChannelEvent made with the no-argument constructor, so callers always
     * get a non-null event.
     */
    public static Function<String, ChannelEvent> parseChannelEvent(final int idChannel) {
        return result -> {
            ChannelEvent channelEvent = new ChannelEvent();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null && jsonResponse.has(EPG)) {
                    final JSONObject jsonChannelsEvents = jsonResponse.optJSONObject(EPG);
                    if (jsonChannelsEvents != null && jsonChannelsEvents.has(CHANNEL + idChannel)) {
                        final JSONArray jsonEvents = jsonChannelsEvents.getJSONArray(CHANNEL + idChannel);
                        channelEvent = new ChannelEvent(jsonEvents.optJSONObject(0));
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse ChannelsEvents json", e);
            }
            return channelEvent;
        };
    }

    /**
     * Reads result.channels into EPGChannel objects in reply order; TucanoApiManager.getChannels
     * filters and reorders them afterwards.
     */
    public static Function<String, List<EPGChannel>> parseChannels() {
        return result -> {
            final List<EPGChannel> channels = new ArrayList<EPGChannel>();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null) {
                    final JSONArray jsonChannelsEvents = jsonResponse.optJSONArray(CHANNELS);
                    if (jsonChannelsEvents != null) {
                        for (int i = 0; i < jsonChannelsEvents.length(); i++) {
                            channels.add(new EPGChannel(jsonChannelsEvents.optJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse ChannelsEvents json", e);
            }
            return channels;
        };
    }

    /**
     * Collects every event of result.epg.chan_<idChannel>. If nothing was collected, whether from
     * a missing key, an empty array or a parse failure, one ChannelEvent(false, true) placeholder
     * is added, so the list is never empty.
     */
    public static Function<String, List<ChannelEvent>> parseChannelsEvents(final int idChannel) {
        return result -> {
            final List<ChannelEvent> events = new ArrayList<ChannelEvent>();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null && jsonResponse.has(EPG)) {
                    final JSONObject jsonChannelsEvents = jsonResponse.optJSONObject(EPG);
                    if (jsonChannelsEvents != null && jsonChannelsEvents.has(CHANNEL + idChannel)) {
                        final JSONArray jsonEvents = jsonChannelsEvents.getJSONArray(CHANNEL + idChannel);
                        for (int i = 0; i < jsonEvents.length(); i++) {
                            events.add(new ChannelEvent(jsonEvents.optJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse ChannelsEvents json", e);
            }
            if (events.isEmpty()) {
                events.add(new ChannelEvent(false, true));
            }
            return events;
        };
    }

    /**
     * Walks the channel mapping rather than the reply, so events come out grouped by channel in
     * mapping order and channels absent from the mapping are ignored. If epg is present but not an
     * object, the lookup throws, the exception is caught, and an empty list results.
     */
    public static Function<String, List<HomeChannelEvent>> parseEvents() {
        return result -> {
            final List<HomeChannelEvent> events = new ArrayList<HomeChannelEvent>();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null && jsonResponse.has(EPG)) {
                    final JSONObject jsonChannelsEvents = jsonResponse.optJSONObject(EPG);
                    for (ChannelMappingItem channel : MelsazaApplication.getInstance().getInit().channelMappingItem.items) {
                        final JSONArray jsonEvents = jsonChannelsEvents.optJSONArray(CHANNEL + channel.sso_dash_channel_id);
                        if (jsonEvents != null) {
                            for (int j = 0; j < jsonEvents.length(); j++) {
                                final JSONObject jsonEvent = jsonEvents.optJSONObject(j);
                                if (jsonEvent != null) {
                                    events.add(new HomeChannelEvent(jsonEvent));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse ChannelsEvents json", e);
            }
            return events;
        };
    }

    /**
     * Flattens the content arrays of every result.homecontent row into one list, in row order and
     * then item order. Rows that are not objects are skipped, and items gathered before any
     * exception are still returned.
     */
    public static Function<String, List<HomePromotionItem>> parseHomeContent() {
        return result -> {
            final List<HomePromotionItem> promotionItems = new ArrayList<HomePromotionItem>();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null) {
                    final JSONArray rowArray = jsonResponse.optJSONArray(HOMECONTENT);
                    if (rowArray != null) {

                        for (int i = 0; i < rowArray.length(); i++) {
                            final JSONObject rowObject = rowArray.optJSONObject(i);
                            if (rowObject != null) {
                                JSONArray contentArray = rowObject.optJSONArray(CONTENT);
                                for (int j = 0; j < contentArray.length(); j++) {
                                    promotionItems.add(new HomePromotionItem(contentArray.optJSONObject(j)));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse home content json", e);
            }
            return promotionItems;
        };
    }

    /**
     * Uses the same traversal as parseEvents, applied to the live query; the manager sorts and
     * deduplicates the result.
     */
    public static Function<String, List<HomeChannelEvent>> parseLiveEvent() {
        return result -> {
            final List<HomeChannelEvent> events = new ArrayList<HomeChannelEvent>();
            try {
                final JSONObject jsonResult = new JSONObject(result);
                final JSONObject jsonResponse = jsonResult.optJSONObject(RESULT);
                if (jsonResponse != null && jsonResponse.has(EPG)) {
                    final JSONObject jsonChannelsEvents = jsonResponse.optJSONObject(EPG);
                    for (ChannelMappingItem channel : MelsazaApplication.getInstance().getInit().channelMappingItem.items) {
                        final JSONArray jsonEvents = jsonChannelsEvents.optJSONArray(CHANNEL + channel.sso_dash_channel_id);
                        if (jsonEvents != null) {
                            for (int j = 0; j < jsonEvents.length(); j++) {
                                final JSONObject jsonEvent = jsonEvents.optJSONObject(j);
                                if (jsonEvent != null) {
                                    events.add(new HomeChannelEvent(jsonEvent));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TucanoRxParser.class.getSimpleName(), "error parse ChannelsEvents json", e);
            }
            return events;
        };
    }
}
