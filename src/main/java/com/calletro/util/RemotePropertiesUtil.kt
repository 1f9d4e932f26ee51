package com.calletro.util

import com.calletro.session.SessionStorage
import org.json.JSONObject

object RemotePropertiesUtil {
    /**
     * The remote configuration's "parameters_for_matching" object, with the session's values of the same keys
     * winning.
     */
    @JvmStatic
    fun getParametersForMatching(): Map<String, String> {
        val json = AppData.getRemoteConfigurationJson()?.let { JSONObject(it).optJSONObject("parameters_for_matching") }
            ?: return emptyMap()
        return json.keys().asSequence().associateWith { SessionStorage.get(it) ?: json.get(it).toString() }
    }
}
