/*
 * Stand-in for the Smile EPG API (Hydra JSON-LD): GET /epg_channels (paged, "hydra:nextPage") and
 * GET/HEAD /epg_events filtered by broadcastDate[after]/[before], channel.externalUniqueId or
 * channelExternalUniqueIds[], category and live, with the "Cache-Checksum" header of the answer.
 * Events carry @id, title, episodeTitle, categoryName, channel (the channel's IRI), broadcastDate (ISO
 * 8601), duration (s), live and participants ("Home - Away", then each team) beside the Tucano keys.
 * Built over the same channels.json and epg.json as the Tucano EPG.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

final class SmileEpg {

    private SmileEpg() {
    }

    static JsonObject channels(LocalBackend.Request req) {
        int perPage = Integer.parseInt(req.query.getOrDefault("itemsPerPage", "30"));
        int page = Integer.parseInt(req.query.getOrDefault("page", "1"));
        JsonArray all = Data.object("channels.json").getAsJsonArray("channels");
        JsonArray members = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("@id", "/epg_channels/" + Data.str(c, "idChannel"));
            m.addProperty("@type", "EpgChannel");
            m.addProperty("externalId", Data.num(c, "idChannel", 0));
            m.addProperty("provider", "tucano");
            m.addProperty("name", Data.str(c, "name"));
            m.addProperty("genre", Data.str(c, "genre"));
            m.addProperty("site", "/sites/" + req.query.getOrDefault("relatedSites", "1"));
            m.addProperty("externalUniqueId", Data.str(c, "externalUniqueId"));
            members.add(m);
        }
        JsonObject root = new JsonObject();
        root.add("hydra:member", members);
        if (page * perPage < all.size()) {
            root.addProperty("hydra:nextPage", "/epg_channels?itemsPerPage=" + perPage + "&page=" + (page + 1));
        }
        return root;
    }

    static void events(LocalBackend.Request req) throws IOException {
        long after = time(req.query.get("broadcastDate[after]"), Long.MIN_VALUE);
        long before = time(req.query.get("broadcastDate[before]"), Long.MAX_VALUE);
        String one = req.query.get("channel.externalUniqueId");
        String many = req.query.get("channelExternalUniqueIds[]");
        List<String> wanted = one != null ? Arrays.asList(one.split(",")) : many != null ? Arrays.asList(many.split(",")) : null;
        JsonObject byChannel = new JsonObject();
        for (JsonElement c : Data.object("channels.json").getAsJsonArray("channels")) {
            byChannel.addProperty(Data.str(c.getAsJsonObject(), "idChannel"), Data.str(c.getAsJsonObject(), "externalUniqueId"));
        }
        JsonArray members = new JsonArray();
        for (JsonElement e : Epg.events()) {
            JsonObject ev = e.getAsJsonObject();
            long start = Data.num(ev, "startutc", 0);
            String unique = Data.str(byChannel, Data.str(ev, "id_channel"));
            if (start < after || start >= before || (wanted != null && !wanted.contains(unique))
                    || (req.query.containsKey("category") && !req.query.get("category").equalsIgnoreCase(Data.str(ev, "category")))
                    || ("true".equals(req.query.get("live")) && !Data.bool(ev, "live"))) {
                continue;
            }
            JsonObject m = ev.deepCopy();
            m.addProperty("@id", "/epg_events/" + Data.str(ev, "id"));
            m.addProperty("@type", "EpgEvent");
            m.addProperty("broadcastDate", Data.format("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.TimeZone.getDefault(), start * 1000));
            m.addProperty("duration", Data.num(ev, "endutc", start) - start);
            m.addProperty("episodeTitle", Data.str(ev, "synopsis"));
            m.addProperty("categoryName", categoryName(Data.str(ev, "category")));
            m.addProperty("channel", "/epg_channels/" + Data.str(ev, "id_channel"));
            JsonObject meta = ev.getAsJsonObject("direct_metadata");
            JsonArray participants = new JsonArray();
            if (meta != null) {
                participants.add(Data.str(meta, "AD_SPTEA1NA") + " - " + Data.str(meta, "AD_SPTEA2NA"));
                participants.add(Data.str(meta, "AD_SPTEA1NA"));
                participants.add(Data.str(meta, "AD_SPTEA2NA"));
            }
            m.add("participants", participants);
            members.add(m);
        }
        JsonObject root = new JsonObject();
        root.add("hydra:member", members);
        String body = root.toString();
        req.ex.getResponseHeaders().set("Cache-Checksum", checksum(body));
        req.json(body);
    }

    /** The guide's category labels: the sport capitalised, studio programmes as "Emission". */
    private static String categoryName(String category) {
        if (category == null || category.isEmpty()) {
            return "";
        }
        if ("magazine".equals(category) || "news".equals(category)) {
            return "Emission";
        }
        return Character.toUpperCase(category.charAt(0)) + category.substring(1);
    }

    /** broadcastDate bounds arrive as ISO-8601 or as epoch seconds. */
    private static long time(String value, long fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        return OffsetDateTime.parse(value.replace(' ', '+')).toEpochSecond();
    }

    private static String checksum(String body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
