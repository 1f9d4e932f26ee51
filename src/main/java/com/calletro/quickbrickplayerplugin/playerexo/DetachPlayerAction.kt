/*
 * Detaches PlayerExo's player from the given view and clears its view and container references.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import com.calletro.util.APLogger
import com.google.android.exoplayer2.ui.PlayerView

internal class DetachPlayerAction(
    private val view: PlayerView,
    private val exo: PlayerExo,
) : () -> Unit {
    override fun invoke() {
        // If another view is now current, its attachment is left untouched.
        if (view != exo.playerView) return
        APLogger.debug("PlayerExo", "Detaching player from view")
        exo.detachPlayer()
        exo.playerView = null
        exo.attachedContainer = null
    }
}
