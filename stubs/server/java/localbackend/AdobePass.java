/*
 * Stand-in for the Adobe Pass service provider and the TV providers' (MVPD) sign-in pages, as the
 * AccessEnabler stand-in asks them under /adobepass/: the provider list, a provider's sign-in form,
 * whether a device is signed in (and its Adobe userID), the authorisation of a resource, and logout.
 * Provider accounts come from data/adobepass.json. It grants nothing else: the SSO proxy decides
 * what the userID may watch.
 */
package localbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class AdobePass {

    /** device_id → the provider account signed in on it */
    private static final Map<String, JsonObject> SIGNED_IN = new HashMap<>();

    private AdobePass() {
    }

    static synchronized void reset() {
        SIGNED_IN.clear();
    }

    static void handle(LocalBackend.Request req) throws IOException {
        String p = req.path.substring("/adobepass/".length());
        String device = req.param("device_id");
        synchronized (AdobePass.class) {
            if (p.startsWith("config/") && p.endsWith("/mvpds")) {
                req.json(Data.object("adobepass.json").get("mvpds").toString());
            } else if (p.equals("authenticate/saml")) {
                signIn(req);
            } else if (p.equals("authenticate")) {
                JsonObject account = device == null ? null : SIGNED_IN.get(device);
                if (account == null) {
                    req.send(401, "application/json", "{\"error\":\"not authenticated\"}");
                    return;
                }
                JsonObject o = new JsonObject();
                o.addProperty("userID", Data.str(account, "userID"));
                o.addProperty("mvpd", Data.str(account, "mvpd"));
                req.json(o.toString());
            } else if (p.equals("authorize")) {
                JsonObject account = device == null ? null : SIGNED_IN.get(device);
                String resource = req.param("resource_id");
                boolean granted = false;
                if (account != null) {
                    for (JsonElement r : account.getAsJsonArray("resources")) {
                        granted |= r.getAsString().equals(resource);
                    }
                }
                if (!granted) {
                    req.send(403, "application/json", "{\"error\":\"not authorized\"}");
                    return;
                }
                req.json("{\"ttl\":86400000}");
            } else if (p.equals("logout")) {
                if (device != null) {
                    SIGNED_IN.remove(device);
                }
                String back = req.param("redirect_url") != null ? req.param("redirect_url") : req.param("redirect_uri");
                if (back != null) {
                    req.ex.getResponseHeaders().set("Location", back);
                    req.send(302, "text/html", "<html><body>Signed out</body></html>");
                } else {
                    req.json("{}");
                }
            } else {
                req.send(404, "text/plain", "no such Adobe Pass path");
            }
        }
    }

    /** The provider's sign-in form; a POST with a provider account's credentials signs the device in and goes to redirect_url. */
    private static void signIn(LocalBackend.Request req) throws IOException {
        String mvpd = req.param("mvpd");
        String error = "";
        if ("POST".equals(req.method)) {
            for (JsonElement e : Data.object("adobepass.json").getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (Data.str(a, "mvpd").equals(mvpd) && Data.str(a, "login").equalsIgnoreCase(String.valueOf(req.param("login")))
                        && Data.str(a, "password").equals(req.param("password"))) {
                    SIGNED_IN.put(req.param("device_id"), a);
                    req.ex.getResponseHeaders().set("Location", req.param("redirect_url"));
                    req.send(302, "text/html", "<html><body>Signed in</body></html>");
                    return;
                }
            }
            error = "<p class=\"error\">Wrong user name or password.</p>";
        }
        req.send(200, "text/html; charset=utf-8", "<html><body><h1>" + mvpd + "</h1>" + error
                + "<form method=\"post\" action=\"/adobepass/authenticate/saml\">"
                + "<input name=\"login\"/><input name=\"password\" type=\"password\"/>"
                + hidden("mvpd", mvpd) + hidden("device_id", req.param("device_id"))
                + hidden("requestor_id", req.param("requestor_id")) + hidden("redirect_url", req.param("redirect_url"))
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + (value == null ? "" : value.replace("\"", "&quot;")) + "\"/>";
    }
}
