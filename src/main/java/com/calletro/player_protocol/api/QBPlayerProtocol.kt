package com.calletro.player_protocol.api

/**
 * A player that reports its events to the player's observer plug-ins.
 */
interface QBPlayerProtocol
