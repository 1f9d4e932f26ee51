package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import com.calletro.storage.api.Storages
import com.calletro.storage.api.events.StorageEvents

/**
 * One preferences file per namespace; the registry file lists the namespaces. Every change is posted as a
 * storage event.
 */
abstract class SharedPreferencesRepositoryBase(protected val context: Context) : StorageRepository {

    abstract fun getPreferences(file: String): SharedPreferences

    abstract fun getRegistryName(): String

    abstract fun getStorageType(): Storages.StorageType

    private fun registry() = getPreferences(getRegistryName())

    private fun fileName(namespace: String) = "${getRegistryName()}.$namespace"

    fun getOrCreateNamespace(namespace: String): SharedPreferences {
        registry().edit().putBoolean(namespace, true).apply()
        return getPreferences(fileName(namespace))
    }

    override fun set(key: String, value: String?, namespace: String) {
        if (value == null) return remove(key, namespace)
        getOrCreateNamespace(namespace).edit().putString(key, value).apply()
        StorageEvents.postKeyChanged(key, namespace, getStorageType(), value)
    }

    override fun set(pairs: Map<String, String>, namespace: String) = pairs.forEach { set(it.key, it.value, namespace) }

    override fun get(key: String, namespace: String): String? =
        if (registry().contains(namespace)) getPreferences(fileName(namespace)).getString(key, null) else null

    override fun getNamespace(namespace: String): Map<String, String>? =
        if (registry().contains(namespace)) getPreferences(fileName(namespace)).all.mapValues { it.value.toString() } else null

    override fun getNamespaces(): List<String> = registry().all.keys.toList()

    override fun remove(key: String, namespace: String) {
        if (get(key, namespace) == null) return
        getPreferences(fileName(namespace)).edit().remove(key).apply()
        StorageEvents.postKeyRemoved(key, namespace, getStorageType())
    }

    override fun removeNamespace(namespace: String) {
        if (!registry().contains(namespace)) return
        getPreferences(fileName(namespace)).edit().clear().apply()
        registry().edit().remove(namespace).apply()
        StorageEvents.postNamespaceRemoved(namespace, getStorageType())
    }
}
