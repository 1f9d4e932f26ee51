/*
 * Lets React Native JavaScript control native players. Each command takes a view tag, looks it up
 * on the UI thread as a QuickBrickDefaultPlayerView and forwards the action to that view or its
 * player. Positions and offsets arrive in seconds and are turned into milliseconds. Lookup errors
 * are logged, not thrown. A tag that resolves to another view type is skipped without notice.
 */
package com.calletro.quickbrickplayerplugin.react

import android.view.View
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.PlayerRegistry
import com.calletro.util.APLogger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.UIManagerModule

open class QuickBrickDefaultPlayerModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    override fun getName() = "QuickBrickDefaultPlayerModule"


    /**
     * The block is queued with addUIBlock, so it runs later on the UI thread, after pending view
     * operations; if UIManagerModule is absent, nothing is queued.
     */
    private fun <T> withView(reactTag: Int, cls: Class<T>, block: (T) -> Unit) {
        val uiManager = context.getNativeModule(UIManagerModule::class.java)
        uiManager?.addUIBlock { nativeViewHierarchyManager ->
            try {
                val view: View = nativeViewHierarchyManager.resolveView(reactTag);
                if (cls.isInstance(view)) {
                    @Suppress("UNCHECKED_CAST")
                    block(view as T);
                }
            } catch (error: IllegalViewOperationException) {
                APLogger.error(
                    TAG,
                    "Error while trying to resolve view or apply action",
                    error
                );
            }
        }
    }

    @ReactMethod
    fun play(reactTag: Int) {
        // Playback only resumes while QuickBrickDefaultPlayerManager reports the app in the
        // foreground; pausing has no such check.
        if (QuickBrickDefaultPlayerManager.isAppInForeground(context)) {
            withView(reactTag, QuickBrickDefaultPlayerView::class.java) { 
                it.play()
            }
        } else {
            APLogger.info(TAG, "Ignoring request to resume playback in background mode")
        }
    }

    @ReactMethod
    fun pause(reactTag: Int) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { it.pause() }
    }

    @ReactMethod
    fun rewind(reactTag: Int, offset: Double) {
        // When the view has no player yet, the safe call turns the rewind into a no-op.
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { it.player?.rw(toMillis(offset)) }
    }

    @ReactMethod
    fun forward(reactTag: Int, offset: Double) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { it.player?.ff(toMillis(offset)) }
    }

    @ReactMethod
    fun seekTo(reactTag: Int, position: Double, tolerance: Double) {
        // The tolerance argument is accepted but not passed on to the player.
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { it.player?.seekTo(toMillis(position)) }
    }

    @ReactMethod
    fun selectAudioTrackById(reactTag: Int, trackId: String) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { it.player?.selectAudioTrackById(trackId) }
    }

    @ReactMethod
    fun selectTextTrackById(reactTag: Int, trackId: String?) {
        withView(reactTag, QuickBrickDefaultPlayerView::class.java) { it.player?.selectTextTrackById(trackId) }
    }

    @ReactMethod
    fun stopBackgroundPlayback(): IPlayer? {
        // Returns the registry's current player, or null when none is held; stop is posted to the
        // UI queue thread, so this method returns before the player stops.
        return PlayerRegistry.getInstance().playerLiveData().getValue()?.also {  player -> 
            context.runOnUiQueueThread {
                player.stop()
            }
        }
    }

    companion object {
        private const val TAG = "QuickBrickDefaultPlayerModule"
        /**
         * For example, 2.5 seconds gives 2500; toLong truncates, so 0.0015 gives 1.
         */
        private fun toMillis(position: Double): Long = (position * 1000f).toLong()
    }
}
