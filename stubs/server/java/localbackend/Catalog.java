/*
 * Stand-in for the platform's on-demand catalogue (data/catalog.json): the category tree
 * ("hierarchy"), the assets of a category ("listContent"), and the purchase chain testAsset ->
 * buyAsset -> readAsset. A purchase needs an active option of the user that the asset names, at the
 * asset's own price; an asset not bought is never read.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Catalog {

    private Catalog() {
    }

    /** The node whose idCatalog is root, with its sub-tree; -7 when there is none. */
    static JsonElement hierarchy(String root) {
        JsonObject node = find(Data.object("catalog.json").getAsJsonArray("tree"), root);
        if (node == null) {
            throw new Sso.Refused(-7, "Unknown catalog " + root);
        }
        return node;
    }

    private static JsonObject find(JsonArray nodes, String id) {
        if (nodes == null) {
            return null;
        }
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (Data.str(n, "idCatalog").equals(id)) {
                return n;
            }
            JsonObject inner = find(n.getAsJsonArray("categories"), id);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The assets filed under category id: page "offset" (zero-based, as the on-demand list counts its
     * pages) of "limit" assets, or all of them without a limit.
     */
    static JsonElement listContent(String id, String offset, String limit) {
        int max = limit == null || limit.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(limit);
        int from = offset == null || offset.isEmpty() || max == Integer.MAX_VALUE ? 0 : Integer.parseInt(offset) * max;
        JsonArray out = new JsonArray();
        int seen = 0;
        for (JsonElement e : Data.object("catalog.json").getAsJsonArray("assets")) {
            JsonObject a = e.getAsJsonObject();
            if (filedUnder(a, id)) {
                if (seen++ >= from && out.size() < max) {
                    JsonObject shown = a.deepCopy();
                    shown.remove("options");
                    out.add(shown);
                }
            }
        }
        return out;
    }

    private static boolean filedUnder(JsonObject asset, String id) {
        for (JsonElement c : asset.getAsJsonArray("categoriesIds")) {
            if (c.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject asset(String idAsset) {
        for (JsonElement e : Data.object("catalog.json").getAsJsonArray("assets")) {
            if (Data.str(e.getAsJsonObject(), "idAsset").equals(idAsset)) {
                return e.getAsJsonObject();
            }
        }
        throw new Sso.Refused(-21, "Unknown asset " + idAsset);
    }

    static boolean owns(JsonObject user, String idAsset) {
        asset(idAsset);
        JsonArray bought = user.getAsJsonArray("purchases");
        return bought != null && bought.contains(new JsonPrimitive(idAsset));
    }

    /** Grants the asset when the price is the asset's own and an active option of the user covers it. */
    static void buy(JsonObject user, String idAsset, String price) {
        JsonObject a = asset(idAsset);
        if (price == null || Double.parseDouble(price) != Data.num(a, "price", 0)) {
            throw new Sso.Refused(-24, "Wrong price");
        }
        boolean covered = false;
        for (int option : Rights.activeOptions(user)) {
            covered |= a.getAsJsonArray("options").contains(new JsonPrimitive(option));
        }
        if (!covered) {
            throw new Sso.Refused(-20, "Asset not in your subscription");
        }
        if (!user.has("purchases")) {
            user.add("purchases", new JsonArray());
        }
        if (!owns(user, idAsset)) {
            user.getAsJsonArray("purchases").add(idAsset);
        }
    }

    /** The stream of an asset the user holds. */
    static JsonElement read(JsonObject user, String idAsset) {
        if (!owns(user, idAsset)) {
            throw new Sso.Refused(-20, "Asset not purchased");
        }
        return new JsonPrimitive(LocalBackend.BASE_URL + "streams/vod/" + idAsset + ".mpd");
    }
}
