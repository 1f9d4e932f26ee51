/*
 * Builder extension that attaches an OkHttp disk cache in the app's cache directory under
 * HttpCache and returns the builder for chaining.
 */
@file:JvmName("CacheOnlyInterceptorKt")

package com.galvimex.signretrofit.cache.interceptor

import android.content.Context
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

fun OkHttpClient.Builder.createCache(context: Context, sizeInMb: Int = 12): OkHttpClient.Builder {
    val cacheDir = File(context.cacheDir.absoluteFile, "HttpCache")
    // Megabytes to bytes: the default of 12 gives 12,582,912.
    val cacheSize = sizeInMb * 1024 * 1024

    cache(Cache(cacheDir, cacheSize.toLong()))
    return this
}
