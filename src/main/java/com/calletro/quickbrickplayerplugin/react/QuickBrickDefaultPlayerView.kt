package com.calletro.quickbrickplayerplugin.react

import android.content.Context
import android.widget.FrameLayout
import com.calletro.quickbrickplayerplugin.api.IPlayer

/**
 * The React Native player view: the player it shows, played and paused from JS.
 */
class QuickBrickDefaultPlayerView(context: Context) : FrameLayout(context) {
    var player: IPlayer? = null

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }
}
