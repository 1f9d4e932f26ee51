package com.calletro.storage.api.events

data class KeyChanged(val key: String, val namespace: String, val storageId: String, val value: String)

data class KeyRemoved(val key: String, val namespace: String, val storageId: String)

data class NamespaceRemoved(val namespace: String, val storageId: String)
