/*
 * Holds two process-wide HTTP clients behind one contract and offers static request methods that
 * all forward to the one stored as calletro2HttpClient. init must run before any request, because
 * both fields stay null until it does. Most forwarding methods go through
 * requireCalletro2HttpClient, which turns that null into an APConnectionException with an
 * IllegalStateException cause. generalClient is stored and returned, but no method here sends a
 * request through it. Both fields are public static, so direct assignments and later init calls
 * replace the clients for every caller.
 */
package com.calletro.util.server;

import com.calletro.util.exception.APException;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ConnectionManager {
    /**
     * Target of every static forwarding method below. It is null until init runs or the field is
     * assigned directly.
     */
    public static HttpClientContract calletro2HttpClient;
    public static HttpClientContract generalClient;

    /**
     * Each method declares APConnectionException as its only checked failure, so callers handle
     * one exception type for every HTTP verb. Parameters marked Nullable may be passed as null.
     */
    public interface HttpClientContract {
        /**
         * Returns a boolean rather than the response text. The implementation decides how the
         * response maps to true or false.
         */
        boolean doDelete(String importUrl, Map<String, String> getParams, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doGet(String url, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        ResponseWrapper doGetFullResponse(String url, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doPost(String url, String requestEntity, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doPost(String url, Map<String, String> postParams, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doPatch(String url, String requestEntity, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doPatch(String url, Map<String, String> patchParams, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doPut(String url, String requestEntity, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        String doPut(String url, Map<String, String> putParams, @Nullable Map<String, String> headers) throws APException.APConnectionException;

        /**
         * The returned stream belongs to the caller, who must close it to release the underlying
         * response.
         */
        InputStream doGetBinary(String url, Map<String, String> headers) throws APException.APConnectionException;

        /**
         * Returns the response headers of the request as a name-to-value map rather than a body.
         */
        HashMap<String, String> headerRequest(String url, @Nullable Map<String, String> headers) throws APException.APConnectionException;
    }

    public ConnectionManager() {
    }

    public static HttpClientContract getCalletro2HttpClient() {
        return calletro2HttpClient;
    }

    public static HttpClientContract getGeneralClient() {
        return generalClient;
    }

    /**
     * Stores both clients without null checks. Passing null for the first argument makes the
     * checked forwarding methods throw again until a non-null client is set.
     */
    public static void init(HttpClientContract calletro2HttpClient,
                            HttpClientContract generalClient) {
        ConnectionManager.calletro2HttpClient = calletro2HttpClient;
        ConnectionManager.generalClient = generalClient;
    }

    /**
     * Shared guard for the forwarding methods: it converts an uninitialized client into the
     * contract's checked exception instead of letting the call fail on a null reference.
     */
    private static HttpClientContract requireCalletro2HttpClient() throws APException.APConnectionException {
        HttpClientContract httpClient = getCalletro2HttpClient();
        if (httpClient == null) {
            throw new APException.APConnectionException(new IllegalStateException("ConnectionManager is not initialized"));
        }
        return httpClient;
    }

    /**
     * Forwards the arguments unchanged. Any defaulting of null headers or parameters is left to
     * the installed client.
     */
    public static boolean doDelete(final String importUrl,
                                   Map<String, String> getParams,
                                   Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doDelete(importUrl, getParams, headers);
    }

    public static String doGet(final String url, final Map<String, String> headers) throws APException.APConnectionException {
        return getCalletro2HttpClient().doGet(url, headers);
    }

    public static ResponseWrapper doGetFullResponse(final String url, final Map<String, String> headers) throws APException.APConnectionException {
        return getCalletro2HttpClient().doGetFullResponse(url, headers);
    }

    public static String doPatch(final String url, final String request, final Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doPatch(url, request, headers);
    }

    public static String doPatch(String url, Map<String, String> patchParams, Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doPatch(url, patchParams, headers);
    }

    /**
     * String bodies and map bodies are separate overloads. A call with a null literal must cast it
     * to pick one, since both accept null.
     */
    public static String doPost(final String url, final String request, final Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doPost(url, request, headers);
    }

    public static String doPost(final String url, Map<String, String> postParams, Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doPost(url, postParams, headers);
    }

    public static String doPut(final String importUrl, final String request, final Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doPut(importUrl, request, headers);
    }

    public static String doPut(final String importUrl, final Map<String, String> request, final Map<String, String> headers) throws APException.APConnectionException {
        return requireCalletro2HttpClient().doPut(importUrl, request, headers);
    }
}
