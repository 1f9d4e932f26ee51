package com.calletro.eventbus

/**
 * An event on the SDK bus: its payload and the source that posted it.
 */
data class BusEvent(val data: Any, val source: String)
