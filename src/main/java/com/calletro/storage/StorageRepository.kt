package com.calletro.storage

interface StorageRepository {
    fun set(key: String, value: String?, namespace: String)
    fun set(pairs: Map<String, String>, namespace: String)
    fun get(key: String, namespace: String): String?
    fun getNamespace(namespace: String): Map<String, String>?
    fun getNamespaces(): List<String>
    fun remove(key: String, namespace: String)
    fun removeNamespace(namespace: String)
}
