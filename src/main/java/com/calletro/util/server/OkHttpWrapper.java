/*
 * Implements the HTTP contract on OkHttp: each contract call becomes a Request that is sent
 * synchronously, and failures are mapped to APConnectionException. Most verb methods replace null
 * headers with an empty map and pass them through setRequestHeaders, which drops gzip
 * Accept-Encoding and defaults Content-Type to form encoding. They then attach a form or JSON body
 * and hand the built request to handleRequest for the body text, or to
 * handleRequestAndReturnFullResponse for code, body and headers. doGetBinary instead returns the
 * open body stream to the caller. The OkHttpClient is either injected or built here with SSLPinner
 * and 18-second timeouts.
 */
package com.calletro.util.server;

import android.util.Log;

import com.calletro.util.APLogger;
import com.calletro.util.exception.APException;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import javax.inject.Inject;

public class OkHttpWrapper implements ConnectionManager.HttpClientContract {
    /**
     * Applied separately to the connect, read and write phases, so one call can take longer than
     * 18 seconds in total.
     */
    private static final int TIMEOUT_IN_SECONDS = 18;
    private static final String CACHE_FOLDER_NAME = "http";
    private static final int CACHE_SIZE = 1024 * 1024 * 10;
    /**
     * Initial capacity of the empty maps that replace null headers or null PUT parameters.
     */
    private static final int INITIAL_HEADERS_SIZE = 1;
    /**
     * Content type given to bodies built from a String entity. Map entities go through
     * createRequestBody as form data instead.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every call made through this wrapper. The field is public, so replacing it changes
     * the client for all later requests.
     */
    public OkHttpClient client;
    private static final String TAG = "OkHttpWrapper";

    /**
     * Uses the injected client exactly as configured. No pinning or timeouts are added on this
     * path.
     */
    @Inject
    public OkHttpWrapper(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpWrapper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Runs before build(), so whatever SSLPinner configures on the builder is part of every
        // call this client makes.
        SSLPinner.apply(builder);

        builder.connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

        client = builder.build();
    }

