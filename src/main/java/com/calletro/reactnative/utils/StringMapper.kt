/*
 * Turns a string into the most specific value it parses as, giving null for null or empty input.
 * It tries Int, then Double, then case-insensitive true/false, then a non-empty JSON array, then a
 * non-empty JSON object, and otherwise returns the string itself.
 */
package com.calletro.reactnative.utils

import android.util.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object StringMapper {
    fun getRealTypeFromString(value: String?): Any? {
        if (value == null) {
            return null
        }

        if (value.isEmpty()) {
            return null
        }

        val intVal = value.toIntOrNull()
        if (intVal != null) {
            return intVal
        }

        val doubleVal = value.toDoubleOrNull()
        if (doubleVal != null) {
            return doubleVal
        }

        if (value.equals("true", true) || value.equals("false", true)) {
            return value.toBoolean()
        }

        // Empty JSON such as "[]" or "{}" is not returned as JSON, so it falls through and comes
        // back as the original string. By contrast, "42" has already returned Int 42 and "4.5"
        // Double 4.5.
        try {
            val jsonArrayVal = JSONArray(value)
            if (jsonArrayVal.length() > 0) {
                return jsonArrayVal
            }
        } catch (e: JSONException) {
            Log.i("ReactNativePluginBridge", "Value $value is not a JSONArray")
        }

        try {
            val jsonObjectVal = JSONObject(value)
            if (jsonObjectVal.length() > 0) {
                return jsonObjectVal
            }
        } catch (e: JSONException) {
            Log.i("ReactNativePluginBridge", "Value $value is not a JSONObject")
        }

        return value
    }
}
