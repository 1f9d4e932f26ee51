package com.calletro.quickbrickplayerplugin.playerexo

import com.calletro.util.APLogger

internal class SeekToAction(
    private val position: Long,
    private val exo: PlayerExo,
) : () -> Unit {
    override fun invoke() {
        APLogger.debug("PlayerExo", "Seeking to $position")
        // Branch order matters: a playing ad blocks every seek, and liveSeekEnabled is checked
        // only when the current window is live.
        when {
            exo.player.isPlayingAd() -> APLogger.debug("PlayerExo", "Seeking during ad, ignored")
            !exo.player.isCurrentWindowLive() -> {
                exo.storeSeekPosition(position)
                exo.player.seekTo(position)
            }
            exo.liveSeekEnabled == false -> APLogger.warn("PlayerExo", "Seeking on live content with liveSeekEnabled: false, ignoring")
            else -> exo.seekLive(position)
        }
    }
}
