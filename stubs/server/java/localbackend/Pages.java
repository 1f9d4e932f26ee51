/*
 * Stand-in for the app's content hosts:
 *   GET /init/config.json            init config CDN (data/init.json; hands out this server's own address)
 *   GET /region                      geo region detection (data/region.json)
 *   GET /                            Akamai time: epoch seconds as text
 *   GET /connect/home/{lang}         Connect WordPress page with its ACF promotions (data/promotions.json)
 *   GET /partners/{lang}/api/get_posts/?post_type=partners   partners (data/partners.json)
 *   GET /sites                       Smile site list (data/sites.json)
 *   GET /pages/{slug}, /about/{slug}.html   Smile "about" pages and their plain web pages (data/about.json)
 *   GET|POST /web-login              AU/NZ provider web login: checks the user of data/users.json and
 *                                    redirects to login_link.redirect_url with status and customer_auth_token
 *   GET /nielsen/optout.html         Nielsen's opt-out page: links nielsen://optout and nielsen://optin
 *   GET /ddm/ad/...                  DoubleClick tracking pixel
 *   GET /app-config/{folder}/{file}  the platform slice's configuration files (data/app-config), with ETag / 304
 *   GET /xray/pin/{pin}              X-Ray remote logging provisioning: {"token","url"} of a known pin (data/xray.json)
 *   GET /proxy/imgdata, any *.png|jpg  placeholder images (solid PNG, colour from the name)
 *   GET /streams/{live|vod}/{id}.mpd a manifest for a known channel or asset
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Pages {

    private Pages() {
    }

    static void handle(LocalBackend.Request req) throws IOException {
        String p = req.path;
        if (p.equals("/")) {
            req.send(200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000));
        } else if (p.equals("/init/config.json")) {
            req.json(Data.text("init.json"));
        } else if (p.equals("/region")) {
            req.json(Data.text("region.json"));
        } else if (p.startsWith("/connect/home/")) {
            req.json(byLanguage("promotions.json", p.substring("/connect/home/".length())).toString());
        } else if (p.startsWith("/partners/") && "partners".equals(req.query.get("post_type"))) {
            req.json(byLanguage("partners.json", p.split("/")[2]).toString());
        } else if (p.equals("/sites")) {
            req.json(Data.text("sites.json"));
        } else if (p.startsWith("/pages/")) {
            req.json(aboutPage(p.substring("/pages/".length())).toString());
        } else if (p.startsWith("/about/") && p.endsWith(".html")) {
            aboutHtml(req, p.substring("/about/".length(), p.length() - ".html".length()));
        } else if (p.equals("/web-login")) {
            webLogin(req);
        } else if (p.equals("/web-login/authentication_status")) {
            req.send(200, "text/html", "<html><body>" + ("success".equals(req.query.get("status")) ? "Signed in" : "Sign-in failed") + "</body></html>");
        } else if (p.equals("/nielsen/optout.html")) {
            req.send(200, "text/html; charset=utf-8", "<html><body><h1>Nielsen measurement</h1>"
                    + "<p><a href=\"nielsen://optout\">Opt out</a></p><p><a href=\"nielsen://optin\">Opt in</a></p></body></html>");
        } else if (p.startsWith("/ddm/ad/")) {
            req.send(200, "image/gif", new byte[0]);
        } else if (p.startsWith("/app-config/") && !p.contains("..") && Data.exists(p.substring(1))) {
            String text = Data.text(p.substring(1));
            String etag = "\"" + Integer.toHexString(text.hashCode()) + "\"";
            req.ex.getResponseHeaders().set("ETag", etag);
            if (etag.equals(req.header("If-None-Match"))) {
                req.send(304, "application/json", new byte[0]);
            } else {
                req.json(text);
            }
        } else if (p.startsWith("/xray/pin/")) {
            JsonObject pins = Data.object("xray.json").getAsJsonObject("pins");
            String pin = p.substring("/xray/pin/".length());
            if (pins.has(pin)) {
                req.json(pins.get(pin).toString());
            } else {
                req.send(404, "text/plain", "unknown pin");
            }
        } else if (p.equals("/proxy/imgdata") || p.matches(".*\\.(png|jpg|jpeg)")) {
            image(req);
        } else if (p.startsWith("/streams/")) {
            stream(req);
        } else {
            req.send(404, "text/plain", "no such page " + p);
        }
    }

    /** The entry of a language-keyed data file, English when the language has none. */
    private static JsonElement byLanguage(String file, String lang) {
        JsonObject all = Data.object(file);
        return all.has(lang) ? all.get(lang) : all.get("en");
    }

    private static JsonObject aboutPage(String slug) {
        JsonObject pages = Data.object("about.json");
        JsonArray members = new JsonArray();
        JsonObject root = new JsonObject();
        if (pages.has(slug)) {
            JsonObject page = pages.getAsJsonObject(slug).deepCopy();
            page.addProperty("@id", "/pages/" + slug);
            page.addProperty("@type", "Page");
            page.addProperty("slug", slug);
            members.add(page);
            root.add("page", page);
        }
        root.add("hydra:member", members);
        return root;
    }

    private static void aboutHtml(LocalBackend.Request req, String slug) throws IOException {
        JsonObject pages = Data.object("about.json");
        if (!pages.has(slug)) {
            req.send(404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        JsonObject page = pages.getAsJsonObject(slug);
        req.send(200, "text/html; charset=utf-8", "<html><head><title>" + Data.str(page, "title") + "</title></head><body><h1>"
                + Data.str(page, "title") + "</h1>" + Data.str(page, "content") + "</body></html>");
    }

    /** The provider's login form; its POST checks the credentials and sends the app to its redirect URL. */
    private static void webLogin(LocalBackend.Request req) throws IOException {
        String back = Data.str(Data.object("init.json").getAsJsonObject("settings").getAsJsonObject("login_link"), "redirect_url");
        if (!"POST".equals(req.method)) {
            req.send(200, "text/html; charset=utf-8", "<html><body><form method=\"post\" action=\"/web-login\">"
                    + "<input name=\"login\" type=\"email\"/><input name=\"password\" type=\"password\"/>"
                    + "<button type=\"submit\">Sign in</button></form></body></html>");
            return;
        }
        JsonObject user = Sso.user("login", req.param("login"));
        if (user == null || !String.valueOf(req.param("password")).equals(Data.str(user, "password"))) {
            redirect(req, back + "?status=failure");
            return;
        }
        String token;
        synchronized (Sso.class) {
            token = Sso.openSession(user);
        }
        redirect(req, back + "?status=success&customer_auth_token=" + URLEncoder.encode(token, "UTF-8"));
    }

    private static void redirect(LocalBackend.Request req, String location) throws IOException {
        req.ex.getResponseHeaders().set("Location", location);
        req.send(302, "text/html", "<html><body><a href=\"" + location + "\">continue</a></body></html>");
    }

    private static void image(LocalBackend.Request req) throws IOException {
        int w = Integer.parseInt(req.query.getOrDefault("format_w", "120"));
        int h = Integer.parseInt(req.query.getOrDefault("format_h", "120"));
        String name = req.path + req.query.getOrDefault("objectId", "");
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        BufferedImage img = new BufferedImage(Math.max(1, Math.min(w, 1024)), Math.max(1, Math.min(h, 1024)), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        req.send(200, "image/png", out.toByteArray());
    }

    /** A DASH manifest for a channel of channels.json or an asset of catalog.json; 404 for anything else. */
    private static void stream(LocalBackend.Request req) throws IOException {
        String[] parts = req.path.split("/");
        String id = parts.length == 4 ? parts[3].replace(".mpd", "") : "";
        boolean known = false;
        if ("live".equals(parts[2])) {
            for (JsonElement c : Data.object("channels.json").getAsJsonArray("channels")) {
                known |= id.equals(Data.str(c.getAsJsonObject(), "idChannel"));
            }
        } else if ("vod".equals(parts[2])) {
            for (JsonElement a : Data.object("catalog.json").getAsJsonArray("assets")) {
                known |= id.equals(Data.str(a.getAsJsonObject(), "idAsset"));
            }
        }
        if (!known) {
            req.send(404, "text/plain", "no such stream");
            return;
        }
        String type = "live".equals(parts[2]) ? "dynamic" : "static";
        req.send(200, "application/dash+xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"" + type + "\" minBufferTime=\"PT2S\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n"
                + " <Period id=\"" + id + "\"><AdaptationSet mimeType=\"video/mp4\" segmentAlignment=\"true\">\n"
                + "  <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"/>\n"
                + "  <SegmentTemplate timescale=\"1000\" duration=\"2000\" media=\"" + id + "_$Number$.m4s\" initialization=\"" + id + "_init.mp4\"/>\n"
                + "  <Representation id=\"video\" bandwidth=\"1500000\" width=\"1280\" height=\"720\" codecs=\"avc1.4d401f\"/>\n"
                + " </AdaptationSet></Period>\n</MPD>\n").getBytes(StandardCharsets.UTF_8));
    }
}
