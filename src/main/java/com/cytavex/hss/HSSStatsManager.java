/*
 * Records stat events as URL-encoded query lines, keeps them in a text buffer mirrored to the
 * hss_logs file in the app files directory, and uploads the whole buffer from a private looper
 * thread. logStat builds and filters a line, appends it, trims the buffer, saves it and schedules
 * a flush. sendLogs posts the buffer, and while that request runs, new lines go to a separate
 * pending buffer. On an "ok" reply the buffer is replaced by the pending lines; on failure the
 * pending lines are merged back. requestId stays at -1 except while an upload runs, and startup
 * and network changes also trigger a flush.
 */
package com.cytavex.hss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cytavex.hss.receivers.ConnectionChangeReceiver;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener;
import com.cytavex.tools.security.CryptoManager;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class HSSStatsManager implements ConnectionChangeReceiver.ConnectionChangeListener, IRequestStateChangeListener {

    // logs
    private StringBuffer logBuffer = null;
    /**
     * Collects lines logged while an upload is in flight; sendLogs creates it empty, and it is
     * null again once the request completes or fails.
     */
    private StringBuffer pendingBuffer = null;

    HSSConnectionManager connectionManager = null;

    private Thread statsThread = null;
    private Handler handler = null;

    private long lastSaveTime = 0;
    private long lastSuccessTime = 0;

    /**
     * Id of the running upload request, or -1 when idle; the callbacks ignore any other id, and
     * logStat uses it to choose the target buffer.
     */
    private int requestId = -1;

    // stats level we start at
    private int baseLevel = HSSAgent.getStatsLevel();

    // level that replaces the base level when it is higher
    private int overrideLevel = -1;

    private String statsUrl = null;

    private Context context = null;

    private RequestManager requestManager = null;
    private HSSAgent agent = null;

    protected static HSSStatsManager sInstance;

    /**
     * Set once a stat with m=license is logged, persisted as the drmEventReceived file and
     * reloaded by loadLogs; it gates stats when the agent requires a license event first.
     */
    private boolean drmActive = false;

    protected HSSStatsManager(Context context, HSSAgent agent) {
        this.connectionManager = HSSConnectionManager.getInstance();
        this.requestManager = RequestManager.getInstance();
        this.requestId = -1;
        this.context = context;
        this.agent = agent;

        // The thread prepares its own looper and creates the handler on it, so flushes requested
        // through message 434 run on this thread.
        this.statsThread = new Thread("HSSStatsThread") {
            public final void run() {
                // init looper so we have our own thread
                Looper.prepare();

                // create the handler that will be responsible for sending the stats
                handler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        // send the stats
                        if (msg.what == 434) {
                            sendLogs();
                        }
                    }

            };

            // Notifies only after the handler exists, waking the constructor that waits below.
            synchronized(statsThread)
            {
                statsThread.notify();
            }

            Looper.loop();
        }};
        statsThread.setDaemon(true);

        // Holding the monitor across start() and wait() keeps the new thread from reaching its
        // notify until wait has released the lock, so the notify cannot come before the wait.
        synchronized(statsThread)
        {
            statsThread.setDaemon(true);
            statsThread.start();
            try {
                statsThread.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Restores lines from an earlier run and schedules a flush before connection changes are
        // listened to.
        loadLogs();
        ConnectionChangeReceiver.getInstance().addListener(this);
    }

    /**
     * Creates the shared instance on the first call; later calls keep the existing instance and
     * ignore their arguments.
     */
    static void create(Context context, HSSAgent agent) {
        if (sInstance == null) {
            sInstance = new HSSStatsManager(context, agent);
        }
    }

    /**
     * Dropping any queued flush message before posting a new one collapses repeated requests into
     * one immediate send on the stats thread.
     */
    private void scheduleFlush() {
        if (handler != null) {
            handler.removeMessages(434);
            handler.sendEmptyMessage(434);
        }
    }

    @Override
    public void onRequestError(int requestId, RequestErrors error, String url, byte[] serverResponse, Header[] headers) {
        // Lines logged during the upload are appended after the unsent buffer, so both go out with
        // the next flush; a buffer "a" and pending "b" become "a\nb".
        if (requestId == this.requestId) {
            HSSLog.e("HSSStatsManager", "request stat in error");
            synchronized (this) {
                appendLine(logBuffer, pendingBuffer.toString());
                pendingBuffer = null;
            }
            this.requestId = -1;

            saveLogs();
        }
    }

    @Override
    public void onRequestComplete(int requestId, byte[] responseBody, String url, Header[] headers) {
        // Success needs the reply's first line to equal "ok", ignoring case; any other reply or an
        // exception is handled as a failure and merges the pending lines back.
        if (requestId == this.requestId) {
            try {
                String[] lines = new String(responseBody).split("\n");

                // Success!
                if (lines.length > 0 && lines[0].equalsIgnoreCase("ok")) {
                    HSSLog.d("HSSStatsManager", "request stat success");
                    synchronized (this) {
                        // Taking the pending buffer drops the uploaded lines and keeps only those
                        // logged after the upload started.
                        this.logBuffer = pendingBuffer;
                        this.pendingBuffer = null;
                    }

                    saveLogs();

                    lastSuccessTime = System.currentTimeMillis();
                }
                // error!
                else {
                    // an error occured, we keep the existing buffer and then append the failed buffer
                    HSSLog.e("HSSStatsManager", "request stat error");
                    synchronized (this) {
                        appendLine(logBuffer, pendingBuffer.toString());
                        pendingBuffer = null;
                    }

                    saveLogs();
                }
            } catch (Exception e) {
                // an error occured, we keep the existing buffer and then append the failed buffer
                e.printStackTrace();
                synchronized (this) {
                    appendLine(logBuffer, pendingBuffer.toString());
                    pendingBuffer = null;
                }

                saveLogs();
            }

            // Clearing the id lets the next sendLogs start a new upload.
            this.requestId = -1;
        }
    }

    @Override
    public void onRequestStarted(int requestId, String url) {
    }

    @Override
    public void onConnectionChanged(int connected) {
        // Any connection change triggers a flush attempt, whatever state is reported.
        scheduleFlush();
    }

    /**
     * Appends the file's content to the buffer rather than replacing it; a read failure leaves the
     * buffer as it was.
     */
    private synchronized void loadLogs() {
        String logsPath = this.context.getFilesDir().getAbsolutePath() + "/hss_logs";

        if (logBuffer == null)
            logBuffer = new StringBuffer();

        try {
            if (FileUtils.fileExists(logsPath)) {
                byte[] fileContent = FileUtils.readFileBytes(logsPath);
                logBuffer.append(new String(fileContent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the marker check throws, drmActive stays false.
        try {
            // remember whether a license event was already received
            this.drmActive = CryptoManager.getInstance().fileExists("drmEventReceived");
        } catch(Exception e) {

        }

        scheduleFlush();
    }

    /**
     * Writes the unsent buffer followed directly by the pending buffer, so lines logged during an
     * upload also survive a restart; lastSaveTime changes only when the write succeeds.
     */
    final synchronized void saveLogs() {
        try {
            String logsPath = this.context.getFilesDir().getAbsolutePath() + "/hss_logs";

            StringBuffer buffer = new StringBuffer(logBuffer.toString());
            if (pendingBuffer != null)
                buffer.append(pendingBuffer);

            FileUtils.writeFileBytes(logsPath, buffer.toString().getBytes());

            lastSaveTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns statsUrl when it is non-empty. Otherwise it builds the stat/clear address from the
     * host of the HSS server URL, with the service id as the s parameter, and returns null when
     * the server URL cannot be parsed.
     */
    private String getStatsUrl() {
        if (!TextUtils.isEmpty(this.statsUrl))
            return this.statsUrl;

        String host = null;
        String sid = null;
        try {
            String serverUrl = HSSAgent.getHssUrl();
            URL u = new URL(serverUrl);
            host = u.getHost();
            sid = HSSAgent.getHssServiceId();
        } catch (Exception e) {
            return null;
        }

        return String.format("https://%s/stat/clear?e=stat&m=set&s=%s", host, sid);
    }

    /**
     * Nothing is sent while the buffer is empty.
     */
    final synchronized void sendLogs() {
        if (logBuffer == null || logBuffer.length() == 0)
            return;

        // a request is already running or no url is available: retry later
        if (requestId >= 0 || getStatsUrl() == null) {
            // Retrying replaces any queued flush with one delayed by 2000 ms, so a busy or
            // unconfigured sender polls every two seconds while lines remain.
            if (handler != null) {
                handler.removeMessages(434);
                handler.sendEmptyMessageDelayed(434, 2000);
            }
        }
        else {
            // A fresh pending buffer exists before the id is stored, so logStat, which checks
            // both, switches to it as soon as the request is queued.
            pendingBuffer = new StringBuffer();
            requestManager.addStateChangeListener(this);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("X-Lgy-Hss-Sdk-Version", "4.9.48(2182d4c)");
            // The body is a snapshot of the whole buffer, and the stored id is what the callbacks
            // match against.
            requestId = requestManager.enqueueRequestWithHeaders("stats", getStatsUrl(), 1, logBuffer.toString().getBytes(), 0, headers);
        }
    }

    static HSSStatsManager getInstance() {
        return sInstance;
    }

    /**
     * Skips null or empty lines and adds a newline only between entries; appending "b" to "a"
     * gives "a\nb", and appending it to an empty buffer gives "b".
     */
    private static void appendLine(StringBuffer out, String line) {
        if (TextUtils.isEmpty(line))
            return;

        if (out.length() > 0)
            out.append('\n');
        out.append(line);
    }

    /**
     * Returns null when there are no params or no authentication manager. It works on a copy so
     * the caller's map is not changed, and it adds the level, a timestamp in seconds, the rom and
     * hashed device ids, the service id and the SDK version.
     */
    private static String buildQuery(Map<String, String> params, int level) {
        if (params == null || params.size() == 0 || HSSAuthentManager.getInstance() == null)
            return null;

        StringBuffer output = new StringBuffer();
        final String VERSION = "4.9.48(2182d4c)";

        HashMap<String, String> localParams = new HashMap<String, String>(params);
        localParams.put("lgy-level", String.valueOf(level));
        try {
            // If the secure clock throws, the line is built without a timestamp.
            localParams.put("lgy-timestamp", String.valueOf(HSSClockManager.getInstance().getSecureTimeMillis() / 1000));
        } catch (Exception e) {

        }

        // ROM id ?
        if (HSSAuthentManager.getInstance().buildUserAgent() != null)
            localParams.put("rom-id", HSSAuthentManager.getInstance().buildUserAgent());
        if (HSSAuthentManager.getInstance() != null && HSSAuthentManager.getInstance().getHashedDeviceId() != null)
            localParams.put("device-a", HSSAuthentManager.getInstance().getHashedDeviceId());
        if (!TextUtils.isEmpty(HSSAgent.getHssServiceId()))
            localParams.put("s", HSSAgent.getHssServiceId());

        // SDK version info
        localParams.put("v", VERSION);

        // Pairs follow HashMap iteration order, so their order is not fixed. Null values are
        // skipped and the rest are URL-encoded; level 2 with m=play yields pairs such as m=play
        // and lgy-level=2 joined by &.
        for (String k : localParams.keySet()) {
            String v = localParams.get(k);
            if (v == null)
                continue;

            if (output.length() > 0)
                output.append('&');
            output.append(URLEncoder.encode(k));
            output.append('=');
            output.append(URLEncoder.encode(v));
        }

        return output.toString();
    }

    /**
     * Counts newline characters, then removes text up to and including the first newline until at
     * most 1000 remain; a buffer with 1002 newlines loses its two oldest lines.
     */
    private static void trimLines(StringBuffer out) {
        int lines = 0;
        for (int i = 0; i < out.length(); ++i)
        {
            char c = out.charAt(i);
            if (c == '\n')
                ++lines;
        }

        // keep at most 1000 lines, dropping the oldest ones
        while(lines > 1000)
        {
            out.delete(0, out.indexOf("\n")+1);
            --lines;
        }
    }

    /**
     * A line is kept only when its level does not exceed the larger of overrideLevel and
     * baseLevel; with base 2 and override -1, level 2 is stored and level 3 is dropped.
     */
    public void logStat(int level, Map<String, String> params) {
        String msg = null;

        try {
            msg = buildQuery(params, level);

            // The license flag is set and persisted before the level check, so even a dropped
            // license event opens the gate below, and the license event itself passes that gate.
            if (!drmActive && params != null && "license".equals(params.get("m"))) {
                drmActive = true;
                // remember that a license event was received
                CryptoManager.getInstance().saveFile("1".getBytes(), "drmEventReceived");
            }

            if (level > ((overrideLevel > baseLevel) ? overrideLevel : baseLevel)) {
                HSSLog.w("HSSStatsManager", "ignoring line of stat : " + msg);
                return;
            }
            // these stats are only sent once a license event was received
            if(HSSAgent.getInstance().areStatsAfterPremiumContent() && !drmActive) {
                HSSLog.w("HSSStatsManager", "ignoring line of stat : " + msg);
                return;
            }

            HSSLog.d("HSSStatsManager", "adding line of stat : " + msg);

            synchronized (this) {
                // While an upload runs, lines go to the pending buffer so the callbacks can tell
                // sent lines from new ones.
                StringBuffer toUse = (requestId >= 0 && pendingBuffer != null) ? pendingBuffer : logBuffer;
                if (toUse != null) {
                    appendLine(toUse, msg);
                }
                else {
                    HSSLog.e("HSSStatsManager", "toUse is null !!");
                    return;
                }

                trimLines(toUse);
            }

            // Each kept line is saved to the file at once, then a flush is scheduled.
            saveLogs();

            scheduleFlush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
