package com.calletro.util.AnalyticsStorage

import com.calletro.session.SessionStorage
import org.json.JSONException
import org.json.JSONObject

/**
 * The properties every analytics event carries: the JSON object kept in the session under "analytics" /
 * "default_properties".
 */
class AnalyticsStorage {
    @Throws(JSONException::class)
    fun getDefaultMapProperties(): Map<String, String> {
        val json = JSONObject(SessionStorage.get("default_properties", "analytics") ?: "{}")
        return json.keys().asSequence().associateWith { json.get(it).toString() }
    }
}
