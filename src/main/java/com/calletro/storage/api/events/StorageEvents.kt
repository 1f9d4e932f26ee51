/*
 * Publishes storage change notifications on the shared event bus. Each payload goes into a
 * BusEvent whose source is this prefix plus the storage type's id, so every event from one storage
 * type carries the same source string.
 */
package com.calletro.storage.api.events

import com.calletro.eventbus.EventBus
import com.calletro.storage.api.Storages
import com.calletro.eventbus.BusEvent

object StorageEvents {

    /**
     * Joined directly to the storage id, so a storage with id "disk" would give the source
     * "StorageEvents/disk".
     */
    const val StorageSourcePrefix = "StorageEvents/"

    fun postKeyChanged(key: String, namespace: String, storage: Storages.StorageType, value: String) {

        EventBus.getInstance().publish(
            BusEvent(KeyChanged(key, namespace, storage.id, value), "$StorageSourcePrefix${storage.id}")
        )
    }

    fun postKeyRemoved(key: String, namespace: String, storage: Storages.StorageType) {
        EventBus.getInstance().publish(
            BusEvent(KeyRemoved(key, namespace, storage.id), "$StorageSourcePrefix${storage.id}")
        )
    }

    fun postNamespaceRemoved(namespace: String, storage: Storages.StorageType) {
        EventBus.getInstance().publish(
            BusEvent(NamespaceRemoved(namespace, storage.id), "$StorageSourcePrefix${storage.id}")
        )
    }
}
