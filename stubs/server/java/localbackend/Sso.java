/*
 * Stand-in for the SSO / AlphaNetworks platform proxy: POST /proxy/{service}, form fields and the
 * X-AN-WebService-* headers. Users, passwords, products (channels, options, validity) and devices
 * come from data/users.json; logins, registered devices and purchases are kept in memory per user.
 * Every answer is {"status":true,"response":value} or {"status":false,"error":{"code":c,"message":m}}.
 * Licence requests (getLicense, getVodLicense, ...) are always refused: there is no licence server.
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Sso {

    static final String TOKEN_HEADER = "X-AN-WebService-CustomerAuthToken";
    static final String KEY_HEADER = "X-AN-WebService-IdentityKey";

    /** An error answer: the proxy says status false with this code and message. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A logged-in session: the user, and the device it registered (null until authDevice). */
    static final class Session {
        final JsonObject user;
        String deviceId;
        boolean withoutDevice;

        Session(JsonObject user, boolean withoutDevice) {
            this.user = user;
            this.withoutDevice = withoutDevice;
        }
    }

    private static final Gson GSON = new Gson();
    private static JsonObject state;
    private static final Map<String, Session> SESSIONS = new HashMap<>();

    private Sso() {
    }

    static synchronized void reset() {
        state = null;
        SESSIONS.clear();
    }

    /** users.json as loaded on first use; devices, purchases and new accounts are added to it in memory. */
    static synchronized JsonObject state() {
        if (state == null) {
            state = Data.object("users.json");
        }
        return state;
    }

    static void handle(LocalBackend.Request req) throws IOException {
        String service = req.path.substring("/proxy/".length());
        if (service.toLowerCase().contains("license") || service.toLowerCase().contains("licence")) {
            req.send(403, "text/plain", "licence refused");
            return;
        }
        JsonElement value;
        try {
            synchronized (Sso.class) {
                checkApiKey(req.header(KEY_HEADER));
                value = answer(service, req);
            }
        } catch (Refused r) {
            JsonObject error = new JsonObject();
            error.addProperty("code", r.code);
            error.addProperty("message", r.getMessage());
            JsonObject body = new JsonObject();
            body.addProperty("status", false);
            body.add("error", error);
            req.json(body.toString());
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.add("response", value == null ? JsonNull.INSTANCE : value);
        req.json(body.toString());
    }

    private static JsonElement answer(String service, LocalBackend.Request req) {
        switch (service) {
            case "login":
                return login(req.param("login"), req.param("password"), false);
            case "loginWithoutDevice":
                return login(req.param("login"), req.param("password"), true);
            case "usaLogin":
                return usaLogin(req.param("userId"));
            case "createAccount":
                return createAccount(req);
            case "authDevice":
                register(session(req, false), req.param("uniqueDeviceId"), req.param("deviceName"), req.param("deviceType"));
                return null;
            case "loginDevice":
                return loginDevice(req);
            case "accountDetails":
                return accountDetails(session(req, true).user);
            case "casAvailableDevice":
                return devices(session(req, true).user);
            case "casRemoveDevice":
                removeDevice(session(req, true).user, req.param("casDeviceId"));
                return null;
            case "logout":
                logout(req);
                return null;
            case "activeProducts":
                return activeProducts(session(req, false).user);
            case "optionsValidity":
                return optionsValidity(session(req, false).user, req.param("productId"));
            case "listOptions":
                return listOptions(session(req, false).user);
            case "addProducts":
            case "syncTve":
                session(req, false).user.addProperty(service, String.valueOf(req.param("resources")));
                return null;
            case "channelStream":
                if (token(req) == null) {
                    throw new Refused(-11, "Channel not in subscription");
                }
                return Rights.stream(registered(req), req.param("idChannel"), token(req));
            case "viewRights":
                return Rights.viewRights(registered(req).user, req.param("idChannel"));
            case "hierarchy":
                return Catalog.hierarchy(req.param("root"));
            case "listContent":
                return Catalog.listContent(req.param("id"), req.param("offset"), req.param("limit"));
            case "testAsset":
                return new JsonPrimitive(Catalog.owns(registered(req).user, req.param("idAsset")));
            case "buyAsset":
                Catalog.buy(registered(req).user, req.param("idAsset"), req.param("price"));
                return null;
            case "readAsset":
                return Catalog.read(registered(req).user, req.param("idAsset"));
            default:
                throw new Refused(-404, "Unknown service " + service);
        }
    }

    private static void checkApiKey(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        JsonObject platforms = Data.object("init.json").getAsJsonObject("settings").getAsJsonObject("alpha_networks_dash");
        for (Map.Entry<String, JsonElement> e : platforms.entrySet()) {
            if (key.equals(Data.str(e.getValue().getAsJsonObject(), "hss_key"))) {
                return;
            }
        }
        throw new Refused(-3, "Invalid identity key");
    }

    static String token(LocalBackend.Request req) {
        String t = req.header(TOKEN_HEADER);
        return t != null ? t : req.param("authToken");
    }

    /** The session of the request's token: -1 when unknown; a device-less login only reaches its account and devices. */
    static Session session(LocalBackend.Request req, boolean deviceLessAllowed) {
        String token = token(req);
        Session s = token == null ? null : SESSIONS.get(token);
        if (s == null) {
            throw new Refused(-1, "Login not valid");
        }
        if (s.withoutDevice && !deviceLessAllowed) {
            throw new Refused(-9, "Session without device");
        }
        return s;
    }

    /** A session whose device is still registered for its user: else -10. */
    static Session registered(LocalBackend.Request req) {
        Session s = session(req, false);
        if (s.deviceId == null || findDevice(s.user, s.deviceId) == null) {
            throw new Refused(-10, "Device not authorized");
        }
        return s;
    }

    static JsonObject user(String key, String value) {
        for (JsonElement u : state().getAsJsonArray("users")) {
            if (value != null && value.equalsIgnoreCase(Data.str(u.getAsJsonObject(), key))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement login(String login, String password, boolean withoutDevice) {
        if (login == null || password == null || login.isEmpty() || password.isEmpty()) {
            throw new Refused(-2, "Missing login or password");
        }
        JsonObject user = user("login", login);
        if (user == null || !password.equals(Data.str(user, "password"))) {
            throw new Refused(-1, "Login not valid");
        }
        return new JsonPrimitive(open(user, withoutDevice));
    }

    /** A session for a user signed in elsewhere (the provider web login); its device registers later. */
    static String openSession(JsonObject user) {
        return open(user, false);
    }

    private static String open(JsonObject user, boolean withoutDevice) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, new Session(user, withoutDevice));
        return token;
    }

    private static JsonElement usaLogin(String userId) {
        JsonObject user = user("adobeUserId", userId);
        if (user == null) {
            throw new Refused(-1, "No account for this TV provider user");
        }
        return new JsonPrimitive(open(user, false));
    }

    private static JsonElement createAccount(LocalBackend.Request req) {
        String email = req.param("email");
        if (email == null || email.isEmpty() || req.param("password") == null) {
            throw new Refused(-2, "Missing e-mail or password");
        }
        if (user("login", email) != null) {
            throw new Refused(-4, "Account already exists");
        }
        JsonObject user = new JsonObject();
        user.addProperty("login", email);
        user.addProperty("email", email);
        user.addProperty("password", req.param("password"));
        user.addProperty("firstName", req.param("firstName"));
        user.addProperty("lastName", req.param("lastName"));
        user.addProperty("country", "US");
        user.addProperty("adobeUserId", req.param("userId"));
        user.addProperty("idCustomer", "C" + (state().getAsJsonArray("users").size() + 1000));
        user.add("products", new JsonArray());
        user.add("devices", new JsonArray());
        state().getAsJsonArray("users").add(user);
        return new JsonPrimitive(open(user, false));
    }

    /** Registers a device for the session's user, within the user's device limit (-11). */
    private static void register(Session s, String id, String name, String type) {
        if (id == null || id.isEmpty()) {
            throw new Refused(-5, "Missing device id");
        }
        JsonObject device = findDevice(s.user, id);
        if (device == null) {
            JsonArray devices = s.user.getAsJsonArray("devices");
            if (devices.size() >= deviceLimit(s.user)) {
                throw new Refused(-11, "Max device reached");
            }
            device = new JsonObject();
            device.addProperty("uniqueDeviceId", id);
            device.addProperty("name", name != null ? name : "Android");
            device.addProperty("type", type != null ? type : "android");
            devices.add(device);
        }
        device.addProperty("lastLoginDate", System.currentTimeMillis() / 1000);
        s.deviceId = id;
        s.withoutDevice = false;
    }

    /**
     * The app's token refresh: the session's device is checked again (-10 once it was removed) and the token comes back.
     * A device-less login registers this device here, within the user's device limit (-11).
     */
    private static JsonElement loginDevice(LocalBackend.Request req) {
        Session s = session(req, true);
        String id = req.param("uniqueDeviceId") != null ? req.param("uniqueDeviceId") : s.deviceId;
        if (id != null && id.equals(s.deviceId) && findDevice(s.user, id) == null) {
            throw new Refused(-10, "Device removed");
        }
        register(s, id, req.param("deviceName"), req.param("deviceType"));
        return new JsonPrimitive(token(req));
    }

    static int deviceLimit(JsonObject user) {
        return (int) Data.num(user, "deviceLimit", Data.num(state(), "device_limit", 5));
    }

    static JsonObject findDevice(JsonObject user, String id) {
        for (JsonElement d : user.getAsJsonArray("devices")) {
            if (Data.str(d.getAsJsonObject(), "uniqueDeviceId").equals(id)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement accountDetails(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"login", "firstName", "lastName", "email", "country", "idCustomer"}) {
            o.addProperty(key, Data.str(user, key));
        }
        return o;
    }

    private static JsonElement devices(JsonObject user) {
        return user.getAsJsonArray("devices").deepCopy();
    }

    private static void removeDevice(JsonObject user, String id) {
        JsonObject device = id == null ? null : findDevice(user, id);
        if (device == null) {
            throw new Refused(-12, "Unknown device");
        }
        user.getAsJsonArray("devices").remove(device);
    }

    /** Ends the token's session; a session that has already expired or ended is logged out too. */
    private static void logout(LocalBackend.Request req) {
        String token = token(req);
        if (token != null) {
            SESSIONS.remove(token);
        }
    }

    /** The user's products valid now, as Option objects. */
    private static JsonElement activeProducts(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject p : Rights.products(user)) {
            if (Rights.validNow(p)) {
                out.add(Rights.option(p, null));
            }
        }
        return out;
    }

    /** The options of one of the user's products, with its validity; a product the user lacks gives -6. */
    private static JsonElement optionsValidity(JsonObject user, String productId) {
        for (JsonObject p : Rights.products(user)) {
            if (Data.str(p, "productId").equals(productId)) {
                JsonArray out = new JsonArray();
                for (JsonElement option : p.getAsJsonArray("options")) {
                    out.add(Rights.option(p, option.getAsInt()));
                }
                return out;
            }
        }
        throw new Refused(-6, "Product not subscribed");
    }

    /** Option ids of the user's products valid now. */
    private static JsonElement listOptions(JsonObject user) {
        Set<Integer> ids = new HashSet<>();
        for (int id : Rights.activeOptions(user)) {
            ids.add(id);
        }
        return GSON.toJsonTree(ids);
    }
}
