package com.calletro.xray.core

/**
 * One logged event: the logger's category (its path/name), level, message and data.
 */
data class Event(
    val category: String,
    val level: Int,
    val message: String,
    val data: Map<String, Any?>? = null,
    val timestamp: Long = System.currentTimeMillis()
)
