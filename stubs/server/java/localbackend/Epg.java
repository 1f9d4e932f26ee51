/*
 * Stand-in for the Tucano / AlphaNetworks EPG: POST /proxy/listChannels (data/channels.json) and
 * GET /cms/epg/filtered (data/epg.json), which applies the Mongo-style filter the app sends
 * ($and, $or, $in, $eq, $ne, $lt, $le/$lte, $gt, $ge/$gte, nested objects such as direct_metadata),
 * the optional midnight/startHour/endHour window and count, and groups the events as "chan_<id>".
 * Also the Smile EPG (GET /epg_channels, GET and HEAD /epg_events with its Cache-Checksum header)
 * over the same data.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Epg {

    private Epg() {
    }

    static void handle(LocalBackend.Request req) throws IOException {
        switch (req.path) {
            case "/proxy/listChannels":
                req.json(channels(req).toString());
                break;
            case "/cms/epg/filtered":
                req.json(filtered(req).toString());
                break;
            case "/epg_channels":
                req.json(SmileEpg.channels(req).toString());
                break;
            case "/epg_events":
                SmileEpg.events(req);
                break;
            default:
                req.send(404, "text/plain", "no such EPG path " + req.path);
        }
    }

    /** The channels; isSubscribed says whether the caller's session holds a product valid now for it. */
    private static JsonObject channels(LocalBackend.Request req) {
        JsonArray out = new JsonArray();
        synchronized (Sso.class) {
            Sso.Session session = null;
            if (Sso.token(req) != null) {
                try {
                    session = Sso.session(req, true);
                } catch (Sso.Refused ignored) {
                    // an unknown token lists the channels unsubscribed
                }
            }
            for (JsonElement e : Data.object("channels.json").getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                boolean subscribed = false;
                if (session != null) {
                    try {
                        subscribed = Rights.viewRights(session.user, Data.str(c, "idChannel"))
                                .getAsJsonObject().get("streamState").getAsBoolean();
                    } catch (Sso.Refused notCarried) {
                        subscribed = false;
                    }
                }
                c.addProperty("isSubscribed", subscribed || Data.bool(c, "isFta"));
                out.add(c);
            }
        }
        JsonObject result = new JsonObject();
        result.add("channels", out);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return root;
    }

    private static JsonObject filtered(LocalBackend.Request req) {
        String raw = req.query.get("filter");
        JsonObject filter = raw == null || raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        long windowFrom = Long.MIN_VALUE;
        long windowTo = Long.MAX_VALUE;
        if (req.query.containsKey("midnight")) {
            long midnight = Long.parseLong(req.query.get("midnight"));
            windowFrom = midnight + 3600L * Integer.parseInt(req.query.getOrDefault("startHour", "0"));
            windowTo = midnight + 3600L * Integer.parseInt(req.query.getOrDefault("endHour", "24"));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : events()) {
            JsonObject ev = e.getAsJsonObject();
            long start = Data.num(ev, "startutc", 0);
            long end = Data.num(ev, "endutc", 0);
            if (end > windowFrom && start < windowTo && matches(ev, filter)) {
                hits.add(ev);
            }
        }
        hits.sort(Comparator.comparingLong(ev -> Data.num(ev, "startutc", 0)));
        int count = req.query.containsKey("count") ? Integer.parseInt(req.query.get("count")) : Integer.MAX_VALUE;
        JsonObject epg = new JsonObject();
        for (JsonObject ev : hits.subList(0, Math.min(count, hits.size()))) {
            String key = "chan_" + Data.str(ev, "id_channel");
            if (!epg.has(key)) {
                epg.add(key, new JsonArray());
            }
            epg.getAsJsonArray(key).add(ev);
        }
        JsonObject result = new JsonObject();
        result.add("epg", epg);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return root;
    }

    /** All programmes of data/epg.json, times resolved now. */
    static JsonArray events() {
        return Data.object("epg.json").getAsJsonArray("events");
    }

    /** Does the document match the Mongo-style filter? */
    static boolean matches(JsonObject doc, JsonObject filter) {
        for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
            String key = e.getKey();
            JsonElement cond = e.getValue();
            boolean ok;
            if ("$and".equals(key)) {
                ok = true;
                for (JsonElement f : cond.getAsJsonArray()) {
                    ok &= matches(doc, f.getAsJsonObject());
                }
            } else if ("$or".equals(key)) {
                ok = false;
                for (JsonElement f : cond.getAsJsonArray()) {
                    ok |= matches(doc, f.getAsJsonObject());
                }
            } else {
                ok = test(doc == null ? null : doc.get(key), cond);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(JsonElement value, JsonElement cond) {
        if (!cond.isJsonObject()) {
            return same(value, cond);
        }
        for (Map.Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
            if (!op.getKey().startsWith("$")) {
                // a nested field: {"direct_metadata": {"CA_LIVEBCST": {"$eq": true}}}
                JsonObject inner = value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
                JsonObject sub = new JsonObject();
                sub.add(op.getKey(), op.getValue());
                if (!matches(inner, sub)) {
                    return false;
                }
                continue;
            }
            JsonElement arg = op.getValue();
            boolean ok;
            switch (op.getKey()) {
                case "$eq":
                    ok = same(value, arg);
                    break;
                case "$ne":
                    ok = !same(value, arg);
                    break;
                case "$in":
                case "$nin":
                    boolean in = false;
                    for (JsonElement a : arg.getAsJsonArray()) {
                        in |= same(value, a);
                    }
                    ok = op.getKey().equals("$in") == in;
                    break;
                case "$lt":
                    ok = ordered(value, arg) && compare(value, arg) < 0;
                    break;
                case "$le":
                case "$lte":
                    ok = ordered(value, arg) && compare(value, arg) <= 0;
                    break;
                case "$gt":
                    ok = ordered(value, arg) && compare(value, arg) > 0;
                    break;
                case "$ge":
                case "$gte":
                    ok = ordered(value, arg) && compare(value, arg) >= 0;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported filter operator " + op.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Equal as JSON, numbers by value and "1001" equal to 1001 (ids arrive both ways). */
    private static boolean same(JsonElement value, JsonElement arg) {
        if (value == null || value.isJsonNull()) {
            return arg == null || arg.isJsonNull();
        }
        if (value.isJsonPrimitive() && arg.isJsonPrimitive()) {
            JsonPrimitive v = value.getAsJsonPrimitive();
            JsonPrimitive a = arg.getAsJsonPrimitive();
            if (v.isBoolean() || a.isBoolean()) {
                return v.isBoolean() && a.isBoolean() && v.getAsBoolean() == a.getAsBoolean();
            }
            return v.getAsString().equals(a.getAsString()) || compare(v, a) == 0;
        }
        return value.equals(arg);
    }

    private static boolean ordered(JsonElement value, JsonElement arg) {
        return value != null && value.isJsonPrimitive() && arg.isJsonPrimitive();
    }

    private static int compare(JsonElement value, JsonElement arg) {
        try {
            return Double.compare(value.getAsDouble(), arg.getAsDouble());
        } catch (NumberFormatException e) {
            return value.getAsString().compareTo(arg.getAsString());
        }
    }
}
