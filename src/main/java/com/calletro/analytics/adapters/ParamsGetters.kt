/*
 * Reads a map entry as an Int or a Long, accepting either a number or a numeric string. Both
 * getters return null when the map is null, the key is missing, or the value is any other type.
 */
package com.calletro.analytics.adapters

internal object ParamsGetters {
    @Suppress("unused")
    fun getInt(map: Map<String, Any>?, key: String): Int? {
        if (map == null)
            return null
        val value = map[key]
        // A decimal string such as "3.9" gives 3 (truncated). A non-numeric string
        // throws NumberFormatException instead of returning null.
        return when (value) {
            is String -> value.toIntOrNull() ?: value.toDouble().toInt()
            is Number -> value.toInt()
            else -> null
        }
    }
    @Suppress("unused")
    fun getLong(map: Map<String, Any>?, key: String): Long? {
        if (map == null)
            return null
        val value = map[key]
        // Decimal strings truncate toward zero here too, so "-2.5" gives -2.
        return when (value) {
            is String -> value.toLongOrNull() ?: value.toDouble().toLong()
            is Number -> value.toLong()
            else -> null
        }
    }
}
