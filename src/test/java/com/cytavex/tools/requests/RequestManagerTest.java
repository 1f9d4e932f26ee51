package com.cytavex.tools.requests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavex.hss.HSSRequestCategoryHandler;
import com.cytavex.tools.requests.handlers.DefaultRequestSettingsHandler;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestProgressListener;
import com.cytavex.tools.requests.listeners.IRequestRedirectionListener;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private static HttpServer server;
    private static String base;

    /** settings of a caller that wants progress and redirections reported */
    static class ReportingSettings extends DefaultRequestSettingsHandler {
        ReportingSettings(Context ctx) { super(ctx, 2); }
        @Override public boolean isProgressListenerEnabled() { return true; }
        @Override public boolean isRedirectionListenerEnabled() { return true; }
        @Override public boolean isCompressionEnabled() { return true; }
    }

    static class Outcome {
        final CountDownLatch done = new CountDownLatch(1);
        byte[] data;
        RequestErrors error;
        String message;
        boolean started;
    }

    final Map<Integer, Outcome> outcomes = new ConcurrentHashMap<>();
    final List<String> redirects = new CopyOnWriteArrayList<>();
    final List<Long> progress = new CopyOnWriteArrayList<>();

    final IRequestStateChangeListener stateListener = new IRequestStateChangeListener() {
        public void onRequestStarted(int id, String path) { outcome(id).started = true; }
        public void onRequestComplete(int id, byte[] data, String path, Header[] headers) {
            Outcome o = outcome(id); o.data = data; o.done.countDown();
        }
        public void onRequestError(int id, RequestErrors type, String error, byte[] data, Header[] headers) {
            Outcome o = outcome(id); o.error = type; o.message = error; o.done.countDown();
        }
    };
    volatile boolean refuseRedirects;
    final IRequestRedirectionListener redirectionListener = (id, count, url) -> redirects.add(url) && !refuseRedirects;
    final IRequestProgressListener progressListener = (id, current, total) -> { progress.add(current); return 0; };

    Outcome outcome(int id) { return outcomes.computeIfAbsent(id, k -> new Outcome()); }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get", ex -> reply(ex, 200, "hello".getBytes()));
        server.createContext("/post", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[256]; int n;
            while ((n = in.read(b)) > 0) body.write(b, 0, n);
            reply(ex, 200, ("got " + ex.getRequestMethod() + " " + body).getBytes());
        });
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", base + "/get");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/loop", ex -> {
            ex.getResponseHeaders().add("Location", base + "/loop");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/missing", ex -> reply(ex, 404, "no such thing".getBytes()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private RequestManager manager() {
        RequestManager.initialize(RuntimeEnvironment.getApplication(), 2);
        RequestManager rm = RequestManager.getInstance();
        rm.setCategoryHandler(new HSSRequestCategoryHandler(2));
        rm.addStateChangeListener(stateListener);
        rm.addRedirectionListener(redirectionListener);
        rm.addProgressListener(progressListener);
        return rm;
    }

    @After
    public void removeListener() {
        refuseRedirects = false;
        if (RequestManager.getInstance() != null) RequestManager.getInstance().removeStateChangeListener(stateListener);
    }

    private Outcome await(int id) throws InterruptedException {
        assertTrue("request not queued", id > 0);
        Outcome o = outcome(id);
        assertTrue("request did not end", o.done.await(20, TimeUnit.SECONDS));
        return o;
    }

    @Test
    public void getAndPostReachTheServerThroughTheirCategories() throws Exception {
        RequestManager rm = manager();
        ReportingSettings settings = new ReportingSettings(RuntimeEnvironment.getApplication());

        Outcome get = await(rm.enqueueRequestFull("get", base + "/get", 0, null, 1, settings, false, null));
        assertTrue(get.started);
        assertEquals("hello", new String(get.data, StandardCharsets.UTF_8));
        assertTrue(progress.contains(5L));

        Outcome post = await(rm.enqueueRequestFull("post", base + "/post", 1, "a=1".getBytes(), 2, settings, false, new HashMap<>()));
        assertEquals("got POST a=1", new String(post.data, StandardCharsets.UTF_8));
    }

    @Test
    public void redirectIsFollowedAndReported() throws Exception {
        RequestManager rm = manager();
        Outcome o = await(rm.enqueueRequestFull("moved", base + "/moved", 0, null, 0,
                new ReportingSettings(RuntimeEnvironment.getApplication()), false, null));
        assertArrayEquals("hello".getBytes(), o.data);
        assertEquals(1, redirects.size());
        assertEquals(base + "/get", redirects.get(0));
    }

    @Test
    public void failuresAreReportedAsRequestErrors() throws Exception {
        RequestManager rm = manager();
        // unknown category: nothing queued
        assertEquals(-1, rm.enqueueRequestWithCategory("x", base + "/get", 0, null, 7));

        Outcome http = await(rm.enqueueRequest("missing", base + "/missing", 0, null));
        assertEquals(RequestErrors.HTTP_ERROR_CODE, http.error);
        assertEquals("404:Not Found", http.message);

        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        Outcome down = await(rm.enqueueRequest("down", "http://127.0.0.1:" + closedPort + "/get", 0, null));
        assertEquals(RequestErrors.IO_ERROR, down.error);

        // a redirect cycle, with no redirection listener to stop it
        Outcome loop = await(rm.enqueueRequest("loop", base + "/loop", 0, null));
        assertEquals(RequestErrors.CLIENT_PROTOCOL_ERROR, loop.error);

        refuseRedirects = true;
        Outcome refused = await(rm.enqueueRequestFull("refused", base + "/moved", 0, null, 0,
                new ReportingSettings(RuntimeEnvironment.getApplication()), false, null));
        assertEquals(RequestErrors.REDIRECTION_CANCELLED, refused.error);
    }
}
