package com.calletro.loader

import com.calletro.util.AppContext
import com.calletro.util.server.OkHttpWrapper
import com.calletro.util.server.getEtag
import com.calletro.util.server.isNonModified
import java.io.File
import java.net.URLEncoder

/**
 * Fetches the app's JSON files and keeps the last copy of each (by key) with its ETag, so an unchanged file
 * is not downloaded again and the copy serves when the network fails.
 */
class LoaderCache(private val directory: File) {

    data class LoaderFile(val value: String)

    private val client by lazy { OkHttpWrapper() }

    fun initialize() {
        directory.mkdirs()
    }

    private fun file(key: String) = File(directory, URLEncoder.encode(key, "UTF-8"))

    private fun etagFile(key: String) = File(directory, URLEncoder.encode(key, "UTF-8") + ".etag")

    fun getCached(key: String): LoaderFile? = file(key).takeIf { it.exists() }?.let { LoaderFile(it.readText()) }

    /**
     * The file at [url], stored under [key]; on a failed request the stored copy, if any.
     */
    fun fetch(url: String, key: String): LoaderFile {
        val cached = getCached(key)
        val headers = mutableMapOf<String, String>()
        if (cached != null) etagFile(key).takeIf { it.exists() }?.let { headers["If-None-Match"] = it.readText() }
        val response = try {
            client.doGetFullResponse(url, headers)
        } catch (e: Exception) {
            return cached ?: throw e
        }
        if (response.isNonModified() && cached != null) return cached
        initialize()
        file(key).writeText(response.body)
        response.getEtag()?.let { etagFile(key).writeText(it) } ?: etagFile(key).delete()
        return LoaderFile(response.body)
    }

    companion object {
        private val instance by lazy { LoaderCache(File(AppContext.get().cacheDir, "loader")) }

        @JvmStatic
        fun getDefault() = instance
    }
}
