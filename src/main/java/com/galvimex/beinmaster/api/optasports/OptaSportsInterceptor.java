package com.galvimex.beinmaster.api.optasports;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the Opta Sports access key (setting optasports_auth_key) to each request as "authkey".
 */
public class OptaSportsInterceptor implements Interceptor {

    @Override
    public Response intercept(final Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder()
                        .addQueryParameter("authkey", MelsazaApplication.getInstance().getString(R.string.optasports_auth_key))
                        .build())
                .build());
    }
}
