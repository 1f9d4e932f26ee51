/*
 * Turns raw EPG response strings into event, channel and match lists, and holds one filter that
 * trims an event list down to what is still on air or upcoming. Each member is an RxJava Function,
 * meant to be used in a map step after a request returns its body as a String. Every parser reads
 * the "hydra:member" array and builds one object per row. Parse errors are logged and end in an
 * empty or partial list rather than an error signal, so subscribers never see a parse failure.
 */
package com.galvimex.beinmaster.api.epg;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.epg.EpgMatchEvent;

import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgRxParser {
    private static final String TAG = "EpgRxParser";

    // Hydra
    private static final String HYDRA_MEMBER = "hydra:member";
    public static final String HYDRA_NEXT_PAGE = "hydra:nextPage";

    // Keeps events that have not ended yet, sorted by broadcast date
    public static Function<ArrayList<ChannelEvent>, ArrayList<ChannelEvent>> FILTER_EVENTS_FOR_NOW_NEXT = list -> {
        if (list != null && !list.isEmpty()) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new ArrayList<>(Stream.of(list)
                .filter(new Predicate<ChannelEvent>() {
                    @Override
                    public boolean test(ChannelEvent event) {
                        return event.broadcastDate.getTime() + event.duration * 1000L >= calendar.getTimeInMillis();
                    }
                })
                .sorted((event, event2) -> {
                    if (event.broadcastDate.getTime() < event2.broadcastDate.getTime()) {
                        return -1;
                    } else {
                        // Equal dates give 0 and later dates give 1, so the order is ascending by
                        // broadcastDate.
                        return (event.broadcastDate.compareTo(event2.broadcastDate) == 0) ? 0 : 1;
                    }
                }).collect(Collectors.toList()));
        }
        return list;
    };

    /**
     * A missing "hydra:member" array gives an empty list. Invalid JSON is logged and also gives an
     * empty list. If a row's constructor throws a JSONException, the rows added before it are
     * kept.
     */
    public static Function<String, ArrayList<ChannelEPG>> PARSE_CHANNELS = json -> {
        ArrayList<ChannelEPG> list = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray JArrayEpgs = jObj.optJSONArray(HYDRA_MEMBER);
            if (JArrayEpgs != null) {
                for (int i = 0; i < JArrayEpgs.length(); i++) {
                    JSONObject jsonRow = JArrayEpgs.optJSONObject(i);
                    list.add(new ChannelEPG(jsonRow));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "PARSE_CHANNELS Json parse error", e);
        }
        return list;
    };

    /**
     * Same flow as PARSE_CHANNELS, except that any exception is caught. So a failing row stops the
     * loop, and the earlier rows are still returned.
     */
    public static Function<String, ArrayList<ChannelEvent>> PARSE_CHANNEL_EVENTS = json -> {
        ArrayList<ChannelEvent> listEvents = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray JArrayEpgs = jObj.optJSONArray(HYDRA_MEMBER);
            if (JArrayEpgs != null) {
                for (int i = 0; i < JArrayEpgs.length(); i++) {
                    JSONObject jsonRow = JArrayEpgs.optJSONObject(i);
                    ChannelEvent epg = new ChannelEvent(jsonRow);
                    listEvents.add(epg);
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "PARSE_CHANNEL_EVENTS Json parse error", e);
        }
        return listEvents;
    };

    public static Function<String, List<EpgMatchEvent>> PARSE_MATCH_EPG_EVENTS = json -> {
        ArrayList<EpgMatchEvent> listEvents = new ArrayList<>();
        try {
            // One Gson instance is reused for every row. Each row is turned back into a string and
            // mapped onto EpgMatchEvent fields by Gson, rather than through a JSONObject
            // constructor.
            Gson gson = new Gson();

            JSONObject jObj = new JSONObject(json);
            JSONArray JArrayEpgs = jObj.optJSONArray(HYDRA_MEMBER);
            if (JArrayEpgs != null) {
                for (int i = 0; i < JArrayEpgs.length(); i++) {
                    JSONObject jsonRow = JArrayEpgs.optJSONObject(i);
                    listEvents.add(gson.fromJson(jsonRow.toString(), EpgMatchEvent.class));
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "PARSE_MATCH_EPG_EVENTS Json parse error", e);
        }
        return listEvents;
    };

    // Reads match events from the bundled test asset instead of the given input
    public static Function<String, List<EpgMatchEvent>> TEST_PARSE_MATCH_EPG_EVENTS = json -> {
        ArrayList<EpgMatchEvent> listEvents = new ArrayList<>();
        try {
            StringBuilder result = new StringBuilder();
            AssetManager mAssetManager = MelsazaApplication.getInstance().getAssets();
            // try-with-resources closes the reader and the asset stream, even when reading fails.
            try (InputStream file = mAssetManager.open("match_epg.json");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(file, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without their line breaks. That is harmless for JSON,
                    // because breaks are only whitespace between tokens.
                    result.append(line);
                }
            }
            JSONObject jObj = new JSONObject(result.toString());
            JSONArray JArrayEpgs = jObj.optJSONArray(HYDRA_MEMBER);
            if (JArrayEpgs != null) {
                for (int i = 0; i < JArrayEpgs.length(); i++) {
                    JSONObject jsonRow = JArrayEpgs.optJSONObject(i);
                    // Rows are built with the JSONObject constructor here, not Gson as in
                    // PARSE_MATCH_EPG_EVENTS.
                    listEvents.add(new EpgMatchEvent(jsonRow));
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "PARSE_CHANNEL_EVENTS Json parse error", e);
        }
        return listEvents;
    };
}
