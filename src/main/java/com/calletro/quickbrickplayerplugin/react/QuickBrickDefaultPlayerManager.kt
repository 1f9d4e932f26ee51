package com.calletro.quickbrickplayerplugin.react

import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ui.PlayerView

class QuickBrickDefaultPlayerManager : SimpleViewManager<QuickBrickDefaultPlayerView>() {

    override fun getName() = "QuickBrickDefaultPlayer"

    override fun createViewInstance(context: ThemedReactContext) = QuickBrickDefaultPlayerView(context).apply {
        addView(PlayerView(context))
        player = PlayerExo(context)
    }

    override fun onDropViewInstance(view: QuickBrickDefaultPlayerView) {
        super.onDropViewInstance(view)
        view.player?.release()
    }

    companion object {
        @JvmStatic
        fun isAppInForeground(context: ReactContext) = context.lifecycleState == LifecycleState.RESUMED
    }
}
