package com.calletro.session

import com.calletro.eventbus.BusEvent
import com.calletro.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

/**
 * Key-value storage that lives as long as the process, by namespace.
 */
object SessionStorage {
    private val namespaces = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

    @JvmStatic
    @JvmOverloads
    fun set(key: String, value: String, namespace: String = "calletro.v2") {
        namespaces.getOrPut(namespace) { ConcurrentHashMap() }[key] = value
    }

    @JvmStatic
    @JvmOverloads
    fun get(key: String, namespace: String = "calletro.v2"): String? = namespaces[namespace]?.get(key)

    @JvmStatic
    @JvmOverloads
    fun remove(key: String, namespace: String = "calletro.v2") {
        namespaces[namespace]?.remove(key)
    }

    /**
     * Tells the bus's subscribers that the session data changed.
     */
    @JvmStatic
    fun notifyChange() = EventBus.getInstance().publish(BusEvent(this, "SessionStorage"))
}
