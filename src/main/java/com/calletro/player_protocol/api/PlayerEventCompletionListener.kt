package com.calletro.player_protocol.api

fun interface PlayerEventCompletionListener {
    fun onFinish(success: Boolean)
}
