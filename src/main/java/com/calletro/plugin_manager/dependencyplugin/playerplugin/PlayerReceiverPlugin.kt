/*
 * Receiver side of a player dependency: it reports dependency type "PLAYER" and takes player
 * callbacks through QBPlayerObserverProtocol, while receiveEvent just defers to ReceiverPlugin.
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.QBPlayerObserverProtocol
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.ReceiverPlugin
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin

interface PlayerReceiverPlugin : ReceiverPlugin, QBPlayerObserverProtocol {
    override val dependencyType: String
        get() = "PLAYER"

    override fun receiveEvent(eventName: String, sender: SenderPlugin) {
        super.receiveEvent(eventName, sender)
    }
}