    /**
     * Builds a form-encoded body in the map's iteration order. An empty map yields an empty form
     * body.
     */
    private RequestBody createRequestBody(final Map<String, String> params) {
        final FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBodyBuilder.add(key, params.get(key));
        }
        return formBodyBuilder.build();
    }

    @Override
    public boolean doDelete(String importUrl, Map<String, String> getParams, @Nullable Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(importUrl);

        // A null map is replaced rather than skipped so that setRequestHeaders still adds the
        // default Content-Type.
        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        // With parameters, they are sent as a form body on the DELETE. Without them, the DELETE
        // has no body.
        if (getParams != null)
            request.delete(createRequestBody(getParams));
        else
            request.delete();

        // A body of "true", in any case, gives true. Any other text, including an empty body,
        // gives false. Error status codes throw before this point.
        return Boolean.parseBoolean(handleRequest(request.build()));
    }

    @Override
    public String doGet(final String url, final Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        // With null headers nothing is added, not even the default Content-Type that the
        // body-carrying methods always send.
        if (headers != null) {
            setRequestHeaders(request, headers);
        }

        return handleRequest(request.build());
    }

    @Override
    public InputStream doGetBinary(String url, Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers != null) {
            setRequestHeaders(request, headers);
        }

        // Success here means a 2xx code via isSuccessful, which is stricter than handleRequest's
        // "below 400" rule. A 304, for example, throws here but would be read as text there.
        Request builtRequest = request.build();
        Response response = null;

        try {
            response = client.newCall(builtRequest).execute();

            if (!response.isSuccessful()) {
                APLogger.error("OkHttpWrapper", "Call failed: " + response.code() + ", method " + builtRequest.method() + ", url " + builtRequest.url());
                throw new APException.APConnectionException(
                        new Throwable("Request failed with error code: " + response.code()),
                        response.code());
            }

            ResponseBody body = response.body();
            if (body == null) {
                APLogger.error("OkHttpWrapper", "Call failed, got null body: " + response.code() + ", method " + builtRequest.method() + ", url " + builtRequest.url());

                throw new APException.APConnectionException(new Throwable("Request failed, no body returned"));
            }
            // The response is not closed on success. Closing the returned stream is what releases
            // the connection.
            return body.byteStream();
        } catch (Exception e) {
            APLogger.error("OkHttpWrapper", "Call failed, url " + builtRequest.url(), e);

            if (response != null) {
                ResponseBody body = response.body();

                if (body != null) {
                    body.close();
                }
            }
            if (e instanceof APException.APConnectionException)
                throw (APException.APConnectionException) e;
            else
                throw new APException.APConnectionException(e);
        }
    }

    @Override
    public ResponseWrapper doGetFullResponse(final String url, final Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers != null) {
            setRequestHeaders(request, headers);
        }

        return handleRequestAndReturnFullResponse(request.build());
    }

    @Override
    public String doPatch(String url, Map<String, String> patchParams, @Nullable Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        // If patchParams is null, patch() is never called, so the request keeps Request.Builder's
        // default GET method while still carrying the headers.
        if (patchParams != null) {
            request.patch(createRequestBody(patchParams));
        }

        return handleRequest(request.build());
    }

    @Override
    public String doPost(final String url, String requestEntity, @Nullable Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        // If requestEntity is null, post() is skipped and the request goes out with the builder's
        // default GET method.
        if (requestEntity != null) {
            request.post(RequestBody.create(JSON_TYPE, requestEntity));
        }

        return handleRequest(request.build());
    }

    @Override
    public String doPost(String url, Map<String, String> postParams, Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        if (postParams != null) {
            request.post(createRequestBody(postParams));
        }

        return handleRequest(request.build());
    }

    @Override
    public String doPatch(String url, String requestEntity, @Nullable Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        if (requestEntity != null) {
            request.patch(RequestBody.create(JSON_TYPE, requestEntity));
        }

        return handleRequest(request.build());
    }

    @Override
    public String doPut(String url, String requestEntity, @Nullable Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        if (requestEntity != null) {
            request.put(RequestBody.create(JSON_TYPE, requestEntity));
        }

        return handleRequest(request.build());
    }

    @Override
    public String doPut(String url, Map<String, String> putParams, @Nullable Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);
        // A null map becomes an empty form body because OkHttp requires a body for PUT and would
        // reject the request otherwise.
        if (putParams == null) {
            putParams = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        request.put(createRequestBody(putParams));

        return handleRequest(request.build());
    }

    @Override
    public HashMap<String, String> headerRequest(String url, Map<String, String> headers) throws APException.APConnectionException {
        Request.Builder request = new Request.Builder();
        // HEAD returns headers only, so the full-response path is used and its empty body text is
        // discarded.
        request.url(url).head();

        if (headers == null) {
            headers = new HashMap<String, String>(INITIAL_HEADERS_SIZE);
        }
        setRequestHeaders(request, headers);

        ResponseWrapper response = handleRequestAndReturnFullResponse(request.build());

        // Copies the header map, so changes by the caller do not touch the ResponseWrapper's map.
        return new HashMap<String, String>(response.getHeaders());
    }

    /**
     * Any code below 400, including 3xx, counts as success, and the whole body is read into a
     * String. The APConnectionException built for an error code is caught by the generic catch and
     * wrapped again, so callers find the one carrying the status code as the cause. The finally
     * block closes the body on both paths.
     */
    private String handleRequest(Request request) throws APException.APConnectionException {
        String responseString = null;
        Response response = null;

        try {
            response = client.newCall(request).execute();

            if (response.code() >= 400) {
                Log.e(getClass().getSimpleName(), "Call failed: " + response.code() + ", method " + request.method() + ", url " + request.url());
                throw new APException.APConnectionException(
                        new Throwable("Request failed with error code: " + response.code()),
                        response.code());
            } else {
                responseString = response.body().string();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Call failed, url " + request.url(), e);

            throw new APException.APConnectionException(e);
        } finally {
            if (response != null) {
                ResponseBody body = response.body();

                if (body != null) {
                    body.close();
                }
            }
        }

        return responseString;
    }

    /**
     * Same status rule as handleRequest, but nothing is logged and the error exception carries no
     * status code. The body is read and the headers are copied before finally closes the response.
     */
    private ResponseWrapper handleRequestAndReturnFullResponse(Request request) throws APException.APConnectionException {
        ResponseWrapper responseWrapper = null;
        Response response = null;

        try {
            response = client.newCall(request).execute();

            if (response.code() >= 400) {
                throw new APException.APConnectionException(
                        new Throwable("Request failed with error code: " + response.code()));
            } else {
                responseWrapper = new ResponseWrapper(response.code(), response.body().string(), getHeaders(response));
            }
        } catch (Exception e) {
            throw new APException.APConnectionException(e);
        } finally {
            if (response != null) {
                ResponseBody body = response.body();

                if (body != null) {
                    body.close();
                }
            }
        }

        return responseWrapper;
    }

    /**
     * addHeader appends rather than replaces, so values already on the builder stay. The
     * Content-Type check is an exact, case-sensitive key match: a map holding "content-type" gets
     * both that header and the form-encoded default.
     */
    private void setRequestHeaders(Request.Builder request, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (!isBlacklisted(entry.getKey(), entry.getValue())) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (!headers.containsKey("Content-Type")) {
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        }
    }

    /**
     * Both key and value must match exactly and case-sensitively. "Accept-Encoding: gzip, deflate"
     * or "accept-encoding: gzip" is still sent.
     */
    private boolean isBlacklisted(String key, String value) {
        // the "Accept-Encoding: gzip" header is not passed on
        if ("Accept-Encoding".equals(key) && "gzip".equals(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * OkHttp's Headers.get returns the last value for a name, so a header repeated in the
     * response, such as two Set-Cookie lines, keeps only its last value here.
     */
    private HashMap<String, String> getHeaders(Response response) {
        HashMap<String, String> headers = new HashMap<>();

        Headers reponseHeaders = response.headers();
        for (String headerName : response.headers().names()) {
            headers.put(headerName, reponseHeaders.get(headerName));
        }

        return headers;
    }
}
