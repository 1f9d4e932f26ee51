/*
 * Singleton that relays player lifecycle and progress callbacks from a PlayerSenderPlugin to the
 * receivers that getReceiverPlugins returns for it, keeping only those that are
 * PlayerReceiverPlugin. On creation it calls initDependentPlugin before relaying. On dismissal it
 * relays first and only then calls removeReceiverPlugins.
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.PlayerEventCompletionListener
import com.calletro.player_protocol.api.QBPlayerObserverProtocol
import com.calletro.plugin_manager.dependencyplugin.base.manager.DependencyPluginManager

object PlayerDependencyPluginManager : DependencyPluginManager(), QBPlayerObserverProtocol {

    /**
     * Looks up the sender's receivers once. A null lookup does nothing, and entries that are not
     * PlayerReceiverPlugin are silently skipped.
     */
    private fun triggerDependentPlugins(plugin: PlayerSenderPlugin, trigger: (PlayerSenderPlugin, PlayerReceiverPlugin) -> Unit) {
        getReceiverPlugins(plugin)?.let { plugins ->
            for (p in plugins.mapNotNull { it as? PlayerReceiverPlugin }) {
                trigger(plugin, p)
            }
        }
    }

    override fun playerDidCreate(player: PlayerSenderPlugin) {
        initDependentPlugin(player)
        triggerDependentPlugins(player) { p, r -> triggerPlayerDidCreate(p, r) }
    }

    override fun playerDidDismiss(player: PlayerSenderPlugin) {
        // The receivers are looked up and notified before removeReceiverPlugins is called for this
        // sender.
        triggerDependentPlugins(player) { p, r -> triggerPlayerDidDismiss(p, r) }
        removeReceiverPlugins(player)
    }

    /**
     * The same completion listener goes to every receiver, and the manager does not call it itself
     * in that case.
     */
    override fun playerDidFinishPlayItem(player: PlayerSenderPlugin, completion: PlayerEventCompletionListener) {
        val plugins = getReceiverPlugins(player)?.mapNotNull { it as? PlayerReceiverPlugin }

        plugins?.let {
            for (p in it) {
                triggerPlayerDidFinishPlayItem(player, p, completion)
            }
        }

        // With a null lookup or no player receivers, nobody else would answer, so completion is
        // reported as true here.
        if (plugins == null || plugins.isEmpty()) {
            completion.onFinish(true)
        }
    }

    internal fun triggerPlayerDidCreate(player: PlayerSenderPlugin, dependentPlugin: PlayerReceiverPlugin) {
        dependentPlugin.playerDidCreate(player)
    }

    internal fun triggerPlayerDidDismiss(player: PlayerSenderPlugin, dependentPlugin: PlayerReceiverPlugin) {
        dependentPlugin.playerDidDismiss(player)
    }

    private fun triggerPlayerDidFinishPlayItem(player: PlayerSenderPlugin, dependentPlugin: PlayerReceiverPlugin, listener: PlayerEventCompletionListener) {
        dependentPlugin.playerDidFinishPlayItem(player, listener)
    }

    override fun playerProgressUpdate(player: PlayerSenderPlugin, currentTime: Long, duration: Long) {
        triggerDependentPlugins(player) { _, dependentPlugin ->
            dependentPlugin.playerProgressUpdate(player, currentTime, duration)
        }
    }
}
