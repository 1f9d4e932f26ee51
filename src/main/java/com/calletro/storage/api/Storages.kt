package com.calletro.storage.api

object Storages {
    enum class StorageType(val id: String) {
        local("local")
    }
}
