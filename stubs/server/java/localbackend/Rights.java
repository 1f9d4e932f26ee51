/*
 * Stand-in for the platform's rights service: which of a user's products (data/users.json) carries a
 * channel, whether it is valid now, the live stream it hands out (pointing at this server) and the
 * view-rights heartbeat answer.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Rights {

    private Rights() {
    }

    /** The product objects the user subscribes to, whatever their dates. */
    static List<JsonObject> products(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray ids = user.getAsJsonArray("products");
        for (JsonElement p : Sso.state().getAsJsonArray("products")) {
            if (ids != null && ids.contains(p.getAsJsonObject().get("productId"))) {
                out.add(p.getAsJsonObject());
            }
        }
        return out;
    }

    static boolean validNow(JsonObject product) {
        long now = System.currentTimeMillis() / 1000;
        return Data.num(product, "validFrom", 0) <= now && now <= Data.num(product, "validTo", Long.MAX_VALUE);
    }

    /** Option ids of the user's products valid now. */
    static List<Integer> activeOptions(JsonObject user) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject p : products(user)) {
            if (validNow(p)) {
                for (JsonElement o : p.getAsJsonArray("options")) {
                    out.add(o.getAsInt());
                }
            }
        }
        return out;
    }

    /** A product (optionId null) or one of its options, as the Option objects the app reads. */
    static JsonObject option(JsonObject product, Integer optionId) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", Data.num(product, "productId", 0));
        if (optionId != null) {
            o.addProperty("optionId", optionId);
        }
        o.addProperty("name", Data.str(product, "name"));
        o.addProperty("validFrom", Data.num(product, "validFrom", 0));
        o.addProperty("validTo", Data.num(product, "validTo", 0));
        return o;
    }

    /** The user's products carrying the channel, a product valid now first. */
    private static JsonObject productFor(JsonObject user, String idChannel) {
        JsonObject found = null;
        for (JsonObject p : products(user)) {
            for (JsonElement c : p.getAsJsonArray("channels")) {
                if (c.getAsString().equals(idChannel) && (found == null || validNow(p))) {
                    found = p;
                }
            }
        }
        return found;
    }

    /**
     * The live stream of a channel: only through a product valid now. Otherwise -11, the code the live
     * screen reads from a stream request as "this account may not play this channel".
     */
    static JsonElement stream(Sso.Session s, String idChannel, String token) {
        JsonObject product = productFor(s.user, idChannel);
        if (product == null) {
            throw new Sso.Refused(-11, "Channel not in subscription");
        }
        if (!validNow(product)) {
            throw new Sso.Refused(-11, "Offer not active");
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", LocalBackend.BASE_URL + "streams/live/" + idChannel + ".mpd");
        o.addProperty("licenseType", "Nonpersistent");
        o.addProperty("firstPlayExpiration", 600);
        o.addProperty("expirationUtcDate", Data.num(product, "validTo", 0));
        o.addProperty("digitalVideoProtectionLevel", 100);
        o.addProperty("analogVideoProtectionLevel", 100);
        o.addProperty("newAuthToken", token);
        return o;
    }

    /**
     * The heartbeat: streamState true while a product carrying the channel is valid; otherwise "to" says
     * when it starts (in the future: not yet available) or ended (in the past: expired, ppv or not).
     */
    static JsonElement viewRights(JsonObject user, String idChannel) {
        JsonObject product = productFor(user, idChannel);
        if (product == null) {
            throw new Sso.Refused(-22, "Channel not in subscription");
        }
        long now = System.currentTimeMillis() / 1000;
        long from = Data.num(product, "validFrom", 0);
        long to = Data.num(product, "validTo", 0);
        JsonObject o = new JsonObject();
        o.addProperty("streamState", validNow(product));
        o.addProperty("from", from);
        o.addProperty("to", from > now ? from : to);
        o.addProperty("ppv", Data.bool(product, "ppv"));
        return o;
    }
}
