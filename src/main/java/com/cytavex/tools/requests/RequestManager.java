/*
 * Process-wide request queue. initialize builds the single instance. The enqueue methods create a
 * Request, index it by id and by url + name, and hand it to a RequestExecutorService built from
 * the category handler. Requests call back into this manager for status changes, progress and
 * redirects, and the manager fans those calls out to its registered listener maps. Both indexes
 * are guarded by the manager's own lock and each listener map by its own lock, while the callbacks
 * run on a copied list outside those locks.
 */
package com.cytavex.tools.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavex.tools.requests.handlers.DefaultRequestCategoryHandler;
import com.cytavex.tools.requests.handlers.DefaultRequestSettingsHandler;
import com.cytavex.tools.requests.handlers.RequestCategoryHandler;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.handlers.RequestSettingsHandler;
import com.cytavex.tools.requests.listeners.IRequestListener;
import com.cytavex.tools.requests.listeners.IRequestProgressListener;
import com.cytavex.tools.requests.listeners.IRequestRedirectionListener;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener2;
import com.cytavex.tools.requests.threads.RequestExecutorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestManager implements IRequestListener, IRequestProgressListener, IRequestRedirectionListener
{
    /**
     * Set once by initialize; getInstance returns null until then.
     */
    private static RequestManager instance = null;

    private RequestCategoryHandler categoryHandler = null;
    private RequestSettingsHandler settingsHandler = null;
    private RequestExecutorService executorService = null;
    /**
     * When true, state-change notifications are posted through mainHandler to the main thread
     * instead of running on the thread that reported the status. Progress and redirect callbacks
     * are not affected.
     */
    private boolean postToMainThread = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listener sets stored as maps from each listener to itself, so adding the same listener twice
     * keeps one entry and removal goes by equals/hashCode. Each map is locked on itself while it
     * is read or changed.
     */
    private HashMap<IRequestStateChangeListener, IRequestStateChangeListener> stateListeners = new HashMap<IRequestStateChangeListener, IRequestStateChangeListener>();
    private HashMap<IRequestStateChangeListener2, IRequestStateChangeListener2> stateListeners2 = new HashMap<IRequestStateChangeListener2, IRequestStateChangeListener2>();
    private HashMap<IRequestProgressListener, IRequestProgressListener> progressListeners = new HashMap<IRequestProgressListener, IRequestProgressListener>();
    private HashMap<IRequestRedirectionListener, IRequestRedirectionListener> redirectionListeners = new HashMap<IRequestRedirectionListener, IRequestRedirectionListener>();
    /**
     * Active requests by id. Entries are added at enqueue and removed on cancel, completion or
     * error, always under the manager's lock.
     */
    private HashMap<Integer, Request> requestsById = new HashMap<Integer, Request>();
    /**
     * Maps url + name to the id of the newest request with that pair, and decides whether a new
     * enqueue is a duplicate.
     */
    private HashMap<String, Integer> requestsByKey = new HashMap<String, Integer>();

    /**
     * Asks each redirection listener in turn and stops at the first false, so later listeners are
     * not asked. With no listeners the redirect is allowed.
     */
    @Override
    public boolean onRedirect(int id, int code, String url) {
        List<IRequestRedirectionListener> listeners = null;

        synchronized (redirectionListeners) {
            if (redirectionListeners.isEmpty())
                return true;

            // The list is copied under the lock, so the listeners run without it and may register
            // or remove listeners while being called.
            listeners = new ArrayList<IRequestRedirectionListener>(redirectionListeners.values());
            RQMLog.d("RequestManager", "there are " + listeners.size() + " redirection listeners");
        }

        for (IRequestRedirectionListener irrl : listeners) {
            if(!irrl.onRedirect(id, code, url))
                return false;
        }
        return true;
    }

    private RequestManager(Context ctx, int maxConcurrentRequests)
    {
        categoryHandler = new DefaultRequestCategoryHandler();
        executorService = new RequestExecutorService(categoryHandler);

        // maxConcurrentRequests goes to the default settings handler, which the enqueue overloads
        // use as their RequestSettingsHandler.
        settingsHandler = new DefaultRequestSettingsHandler(ctx, maxConcurrentRequests);
    }

    public static RequestManager getInstance()
    {
        return instance;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Only the first call has effect; later calls keep the existing instance and its
     * maxConcurrentRequests. The application context is passed on, not the caller's context.
     */
    public static void initialize(Context ctx, int maxConcurrentRequests)
    {
        if (instance != null)
            return;

        instance = new RequestManager(ctx.getApplicationContext(), maxConcurrentRequests);
    }

    /**
     * Takes effect from the next notification. A notification already running uses its own copy
     * and may still call the removed listener.
     */
    public void removeStateChangeListener(IRequestStateChangeListener listener)
    {
        synchronized(stateListeners) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Shuts down the current executor and builds a new one for the new handler; requests already
     * given to the old executor are not moved. enqueueRequestFull locks the same manager, so it
     * never sees a new handler paired with the old executor.
     */
    public synchronized void setCategoryHandler(RequestCategoryHandler handler)
    {
        if(categoryHandler != null && executorService != null)
            executorService.shutdown();

        categoryHandler = handler;
        executorService = new RequestExecutorService(categoryHandler);
    }

    /**
     * Returns the last non-negative value any listener returned, or -1 when there are no listeners
     * or all of them returned negatives. Example: listeners answering 40, -1 and 55 in that
     * iteration order give 55. HashMap order is not defined, so with several listeners the winning
     * value is not fixed.
     */
    @Override
    public int onProgress(int id, long current, long total) {
        int progress = -1;
        List<IRequestProgressListener> listeners = null;

        synchronized(progressListeners) {
            if (progressListeners.isEmpty())
                return progress;

            listeners = new ArrayList<IRequestProgressListener>(progressListeners.values());
        }

        for (IRequestProgressListener irpl : listeners) {
            // Every listener is called, even after an earlier one returned a usable value.
            int i = irpl.onProgress(id, current, total);
            // keep the last non-negative value
            if(i >= 0)
                progress = i;
        }

        return progress;
    }

    /**
     * Registering is idempotent per listener. A listener added during a notification is heard from
     * the next notification on, because each notification works on a copy taken at its start.
     */
    public void addRedirectionListener(IRequestRedirectionListener listener) {
        synchronized (redirectionListeners) {
            redirectionListeners.put(listener, listener);
        }
    }

    public void addProgressListener(IRequestProgressListener listener) {
        synchronized(progressListeners) {
            progressListeners.put(listener, listener);
        }
    }

    public void addStateChangeListener(IRequestStateChangeListener listener) {
        synchronized(stateListeners) {
            stateListeners.put(listener, listener);
        }
    }

    public void addStateChangeListener2(IRequestStateChangeListener2 listener)
    {
        synchronized(stateListeners2) {
            stateListeners2.put(listener, listener);
        }
    }

    /**
     * The request manager enqueues requests.
     * 2 requests are considered identical if the pair <URL / request name> is identical.
     * If an "identical" request is enqueued a second time while the same "identical" request is already enqueued
     * and overwriteSame is false, the second request will not be added to the queue and the id of the first request will be returned
     * @param name the name of the request
     * @param url the url of the request
     * @param reqType the type of the request
     * @param body the body of the request
     * @param category the id of the category attached to the request
     *
     * @return the id of the request, or -1 if the category is unknown or no settings handler is given
     */
    public int enqueueRequestFull(String name, String url, int reqType, byte[] body, int category, RequestSettingsHandler rsh, boolean overwriteSame, HashMap<String, String> headers)
    {
        // Category lookup, duplicate check, indexing and hand-off all run under the manager's
        // lock; the inner block on this re-enters the same lock.
        synchronized (this) {
            RequestCategory cat = categoryHandler.getCategory(category);

            // Unknown categories and a null settings handler are rejected before anything is
            // indexed.
            if (cat == null || rsh == null)
                return -1;

            Request request = null;
            synchronized (this) {
                // The key is the plain string url + name, so any two pairs with the same
                // concatenation count as identical. With overwriteSame true, a new request is
                // always made and takes over the key.
                if (requestsByKey.containsKey(url + name) && !overwriteSame) {
                    return requestsByKey.get(url + name);
                }

                // This manager is passed as the status listener. It is passed as progress and
                // redirection listener only when the settings handler enables them, and null is
                // passed otherwise.
                request = new Request(name, url, reqType, body, cat, rsh,
                        this, /*progress listener*/(rsh.isProgressListenerEnabled() ? this : null), /*redirection listener*/(rsh.isRedirectionListenerEnabled() ? this : null),
                        headers);

                if (rsh.getCredentials() != null)
                    request.setCredentialsProvider(rsh.getCredentials());

                requestsById.put(request.getId(), request);
                // With overwriteSame, the key now points at the new id, while the older request
                // stays in requestsById and keeps running.
                requestsByKey.put(url + name, request.getId());
            }

            // The request is indexed before hand-off, so a completion reported right away removes
            // existing entries rather than having them added after it.
            executorService.addRequest(request);
            return request.getId();
        }
    }

    /**
     * These convenience overloads use the manager's own settings handler and never overwrite
     * duplicates. Apart from the headers variant, they send no extra headers.
     */
    public int enqueueRequestWithCategory(String name, String url, int reqType, byte[] body, int category)
    {
        return enqueueRequestFull(name, url, reqType, body, category, settingsHandler, false, null);
    }

    public int enqueueRequestWithHeaders(String name, String url, int reqType, byte[] body, int category, HashMap<String, String> headers)
    {
        return enqueueRequestFull(name, url, reqType, body, category, settingsHandler, false, headers);
    }

    /**
     * Uses the category handler's default category id.
     */
    public int enqueueRequest(String name, String url, int reqType, byte[] body)
    {
        return enqueueRequestWithCategory(name, url, reqType, body, categoryHandler.getDefaultCategoryId());
    }

    /**
     * Returns false when the id is unknown, which includes a second cancel of the same id, because
     * the first call already removed it. The index entries are dropped under the manager's lock,
     * then the request's own lock covers the status check and the cancel.
     */
    public boolean cancelRequest(int id, boolean useStopNotCancel, boolean mayInterruptIfRunning)
    {
        Request req = null;
        synchronized(this) {
            // Removal and key cleanup happen in one locked step, so an enqueue running at the same
            // time sees either both entries or neither.
            req = requestsById.remove(id);

            if(req == null)
                return false;

            untrackKey(req);
        }

        synchronized (req) {
            // Asks the executor to drop the id; only the started-request branch below uses
            // mayInterruptIfRunning.
            executorService.cancelRequest(id, false);

            // request not started
            if (req.getStatus() == 0) {
                req.setStatus(4);
            }
            else {
                // With useStopNotCancel true, a started request is not cancelled here. It only
                // leaves the indexes and the executor, and true is still returned.
                if (!useStopNotCancel) {
                    try {
                        req.cancel(mayInterruptIfRunning);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }
    }

    /**
     * Drops the url + name entry only while it still points at this request. Call with the
     * manager's lock held.
     */
    private void untrackKey(Request req)
    {
        // Example: after an overwrite, requests 5 and 6 share key K and K maps to 6. When 5
        // finishes, 6 != 5 and K stays; only 6 finishing removes K.
        String key = req.getUrl() + req.getName();
        Integer trackedId = requestsByKey.get(key);
        if (trackedId != null && trackedId.intValue() == req.getId())
            requestsByKey.remove(key);
    }

    /**
     * Status 1 notifies start, 2 completion, 3 an error and 4 cancellation, each first to the
     * IRequestStateChangeListener set and then to the IRequestStateChangeListener2 set. Any other
     * status is only logged. A listener that throws has its exception printed, and the loop goes
     * on with the rest.
     */
    @Override
    public void onRequestStatusChanged(final Request request, final int status) {
        RQMLog.d("RequestManager", "request status changed to " + status);

        switch(status) {
            // started
            case 1: {
                // Posted runnables run later on the main thread, so the request getters are read
                // then, not when the status changed.
                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        public synchronized void run() {
                            List<IRequestStateChangeListener> listeners = null;
                            synchronized (stateListeners) {
                                listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                            }

                            for (IRequestStateChangeListener rscl : listeners) {
                                try {
                                    rscl.onRequestStarted(request.getId(), request.getFilePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Requests 2
                            List<IRequestStateChangeListener2> listeners2 = null;
                            synchronized (stateListeners2) {
                                listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                            }

                            for (IRequestStateChangeListener2 rscl2 : listeners2) {
                                try {
                                    rscl2.onRequestStarted(request.getId(), request.getFilePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {

                    List<IRequestStateChangeListener> listeners = null;

                    synchronized (stateListeners) {
                        // Only the synchronous start path returns early when both sets are empty;
                        // the posted path and the other statuses still build empty copies.
                        if (stateListeners.isEmpty() && stateListeners2.isEmpty())
                            return;

                        listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                    }

                    for (IRequestStateChangeListener rscl : listeners) {
                        try {
                            rscl.onRequestStarted(request.getId(), request.getFilePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Requests 2
                    List<IRequestStateChangeListener2> listeners2 = null;
                    synchronized (stateListeners2) {
                        listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                    }

                    for (IRequestStateChangeListener2 rscl2 : listeners2) {
                        try {
                            rscl2.onRequestStarted(request.getId(), request.getFilePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // completed
            case 2: {
                // Removing from both indexes before notifying means a listener that enqueues the
                // same url and name in its callback gets a new request instead of the finished id.
                synchronized (RequestManager.this) {
                    requestsById.remove(request.getId());
                    untrackKey(request);
                }

                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            List<IRequestStateChangeListener> listeners = null;

                            synchronized (stateListeners) {
                                listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                            }

                            for (IRequestStateChangeListener rscl : listeners) {
                                try {
                                    // Completion passes the response body, the file path and the
                                    // headers; the second listener set also receives the Request
                                    // itself.
                                    rscl.onRequestComplete(request.getId(), request.getResponseBytes(), request.getFilePath(), request.getResponseHeaders());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Requests 2
                            List<IRequestStateChangeListener2> listeners2 = null;
                            synchronized (stateListeners2) {
                                listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                            }

                            for (IRequestStateChangeListener2 rscl2 : listeners2) {
                                try {
                                    rscl2.onRequestCompleted(request.getId(), request.getResponseBytes(), request.getFilePath(), request.getResponseHeaders(), request);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    List<IRequestStateChangeListener> listeners = null;

                    synchronized (stateListeners) {
                        listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                    }

                    for (IRequestStateChangeListener rscl : listeners) {
                        if(rscl != null)
                        try {
                            rscl.onRequestComplete(request.getId(), request.getResponseBytes(), request.getFilePath(), request.getResponseHeaders());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Requests 2
                    List<IRequestStateChangeListener2> listeners2 = null;
                    synchronized (stateListeners2) {
                        listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                        RQMLog.d("RequestManager", "requestComplete, " + listeners2.size() + " listeners (new prototype)");
                    }

                    for (IRequestStateChangeListener2 rscl2 : listeners2) {
                        if(rscl2 != null)
                        try {
                            rscl2.onRequestCompleted(request.getId(), request.getResponseBytes(), request.getFilePath(), request.getResponseHeaders(), request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // cancelled
            case 4: {
                // Cancellation clears the indexes again even when cancelRequest already did.
                // Removing an absent id changes nothing, and untrackKey leaves alone a key that
                // now points at another request.
                synchronized (RequestManager.this) {
                    requestsById.remove(request.getId());
                    untrackKey(request);
                }

                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            List<IRequestStateChangeListener> listeners = null;

                            synchronized (stateListeners) {
                                listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                            }

                            for (IRequestStateChangeListener rscl : listeners) {
                                try {
                                    // A cancellation reaches listeners as an error with
                                    // RequestErrors.CANCELLED and a fixed message, plus whatever
                                    // response bytes and headers the request holds.
                                    rscl.onRequestError(request.getId(), RequestErrors.CANCELLED, "cancelled by user", request.getResponseBytes(), request.getResponseHeaders());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Requests 2
                            List<IRequestStateChangeListener2> listeners2 = null;
                            synchronized (stateListeners2) {
                                listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                            }

                            for (IRequestStateChangeListener2 rscl2 : listeners2) {
                                try {
                                    rscl2.onRequestFailed(request.getId(), RequestErrors.CANCELLED, "cancelled by user", request.getResponseBytes(), request.getResponseHeaders(), request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    List<IRequestStateChangeListener> listeners = null;

                    synchronized (stateListeners) {
                        listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                    }

                    for (IRequestStateChangeListener rscl : listeners) {
                        try {
                            rscl.onRequestError(request.getId(), RequestErrors.CANCELLED, "cancelled by user", request.getResponseBytes(), request.getResponseHeaders());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Requests 2
                    List<IRequestStateChangeListener2> listeners2 = null;
                    synchronized (stateListeners2) {
                        listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                    }

                    for (IRequestStateChangeListener2 rscl2 : listeners2) {
                        try {
                            rscl2.onRequestFailed(request.getId(), RequestErrors.CANCELLED, "cancelled by user", request.getResponseBytes(), request.getResponseHeaders(), request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // finished with an error
            case 3:
                synchronized (RequestManager.this) {
                    // The error path clears the indexes the same way as completion and
                    // cancellation before notifying.
                    requestsById.remove(request.getId());
                    untrackKey(request);
                }

                if (postToMainThread) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            List<IRequestStateChangeListener> listeners = null;
                            synchronized (stateListeners) {
                                listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                            }

                            for (IRequestStateChangeListener rscl : listeners) {
                                try {
                                    // The error code and message come from the request itself,
                                    // unlike the cancellation case.
                                    rscl.onRequestError(request.getId(), request.getError(), request.getErrorMessage(), request.getResponseBytes(), request.getResponseHeaders());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Requests 2
                            List<IRequestStateChangeListener2> listeners2 = null;
                            synchronized (stateListeners2) {
                                listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                            }

                            for (IRequestStateChangeListener2 rscl2 : listeners2) {
                                try {
                                    rscl2.onRequestFailed(request.getId(), request.getError(), request.getErrorMessage(), request.getResponseBytes(), request.getResponseHeaders(), request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    List<IRequestStateChangeListener> listeners = null;
                    synchronized (stateListeners) {
                        listeners = new ArrayList<IRequestStateChangeListener>(stateListeners.values());
                    }

                    for (IRequestStateChangeListener rscl : listeners) {
                        try {
                            rscl.onRequestError(request.getId(), request.getError(), request.getErrorMessage(), request.getResponseBytes(), request.getResponseHeaders());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Requests 2
                    List<IRequestStateChangeListener2> listeners2 = null;
                    synchronized (stateListeners2) {
                        listeners2 = new ArrayList<IRequestStateChangeListener2>(stateListeners2.values());
                    }

                    for (IRequestStateChangeListener2 rscl2 : listeners2) {
                        try {
                            rscl2.onRequestFailed(request.getId(), request.getError(), request.getErrorMessage(), request.getResponseBytes(), request.getResponseHeaders(), request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }
}
