package com.calletro.util.server

/**
 * Null when the headers hold no "etag" key.
 */
fun ResponseWrapper.getEtag() = if (headers.containsKey("etag")) headers["etag"] else null

/**
 * HTTP 304 Not Modified means the cached copy is still current.
 */
fun ResponseWrapper.isNonModified(): Boolean {
    return code == 304
}

/**
 * A whole HTTP response: status code, body and headers (one value a name).
 */
class ResponseWrapper(val code: Int, val body: String, val headers: Map<String, String>)
