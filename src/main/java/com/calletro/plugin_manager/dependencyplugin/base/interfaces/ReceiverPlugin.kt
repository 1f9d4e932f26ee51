package com.calletro.plugin_manager.dependencyplugin.base.interfaces

interface ReceiverPlugin {
    val dependencyType: String

    fun receiveEvent(eventName: String, sender: SenderPlugin) {}
}
