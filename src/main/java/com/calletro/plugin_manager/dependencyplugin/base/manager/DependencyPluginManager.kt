package com.calletro.plugin_manager.dependencyplugin.base.manager

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.ReceiverPlugin
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin

/**
 * Keeps, per sender, the initiated plug-ins that receive its events: those of the sender's dependency type.
 */
open class DependencyPluginManager {
    private val receivers = mutableMapOf<SenderPlugin, List<ReceiverPlugin>>()

    fun initDependentPlugin(sender: SenderPlugin) {
        val plugins = Plugin.Type.values().flatMap { PluginManager.getInstance().getInitiatedPlugins(it) }
        synchronized(receivers) {
            receivers[sender] = plugins.mapNotNull { it.instance as? ReceiverPlugin }
                .filter { it.dependencyType == sender.dependencyType }
        }
    }

    fun getReceiverPlugins(sender: SenderPlugin): List<ReceiverPlugin>? = synchronized(receivers) { receivers[sender] }

    fun removeReceiverPlugins(sender: SenderPlugin) {
        synchronized(receivers) { receivers.remove(sender) }
    }
}
