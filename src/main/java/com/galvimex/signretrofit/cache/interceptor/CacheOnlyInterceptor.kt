/*
 * OkHttp interceptor that, when built with cacheOnly true, rewrites every request to force use of
 * the cache; otherwise requests pass through unchanged.
 */
package com.galvimex.signretrofit.cache.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheOnlyInterceptor(private val cacheOnly: Boolean = false) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // With FORCE_CACHE, OkHttp answers only from the cache and returns a 504 when nothing
        // cached fits.
        if (cacheOnly) {
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }

        return chain.proceed(request)
    }
}
