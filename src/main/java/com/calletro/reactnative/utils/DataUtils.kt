/*
 * Converts org.json objects and arrays into React Native writable maps and arrays.
 * jsonObjectToWritableMap and jsonArrayToWritableArray walk their input and hand each value to
 * pushToReactMap or pushToReactArray. Those recurse back into the converters for nested JSONObject
 * and JSONArray values, so a nested JSON tree is copied in one pass.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

import org.json.JSONArray
import org.json.JSONObject

class DataUtils {
    companion object {

        @JvmStatic
        fun jsonArrayToWritableArray(json: JSONArray): WritableArray {
            val array = WritableNativeArray()

            for (i in 0 until json.length()) pushToReactArray(array, json.get(i))
            return array
        }

        @JvmStatic
        fun jsonObjectToWritableMap(json: JSONObject): WritableMap {
            val map = WritableNativeMap()
            val iterator = json.keys()

            while (iterator.hasNext()) {
                val key = iterator.next()

                pushToReactMap(map, key, json.get(key))
            }

            return map
        }

        /**
         * JSONObject.NULL is treated like null, so JSON nulls reach JavaScript as null. A value
         * matching none of the branches, such as a Long or Float, adds nothing to the array.
         */
        @JvmStatic
        fun pushToReactArray(array: WritableArray,value: Any?) {
            when (value) {
                null, JSONObject.NULL -> array.pushNull()
                is Double -> array.pushDouble(value)
                is Int -> array.pushInt(value)
                is Boolean -> array.pushBoolean(value)
                is WritableMap -> array.pushMap(value)
                is WritableArray -> array.pushArray(value)
                is String -> array.pushString(value)
                is JSONObject -> array.pushMap(jsonObjectToWritableMap(value))
                is JSONArray -> array.pushArray(jsonArrayToWritableArray(value))
            }
        }

        /**
         * Same type dispatch as pushToReactArray, but writing under key. An unmatched type leaves
         * the key absent from the map.
         */
        @JvmStatic
        fun pushToReactMap(map: WritableMap, key: String, value: Any?) {
            when (value) {
                null, JSONObject.NULL -> map.putNull(key)
                is Double -> map.putDouble(key, value)
                is Int -> map.putInt(key, value)
                is Boolean -> map.putBoolean(key, value)
                is WritableMap -> map.putMap(key, value)
                is WritableArray -> map.putArray(key, value)
                is String -> map.putString(key, value)
                is JSONObject -> map.putMap(key, jsonObjectToWritableMap(value))
                is JSONArray -> map.putArray(key, jsonArrayToWritableArray(value))
            }
        }

    }
}
