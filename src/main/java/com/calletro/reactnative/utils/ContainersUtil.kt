/*
 * Converts plain Kotlin maps and lists into React Native bridge maps and arrays, recursing through
 * nested maps and lists so a whole tree becomes bridge containers. The two toRN overloads call
 * each other for nested values. test builds a sample tree and checks the converted map's string
 * form against a fixed expected string.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

object ContainersUtil {

    /**
     * Throws if the converted sample's text differs from the expected string. Any change to how
     * toRN stores values must be mirrored in expectedOutput, for example numbers being stored as
     * doubles, which makes 1, 1.0f and 1.0 all print as 1.
     */
    @Throws(Exception::class)
    fun test() {
        val arrayInput: List<Any?> = listOf(1, 1.0f, 1.0, "string")
        val mapInput: MutableMap<String, Any?> = mapOf("int" to 1,"float" to 2.0f,"double" to 2.0,"string" to "value", "array" to arrayInput).toMutableMap()

        val input: Map<String, Any?> = mapOf("int" to 1,"float" to 2.0f,"double" to 2.0,"string" to "value", "null" to null, "map" to mapInput, "array" to listOf(1, 1.0f, 1.0, "string", null, mapOf("int" to 1,"float" to 2.0f,"double" to 2.0,"string" to "value")))

        val output = toRN(input).toString()

        val expectedOutput = "{ NativeMap: {\"array\":[1,1,1,\"string\",null,{\"string\":\"value\",\"double\":2,\"float\":2,\"int\":1}],\"map\":{\"array\":[1,1,1,\"string\"],\"string\":\"value\",\"double\":2,\"float\":2,\"int\":1},\"null\":null,\"string\":\"value\",\"double\":2,\"float\":2,\"int\":1} }"

        if (output != expectedOutput) {
            throw Exception("toRn output mismatch")
        }
    }

    /**
     * Each value is stored by its runtime type. Every Number, whether Int, Float or Double, is
     * widened to a double, and a type outside null, String, Number, Boolean, List and Map throws.
     */
    fun toRN(map: Map<String, Any?>): WritableNativeMap {
        val result = WritableNativeMap()
        for (entry in map.entries) {
            val key = entry.key
            when (val value = entry.value) {
                null -> result.putNull(key)
                is String -> result.putString(key, value)
                is Number -> result.putDouble(key, value.toDouble())
                is Boolean -> result.putBoolean(key, value)
                is List<*> -> result.putArray(key, toRN(value))
                is Map<*, *>? -> result.putMap(key, toRN(value as Map<String, Any?>))
                else -> throw Exception("Unexpected type passed " + value.javaClass.canonicalName)
            }
        }
        return result
    }

    @Throws(Exception::class)
    fun toRN(list: List<*>): WritableNativeArray {
        val array = WritableNativeArray()
        for (value in list) {
            when (value) {
                null -> {
                    array.pushNull()
                }
                is String -> {
                    array.pushString(value)
                }
                is Number -> {
                    array.pushDouble(value.toDouble())
                }
                is Boolean -> {
                    array.pushBoolean(value)
                }
                is List<*> -> {
                    array.pushArray(toRN(value))
                }
                is Map<*, *>? -> {
                    array.pushMap(toRN(value as Map<String, Any>))
                }
                else -> throw Exception("Unexpected type passed " + value.javaClass.canonicalName)
            }
        }
        return array
    }
}
