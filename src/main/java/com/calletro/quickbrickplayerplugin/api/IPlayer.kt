/*
 * Declares a video player contract built on ExoPlayer types, covering loading an entry map,
 * transport controls, seeking, live handling, track and language selection, ads, muting and a
 * media session. A caller passes one PlayerView and one CombinedEventListener to attach, and
 * detach takes a PlayerView back.
 */
package com.calletro.quickbrickplayerplugin.api

import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.Player
import com.calletro.quickbrickplayerplugin.tracks.TracksState

interface IPlayer {

    /**
     * Extends Player.Listener, so the single listener passed to attach must implement both those callbacks
     * and the ones below.
     */
    interface CombinedEventListener: Player.Listener {
        fun sendAdEvent(event: VideoPlayerEvent, adInfo: Map<String, Any>, contentPosition: Long)
        fun sendSeekProcessed(contentPosition: Long, contentDuration: Long, seekableDuration: Long, currentWindowLive: Boolean)
        /**
         * Because currentWindowLive has a default here, callers may omit it and it counts as
         * false, and overriding implementations cannot declare a different default.
         */
        fun onProgressUpdate(contentPosition: Long, bufferedDuration: Long, seekableDuration: Long, contentDuration: Long, currentWindowLive: Boolean = false)
        fun onTracksChanged(tracksState: TracksState)
        fun onSeekStarted(contentPosition: Long, seekTime: Long, contentDuration: Long, seekableDuration: Long, currentWindowLive: Boolean)
        /**
         * Reports state through the nested PlayerState enum instead of ExoPlayer's integer state
         * constants.
         */
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: PlayerState)
    }

    enum class PlayerState {
        IDLE,
        BUFFERING,
        READY,
        ENDED
    }

    /**
     * Returns Any?, so a caller must cast the result to whatever concrete type it expects.
     */
    fun getPlayerImpl(): Any?
    fun open(entry: Map<String, Any>)
    fun setAutoplay(autoplay: Boolean)
    fun play()
    fun pause()
    fun stop()
    fun getDuration(): Long
    fun getBufferedPosition(): Long
    fun getCurrentPosition(): Long
    fun seekTo(position: Long)
    fun getSeekableDuration(): Long
    fun getContentDuration(): Long
    fun getContentSeekableDuration(): Long
    fun getContentPosition(): Long
    /**
     * A mutable property declared alongside the play and pause methods.
     */
    var playWhenReady: Boolean
    fun getMediaSource(): MediaSource?
    fun getAdsUrl(): String?
    fun getVideoFormat(): Format?
    fun isPlayingAd(): Boolean
    fun isPlaying(): Boolean
    fun getTracksState(): TracksState?
    fun isSeeking(): Boolean
    fun setTextLanguage(language: String?)
    fun isCurrentWindowLive(): Boolean
    /**
     * Video and text track ids are nullable here, while selectAudioTrackById requires a non-null
     * id.
     */
    fun selectVideoTrackById(trackId: String?)
    fun selectTextTrackById(trackId: String?)
    fun selectAudioTrackById(trackId: String)
    /**
     * Both rw and ff take a relative delta rather than the absolute position that seekTo takes.
     */
    fun rw(delta: Long)
    fun ff(delta: Long)
    fun setVideoRate(rate: Float)
    fun setAudioLanguage(language: String?)
    fun enableAutoAudioTrackSelection(enabled: Boolean)
    fun setUserAgent(userAgent: String)
    fun detach(view: PlayerView)
    fun enableLiveCatchUp(enabled: Boolean)
    fun enableLiveSeeking(enabled: Boolean)
    fun attach(view: PlayerView, listener: CombinedEventListener)
    fun setMuted(isMuted: Boolean)
    fun enableSubtitles(enabled: Boolean)
    /**
     * Declared nullable, so readers must handle the case where no entry is held.
     */
    val entry: Map<String, Any>?
    fun canPlayInBackground(): Boolean
    fun enableNowPlaying(enabled: Boolean)
    fun getMediaSession(): MediaSessionCompat?
    fun release()
}
