/*
 * Stand-in for every backend host the app calls (init config CDN, geo region, SSO/AlphaNetworks
 * proxy, Tucano EPG, Smile, Opta, Pipeline, Connect promotions, partners, Akamai time, DRM licence
 * server, Adobe Pass logout page, image and stream hosts): one small HTTP server on 127.0.0.1:8765
 * answering from the data files in stubs/server/data. Every service of the app uses absolute paths,
 * so they all share the root of this one host.
 */
package localbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalBackend {

    public static final int PORT = 8765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    /** Header on every answer, by which a second start recognises a running server. */
    private static final String MARK = "X-Local-Backend";
    /** POST here drops the state requests have built up (LocalBackend.reset). */
    private static final String RESET_PATH = "/local-backend/reset";

    private static HttpServer server;

    private LocalBackend() {
    }

    /** The command-line start (stubs/server/run.sh): serves until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Local backend on " + BASE_URL + " (data: " + Data.dir() + ")");
        Thread.currentThread().join();
    }

    /**
     * Binds 127.0.0.1:8765 once; later calls do nothing. When the port already answers as this server
     * (another Robolectric sandbox's copy of these classes, or stubs/server/run.sh), that one is used.
     */
    public static synchronized void ensureStarted() {
        if (server != null || answers()) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
        } catch (BindException e) {
            throw new IllegalStateException("port " + PORT + " is taken by another program", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the placeholder images are drawn with java.awt, which needs no display
        System.setProperty("java.awt.headless", "true");
        server.createContext("/", LocalBackend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Same as ensureStarted. */
    public static void start() {
        ensureStarted();
    }

    /** Back to the state of the data files: sessions, devices, purchases and provider sign-ins of earlier requests are dropped. */
    public static void reset() {
        ensureStarted();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + RESET_PATH.substring(1)).openConnection();
            c.setRequestMethod("POST");
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("reset refused: " + c.getResponseCode());
            }
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + "region").openConnection();
            c.setConnectTimeout(500);
            c.setReadTimeout(2000);
            c.getResponseCode();
            boolean ok = c.getHeaderField(MARK) != null;
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Request req = new Request(ex);
        try {
            String p = req.path;
            if (p.equals(RESET_PATH) && "POST".equals(req.method)) {
                Sso.reset();
                AdobePass.reset();
                req.json("{}");
            } else if (p.startsWith("/proxy/") && !p.startsWith("/proxy/listChannels") && !p.startsWith("/proxy/imgdata")) {
                Sso.handle(req);
            } else if (p.equals("/proxy/listChannels") || p.startsWith("/cms/") || p.startsWith("/epg_")) {
                Epg.handle(req);
            } else if (p.startsWith("/adobepass/")) {
                AdobePass.handle(req);
            } else if (p.startsWith("/bein/") || p.equals("/competition.php")
                    || (p.equals("/") && req.query.containsKey("feed_type"))) {
                Scores.handle(req);
            } else {
                Pages.handle(req);
            }
        } catch (RuntimeException e) {
            System.err.println("local backend: " + req.path + ": " + e);
            req.send(500, "text/plain", String.valueOf(e));
        }
    }

    /** One exchange: path, query and form fields decoded, headers, and the ways to answer. */
    static final class Request {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parse(ex.getRequestURI().getRawQuery());
            form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A form field, else the query parameter of that name. */
        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        void send(int status, String type, String body) throws IOException {
            send(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set(MARK, "1");
            boolean noBody = "HEAD".equals(method) || status == 204 || status == 304;
            ex.sendResponseHeaders(status, noBody ? -1 : body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        }

        void json(String body) throws IOException {
            send(200, "application/json; charset=utf-8", body);
        }
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // a repeated key (channelExternalUniqueIds[]) keeps all its values, comma-joined
            map.merge(k, v, (a, b) -> a + "," + b);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
