package localbackend;

import com.google.gson.JsonObject;

/**
 * Test helper: changes a product of the local backend's users.json in memory, as the platform's
 * data would change while a channel plays (an offer ending, a pay-per-view window not open yet, a device removed
 * from the account elsewhere).
 */
public final class LiveBackendData {

    private LiveBackendData() {
    }

    public static synchronized void setProduct(int productId, long validFromSeconds, long validToSeconds, boolean ppv) {
        synchronized (Sso.class) {
            for (com.google.gson.JsonElement p : Sso.state().getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                if (product.get("productId").getAsInt() == productId) {
                    product.addProperty("validFrom", validFromSeconds);
                    product.addProperty("validTo", validToSeconds);
                    product.addProperty("ppv", ppv);
                }
            }
        }
    }

    public static void removeDevice(String login, String deviceId) {
        synchronized (Sso.class) {
            JsonObject user = Sso.user("login", login);
            user.getAsJsonArray("devices").remove(Sso.findDevice(user, deviceId));
        }
    }
}
