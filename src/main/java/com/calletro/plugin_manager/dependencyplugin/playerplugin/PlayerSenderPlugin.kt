/*
 * Sender side of a player dependency: a QBPlayerProtocol player whose dependencyType is fixed to
 * "PLAYER".
 */
package com.calletro.plugin_manager.dependencyplugin.playerplugin

import com.calletro.player_protocol.api.QBPlayerProtocol
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin

interface PlayerSenderPlugin : SenderPlugin, QBPlayerProtocol {
    override val dependencyType: String
        get() = "PLAYER"
}
