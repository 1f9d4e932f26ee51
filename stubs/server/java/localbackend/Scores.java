/*
 * Stand-in for the Pipeline live-scores API and the Opta feeds.
 * Pipeline: GET /bein/1/{fixtures|live|results}/{region}[?competition_id=X, empty = all] picks the matches of
 * data/matches.json by status (fixtures: not started, live: live or half time, results: over), by
 * region and competition, and answers them grouped by day as {"matches":[[...],[...]]};
 * GET /bein/1/matches/_/by_id?match_ids=a,b answers those matches.
 * Opta: GET /?feed_type=F9|F2|F13&json&game_id=N serves data/opta/{type}_{N}.json,
 * GET /competition.php?feed_type=F1|F3&json&competition=C&season_id=S serves data/opta/{type}_{C}_{S}.json.
 * A request carrying Opta credentials (user, psw) must carry those of the init config. A signed
 * Pipeline request (X-Client-Id, X-Timestamp, X-Signature = hex HMAC-SHA256 of
 * "METHOD\npath?query\ntimestamp" with the client's secret, data/pipeline.json) must carry a valid
 * signature made within five minutes.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Scores {

    private static final List<String> NOT_STARTED = Arrays.asList("prematch", "postponed");
    private static final List<String> PLAYING = Arrays.asList("live", "halftime");
    private static final List<String> OVER = Arrays.asList("finished", "abandoned");

    private Scores() {
    }

    static void handle(LocalBackend.Request req) throws IOException {
        if (req.path.startsWith("/bein/1/matches/_/by_id")) {
            List<String> ids = Arrays.asList(req.query.getOrDefault("match_ids", "").split(","));
            JsonArray out = new JsonArray();
            for (JsonElement m : Data.object("matches.json").getAsJsonArray("matches")) {
                if (ids.contains(Data.str(m.getAsJsonObject(), "opta_id"))) {
                    out.add(m);
                }
            }
            JsonObject root = new JsonObject();
            root.add("matches", out);
            req.json(root.toString());
        } else if (req.path.startsWith("/bein/1/")) {
            if (!signedWell(req)) {
                req.send(401, "application/json", "{\"error\":\"bad signature\"}");
                return;
            }
            String[] parts = req.path.split("/");
            if (parts.length != 5) {
                req.send(404, "text/plain", "no such pipeline path");
                return;
            }
            req.json(liveScores(parts[3], parts[4], req.query.get("competition_id")).toString());
        } else {
            opta(req);
        }
    }

    private static boolean signedWell(LocalBackend.Request req) {
        String client = req.header("X-Client-Id");
        if (client == null) {
            return true;
        }
        String secret = Data.str(Data.object("pipeline.json").getAsJsonObject("clients"), client);
        String time = String.valueOf(req.header("X-Timestamp"));
        if (secret == null || !time.matches("\\d+") || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) > 300) {
            return false;
        }
        String query = req.ex.getRequestURI().getRawQuery();
        String text = req.method + "\n" + req.ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query) + "\n" + time;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(req.header("X-Signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject liveScores(String type, String region, String competitionId) {
        List<String> statuses = "live".equals(type) ? PLAYING : "results".equals(type) ? OVER : NOT_STARTED;
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : Data.object("matches.json").getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            String status = Data.str(m, "live_status") != null && !Data.str(m, "live_status").isEmpty()
                    ? Data.str(m, "live_status") : Data.str(m, "status");
            JsonArray regions = m.getAsJsonArray("regions");
            boolean inRegion = regions == null;
            if (regions != null) {
                for (JsonElement r : regions) {
                    inRegion |= r.getAsString().equalsIgnoreCase(region);
                }
            }
            String competition = Data.str(m.getAsJsonObject("competition"), "id");
            // an empty competition_id (the app's "all leagues" entry) asks for every competition
            boolean anyCompetition = competitionId == null || competitionId.isEmpty();
            if (statuses.contains(status) && inRegion && (anyCompetition || competitionId.equals(competition))) {
                picked.add(m);
            }
        }
        picked.sort(Comparator.comparingLong(m -> Data.num(m, "date", 0)));
        JsonArray days = new JsonArray();
        String lastDay = null;
        for (JsonObject m : picked) {
            String day = Data.format("yyyyMMdd", java.util.TimeZone.getDefault(), Data.num(m, "date", 0));
            if (!day.equals(lastDay)) {
                days.add(new JsonArray());
                lastDay = day;
            }
            days.get(days.size() - 1).getAsJsonArray().add(m);
        }
        JsonObject root = new JsonObject();
        root.add("matches", days);
        return root;
    }

    private static void opta(LocalBackend.Request req) throws IOException {
        JsonObject opta = Data.object("init.json").getAsJsonObject("settings").getAsJsonObject("opta");
        String user = req.query.get("user");
        if (user != null && !(user.equals(Data.str(opta, "opta_user")) && String.valueOf(req.query.get("psw")).equals(Data.str(opta, "opta_password")))) {
            req.send(403, "text/plain", "Opta: bad credentials");
            return;
        }
        String type = req.query.getOrDefault("feed_type", "").toUpperCase();
        String name = req.path.equals("/competition.php")
                ? "opta/" + type + "_" + req.query.get("competition") + "_" + req.query.get("season_id") + ".json"
                : "opta/" + type + "_" + req.query.get("game_id") + ".json";
        if (!Data.exists(name)) {
            req.send(404, "text/plain", "Opta: no " + type + " feed for this id");
            return;
        }
        req.json(Data.text(name));
    }
}
