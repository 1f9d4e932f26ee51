/*
 * Routes reads, writes and removals of string values, grouped by namespace, to one of two storage
 * repositories held by this singleton: a plain one or a secure one. init must run first. Until
 * then every call does nothing and returns null, except the namespace listings, which return an
 * empty list. Secure calls behave the same way whenever init was given no secure repository.
 */
package com.calletro.storage

object LocalStorage {
    /* Public interface */
    @JvmOverloads
    fun init(repository: StorageRepository, secureStorageRepository: StorageRepository? = null) {
        // Calling init again replaces both repositories, and leaving out the secure one resets it
        // to null.
        this.storageRepository = repository
        this.secureStorageRepository = secureStorageRepository
    }

    /**
     * This is public and mutable, so it can also be assigned without init; the secure repository
     * can only be set through init.
     */
    var storageRepository: StorageRepository? = null
    private var secureStorageRepository: StorageRepository? = null

    /**
     * Every method that takes a namespace defaults to "calletro.v2".
     */
    @JvmOverloads
    fun set(key: String, value: String?, namespace: String = "calletro.v2") =
        storageRepository?.set(key, value, namespace)

    /**
     * Writes only to the secure repository, while get reads only the plain one.
     */
    @JvmOverloads
    fun setSecure(key: String, value: String?, namespace: String = "calletro.v2") =
        secureStorageRepository?.set(key, value, namespace)

    @JvmOverloads
    fun set(pairs: Map<String, String>, namespace: String = "calletro.v2") =
        storageRepository?.set(pairs, namespace)

    @JvmOverloads
    fun setSecure(pairs: Map<String, String>, namespace: String = "calletro.v2") =
        secureStorageRepository?.set(pairs, namespace)

    @JvmOverloads
    fun get(key: String, namespace: String = "calletro.v2") =
        storageRepository?.get(key, namespace)

    @JvmOverloads
    fun getNamespace(namespace: String = "calletro.v2") = storageRepository?.getNamespace(namespace)

    /**
     * Unlike the single-key getters, this falls back to an empty list instead of null when no
     * repository is set.
     */
    fun getNamespaces() = storageRepository?.getNamespaces() ?: listOf()

    @JvmOverloads
    fun getSecure(key: String, namespace: String = "calletro.v2") =
        secureStorageRepository?.get(key, namespace)

    @JvmOverloads
    fun getSecureNamespace(namespace: String = "calletro.v2") =
        secureStorageRepository?.getNamespace(namespace)

    fun getSecureNamespaces() = secureStorageRepository?.getNamespaces() ?: listOf()

    @JvmOverloads
    fun remove(key: String, namespace: String = "calletro.v2") =
        storageRepository?.remove(key, namespace)

    @JvmOverloads
    fun removeNamespace(namespace: String = "calletro.v2") =
        storageRepository?.removeNamespace(namespace)

    @JvmOverloads
    fun removeSecure(key: String, namespace: String = "calletro.v2") =
        secureStorageRepository?.remove(key, namespace)

    @JvmOverloads
    fun removeSecureNamespace(namespace: String = "calletro.v2") =
        secureStorageRepository?.removeNamespace(namespace)
}
