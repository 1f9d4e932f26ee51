package com.galvimex.signretrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request as the curl command that repeats it (method, headers, url) when base logging
 * is on; the request itself passes unchanged.
 */
public class MelsazaCurlInterceptor implements Interceptor {

    private static final String TAG = "MelsazaCurl";
    private final boolean baseLogging;

    private MelsazaCurlInterceptor(final boolean baseLogging) {
        this.baseLogging = baseLogging;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        if (baseLogging) {
            final StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
            for (String name : request.headers().names()) {
                curl.append(" -H \"").append(name).append(": ").append(request.header(name)).append('"');
            }
            Log.d(TAG, curl.append(" \"").append(request.url()).append('"').toString());
        }
        return chain.proceed(request);
    }

    public static class Builder {
        private boolean baseLogging;

        public Builder enableBaseLogging(final boolean enable) {
            baseLogging = enable;
            return this;
        }

        public MelsazaCurlInterceptor build() {
            return new MelsazaCurlInterceptor(baseLogging);
        }
    }
}
