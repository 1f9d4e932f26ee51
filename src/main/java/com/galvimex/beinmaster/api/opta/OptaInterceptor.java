package com.galvimex.beinmaster.api.opta;

import android.text.TextUtils;

import com.galvimex.beinmaster.bo.config.Settings;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the Opta account of the init settings ("opta.opta_user", "opta.opta_password") to each
 * feed request as the user and psw query parameters, unless the request already names a user.
 */
public class OptaInterceptor implements Interceptor {

    private final Settings settings;

    public OptaInterceptor(final Settings settings) {
        this.settings = settings;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final HttpUrl url = chain.request().url();
        if (settings == null || TextUtils.isEmpty(settings.optaUser) || url.queryParameter("user") != null) {
            return chain.proceed(chain.request());
        }
        final HttpUrl signed = url.newBuilder()
                .addQueryParameter("user", settings.optaUser)
                .addQueryParameter("psw", settings.optaPassword)
                .build();
        return chain.proceed(chain.request().newBuilder().url(signed).build());
    }
}
