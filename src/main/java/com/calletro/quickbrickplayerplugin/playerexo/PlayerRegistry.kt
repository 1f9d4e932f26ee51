package com.calletro.quickbrickplayerplugin.playerexo

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.util.AppContext

/**
 * The active player, shared by the screens and the background playback service: a player that can play in the
 * background starts the service when it becomes active, and the service stops when no player is left.
 */
class PlayerRegistry private constructor() {
    private val activePlayer = MutableLiveData<IPlayer?>()
    private var serviceRunning = false

    fun playerLiveData(): LiveData<IPlayer?> = activePlayer

    fun setActivePlayer(player: IPlayer) {
        activePlayer.value = player
        if (player.canPlayInBackground() && !serviceRunning) {
            val context = AppContext.get()
            ContextCompat.startForegroundService(context, Intent(context, PlayerService::class.java))
        }
    }

    fun removePlayer(player: IPlayer) {
        if (activePlayer.value === player) activePlayer.value = null
    }

    fun onServiceCreated() {
        serviceRunning = true
    }

    fun onServiceDestroyed() {
        serviceRunning = false
    }

    companion object {
        private val instance = PlayerRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
