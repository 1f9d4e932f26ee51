package com.galvimex.signretrofit;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request for the pipeline API: headers X-Client-Id, X-Timestamp (epoch seconds) and
 * X-Signature, the hex HMAC-SHA256 of "METHOD\npath?query\ntimestamp" keyed with the secret.
 */
public class MelsazaSignInterceptor implements Interceptor {

    private final String clientId;
    private final String secretKey;

    private MelsazaSignInterceptor(final String clientId, final String secretKey) {
        this.clientId = clientId;
        this.secretKey = secretKey;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        final String query = request.url().encodedQuery();
        final String target = request.url().encodedPath() + (query == null ? "" : "?" + query);
        return chain.proceed(request.newBuilder()
                .header("X-Client-Id", clientId)
                .header("X-Timestamp", timestamp)
                .header("X-Signature", sign(request.method() + "\n" + target + "\n" + timestamp))
                .build());
    }

    String sign(final String text) throws IOException {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static class Builder {
        private String clientId = "";
        private String secretKey = "";

        public Builder(final Context context) {
        }

        public Builder setClientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setSecretKey(final String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public MelsazaSignInterceptor build() {
            return new MelsazaSignInterceptor(clientId, secretKey);
        }
    }
}
