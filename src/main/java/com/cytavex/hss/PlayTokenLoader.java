/*
 * Loads the outcome of a play or replay request for a token and hands it to loader clients as a
 * PlayTokenResult. onForceLoad registers for request callbacks and queues a play/tsr request. The
 * completion or error callback for that request id builds the result, posts its delivery through
 * the handler and unregisters. onStartLoading reuses a cached successful result and reloads when
 * content changed or no success is cached.
 */
package com.cytavex.hss;

import android.os.Handler;

import androidx.loader.content.Loader;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.listeners.HSSRequestListener;

import java.util.HashMap;

public class PlayTokenLoader extends Loader<PlayTokenResult> implements HSSRequestListener {

    private Handler handler;
    private PlayTokenResult result;
    private String token;
    private String replayFrom;
    private String deviceId;
    private String deviceRomId;
    private HSSRequestManager requestManager;
    private int requestId;

    protected PlayTokenLoader() {
        super(null);
    }

    @Override
    public void deliverResult(PlayTokenResult result) {
        // A reset loader drops its cached result; a stopped one keeps it without delivering.
        if (isReset()) {
            this.result = null;
            return;
        }

        if (isStarted())
            super.deliverResult(result);
    }

    @Override
    public void onRequestError(int reqid, HSSError error) {
        // Callbacks for other request ids are ignored, and the id is cleared before the reset
        // check so a late reply is not matched twice.
        if (reqid == requestId) {
            requestId = -1;
            if (isReset())
                return;

            PlayTokenResult res = new PlayTokenResult();
            res.error = error;
            result = res;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(result);
                }
            });

            requestManager.removeListener(this);
        }
    }

    @Override
    public void onRequestComplete(int reqid, byte[] body, String url) {
        if (reqid == requestId) {
            requestId = -1;
            if (isReset())
                return;

            PlayTokenResult res = new PlayTokenResult();

            try {
                String resBody = new String(body);

                String[] lines = resBody.split("\n");

                String streamingUrl = null;
                int errCode = -1;

                // Success!
                if (lines.length > 0 && lines[0].equalsIgnoreCase("ok")) {
                    // the first line contains "ok"
                    if (lines.length > 1)
                        streamingUrl = lines[1];
                }
                // error!
                else {
                    // an error line is "E" optionally followed by an error code
                    if (lines.length > 0 && lines[0].startsWith("E")) {
                        // "E12" gives code 12 and "E0" gives -1, while a bare "E", a non-numeric
                        // suffix or any first line not starting with E gives 0.
                        try {
                            errCode = Integer.parseInt(lines[0].substring(1), 10);
                            if (errCode == 0)
                                errCode = -1;
                        } catch (Exception ignored) {
                            errCode = 0;
                        }
                    } else {
                        errCode = 0;
                    }
                    // The first line, or "empty response" when there is none, becomes the error
                    // message.
                    res.error = new HSSError(9, errCode, lines.length > 0 ? lines[0] : "empty response");
                }

                // Server URLs are taken from indices 4, 5 and 7 of the split reply, even for an
                // error reply; indices 2, 3 and 6 are not read.
                String drmUrl = null;
                if (lines.length > 4)
                    drmUrl = lines[4];

                String metaUrl = null;
                if (lines.length > 5)
                    metaUrl = lines[5];

                String netUrl = null;
                if (lines.length > 7)
                    netUrl = lines[7];

                res.url = streamingUrl;
                res.licenseServer = drmUrl;
                res.manifestServer = metaUrl;
                res.networkServer = netUrl;
                res.token = this.token;
            } catch (Exception e) {
                // A parse failure still returns the token, together with an error.
                res.error = new HSSError(9, 0, "error parsing response");
                res.token = this.token;
            }

            this.result = res;

            // Delivery is posted through the handler rather than made inside the request callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(result);
                }
            });

            requestManager.removeListener(this);
        }
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        requestManager.removeListener(this);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        requestManager.addListener(this);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        headers.put("X-Lgy-Hss-Rom-Id", HSSAuthentManager.getInstance().buildUserAgent());

        params.put("delivery", "streaming");
        // A replay adds m=replay and the start point f, otherwise m=play; both send the token as
        // t.
        if (replayFrom != null) {
            params.put("t", token);
            params.put("m", "replay");
            params.put("f", replayFrom);
        } else {
            params.put("t", token);
            params.put("m", "play");
        }

        // Device ids set on the loader take precedence over those from the authentication manager.
        params.put("device-a", deviceId != null ? deviceId : HSSAuthentManager.getInstance().getHashedDeviceId());
        params.put("device-rom-id", deviceRomId != null ? deviceRomId : HSSAuthentManager.getInstance().buildUserAgent());
        params.put("e", "play");

        // The returned id is what the callbacks match.
        requestId = requestManager.enqueue("play", "play/tsr", null, params, headers, null);
    }

    @Override
    protected void onReset() {
        super.onReset();
        requestManager.removeListener(this);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Only a successful cached result is delivered again.
        if (result != null && result.error == null)
            deliverResult(result);

        boolean changed = takeContentChanged();
        // A content change, an error or a missing result triggers a new request.
        if (changed || (result == null || result.error != null))
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }
}
