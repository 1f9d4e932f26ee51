package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ExoPlayer

/**
 * This class helps us track when the player should NOT be allowed to resume its playback.
 * For Tv - we need explicitly prevent player from resuming when the app goes to background.
 * So we need to find a way to guard the player so that it won't play when it's not allowed.
 * For example, when the app is in the background.
 *
 */

class MediaSessionTracker : LifecycleObserver {

    /**
     * Starts true so playback works before any pause. ON_RESUME sets it back to true.
     */
    private var allowedToResume = true

    /**
     * When used on a tv device then attaches a resume guard
     */
    fun attachToActivity(renderer: View) {

        if (!OSUtil.isTv()) {
            return
        }

        findActivity(renderer)?.apply {
            // Lifecycle observers must be added and removed on the main thread, hence the hop to
            // the UI thread.
            runOnUiThread {
                lifecycle.addObserver(this@MediaSessionTracker)
            }
        }
    }

    /**
     * When used on a tv device then detaches a resume guard
     */
    fun detachFromActivity(renderer: View) {

        if (!OSUtil.isTv()) {
            return
        }

        findActivity(renderer)?.apply {
            runOnUiThread {
                lifecycle.removeObserver(this@MediaSessionTracker)
            }
        }
    }

    /**
     * Wraps an original player with a guard if the app is running on AndroidTv.
     */
    fun wrapPlayer(player: ExoPlayer): ExoPlayer {
        return when {
            // Each wrapper reads this tracker's flag, so it follows whatever activity the tracker
            // observes.
            OSUtil.isTv() -> ResumeGuardedPlayer(player, this)
            else -> player
        }
    }


    private fun findActivity(renderer: View): AppCompatActivity? {
        val activity = (renderer.context as ThemedReactContext).currentActivity
        // A non-AppCompat activity yields null. No observer is attached, and the flag stays at its
        // initial true.
        return if (activity is AppCompatActivity) {
            activity
        } else null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onApplicationPause() {
        // Only TV devices block playback on pause. Elsewhere the flag stays true, so the guard
        // never blocks.
        allowedToResume = !OSUtil.isTv()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onApplicationResume() {
        allowedToResume = true
    }

    /**
     * Decorator for the exo player.
     * This guard simply prevents from calling player.play() or player.playWhenReady if it's not allowed.
     */
    class ResumeGuardedPlayer(private val player: ExoPlayer,
                              private val tracker: MediaSessionTracker) :
            ExoPlayer by player {

        override fun play() {
            if (tracker.allowedToResume) {
                player.play()
            } else {
                APLogger.info("PlayerExo", "Not allowed to resume playback since app is in the background.")
            }
        }

        /**
         * When not allowed, a request to play is dropped, so playWhenReady keeps its previous
         * state; a request to pause always passes. Kotlin's "playWhenReady =" assignment also lands here.
         */
        override fun setPlayWhenReady(playWhenReady: Boolean) {
            if (!playWhenReady || tracker.allowedToResume) {
                player.playWhenReady = playWhenReady
            } else {
                APLogger.info("PlayerExo", "Not allowed to resume playback since app is in the background.")
            }
        }
    }
}
