package com.calletro.quickbrickplayerplugin.playerexo

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.ViewGroup
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.utility.MediaSessionTracker
import com.calletro.quickbrickplayerplugin.playerexo.utility.NotificationMediaControlsHelper
import com.calletro.quickbrickplayerplugin.tracks.TracksState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The default player on ExoPlayer. The entry's "src" is the stream; "ad_url" the ads address. A player made to
 * play in the background keeps playing through [PlayerService] while it is the registry's active player.
 */
class PlayerExo(private val context: Context, private val playInBackground: Boolean = false) : IPlayer {
    private val tracker = MediaSessionTracker()
    private val trackSelector = DefaultTrackSelector(context)
    private val simplePlayer = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
    val player: ExoPlayer = tracker.wrapPlayer(simplePlayer)
    var playerView: PlayerView? = null
    var attachedContainer: ViewGroup? = null
    var liveSeekEnabled: Boolean? = null
    var stopOnTaskRemoved = false
    private var listener: IPlayer.CombinedEventListener? = null
    private var mediaSource: MediaSource? = null
    private var userAgent: String? = null
    private var liveCatchUp = true
    private var seeking = false
    private var notificationListener: PlayerNotificationManager.NotificationListener? = null
    private var notificationManager: PlayerNotificationManager? = null
    private var mediaSession: MediaSessionCompat? = null
    private val progressHandler = Handler(Looper.getMainLooper())
    private val window = Timeline.Window()
    override var entry: Map<String, Any>? = null
        private set

    private val events = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY) seeking = false
            listener?.onPlayerStateChanged(player.playWhenReady, stateOf(state))
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            listener?.onPlayerStateChanged(playWhenReady, stateOf(player.playbackState))
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            listener?.onTracksChanged(getTracksState())
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                listener?.sendSeekProcessed(getContentPosition(), getContentDuration(), getSeekableDuration(), isCurrentWindowLive())
            }
        }
    }

    private val progress = object : Runnable {
        override fun run() {
            listener?.onProgressUpdate(getContentPosition(), getBufferedPosition(), getSeekableDuration(), getContentDuration(), isCurrentWindowLive())
            progressHandler.postDelayed(this, 1000)
        }
    }

    init {
        simplePlayer.addListener(events)
    }

    private fun stateOf(state: Int) = when (state) {
        Player.STATE_BUFFERING -> IPlayer.PlayerState.BUFFERING
        Player.STATE_READY -> IPlayer.PlayerState.READY
        Player.STATE_ENDED -> IPlayer.PlayerState.ENDED
        else -> IPlayer.PlayerState.IDLE
    }

    /**
     * Runs a player action on the main thread, where ExoPlayer is used.
     */
    private fun onMain(action: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) { verifyMainThreadBlock(action) }
    }

    override fun getPlayerImpl(): Any? = player

    override fun open(entry: Map<String, Any>) {
        this.entry = entry
        val src = entry["src"] as? String ?: return
        val item = MediaItem.Builder().setUri(Uri.parse(src))
            .apply { if (!liveCatchUp) setLiveMinPlaybackSpeed(1f).setLiveMaxPlaybackSpeed(1f) }.build()
        mediaSource = DefaultMediaSourceFactory(DefaultDataSourceFactory(context, userAgent)).createMediaSource(item)
        player.setMediaSource(mediaSource!!)
        player.prepare()
        if (playInBackground) PlayerRegistry.getInstance().setActivePlayer(this)
    }

    override fun setAutoplay(autoplay: Boolean) {
        player.playWhenReady = autoplay
    }

    override fun play() = player.play()

    override fun pause() = player.pause()

    override fun stop() = player.stop()

    override fun getDuration() = player.duration

    override fun getBufferedPosition() = player.bufferedPosition

    override fun getCurrentPosition() = player.currentPosition

    override fun seekTo(position: Long) = onMain(SeekToAction(position, this))

    fun storeSeekPosition(position: Long) {
        seeking = true
        listener?.onSeekStarted(getContentPosition(), position, getContentDuration(), getSeekableDuration(), isCurrentWindowLive())
    }

    /**
     * Seeks within the live window.
     */
    fun seekLive(position: Long) {
        storeSeekPosition(position)
        player.seekTo(position.coerceIn(0, getSeekableDuration()))
    }

    override fun getSeekableDuration(): Long {
        if (!player.isCurrentWindowLive || player.currentTimeline.isEmpty) return player.duration
        return player.currentTimeline.getWindow(player.currentWindowIndex, window).durationMs
    }

    override fun getContentDuration() = player.contentDuration

    override fun getContentSeekableDuration() = if (player.isPlayingAd) player.contentDuration else getSeekableDuration()

    override fun getContentPosition() = player.contentPosition

    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            player.playWhenReady = value
        }

    override fun getMediaSource() = mediaSource

    override fun getAdsUrl() = entry?.get("ad_url") as? String

    override fun getVideoFormat(): Format? = simplePlayer.videoFormat

    override fun isPlayingAd() = player.isPlayingAd

    override fun isPlaying() = player.isPlaying

    override fun getTracksState(): TracksState {
        fun tracks(type: Int): List<TracksState.Track> {
            val selected = (0 until player.currentTrackSelections.length).mapNotNull { player.currentTrackSelections[it] }
                .flatMap { s -> (0 until s.length()).map { s.getFormat(it) } }
            return (0 until player.currentTrackGroups.length).map { player.currentTrackGroups[it] }
                .flatMap { g -> (0 until g.length).map { g.getFormat(it) } }
                .filter { it.id != null && trackType(it) == type }
                .map { TracksState.Track(it.id!!, it.language, it.label, it in selected) }
        }
        return TracksState(tracks(C.TRACK_TYPE_AUDIO), tracks(C.TRACK_TYPE_TEXT), tracks(C.TRACK_TYPE_VIDEO))
    }

    private fun trackType(format: Format) = com.google.android.exoplayer2.util.MimeTypes.getTrackType(format.sampleMimeType)
        .takeIf { it != C.TRACK_TYPE_UNKNOWN } ?: com.google.android.exoplayer2.util.MimeTypes.getTrackType(format.containerMimeType)

    override fun isSeeking() = seeking

    override fun setTextLanguage(language: String?) {
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage(language))
    }

    override fun isCurrentWindowLive() = player.isCurrentWindowLive

    /**
     * Selects the track of the given id among the groups the renderer of that type plays; null lets the player
     * choose again.
     */
    private fun selectTrackById(type: Int, trackId: String?) {
        val mapped = trackSelector.currentMappedTrackInfo ?: return
        val renderer = (0 until mapped.rendererCount).firstOrNull { mapped.getRendererType(it) == type } ?: return
        val groups = mapped.getTrackGroups(renderer)
        val parameters = trackSelector.buildUponParameters().clearSelectionOverrides(renderer)
        if (trackId != null) {
            for (g in 0 until groups.length) for (t in 0 until groups[g].length) {
                if (groups[g].getFormat(t).id == trackId) {
                    parameters.setSelectionOverride(renderer, groups, DefaultTrackSelector.SelectionOverride(g, t))
                }
            }
        }
        trackSelector.setParameters(parameters)
    }

    override fun selectVideoTrackById(trackId: String?) = selectTrackById(C.TRACK_TYPE_VIDEO, trackId)

    override fun selectTextTrackById(trackId: String?) = selectTrackById(C.TRACK_TYPE_TEXT, trackId)

    override fun selectAudioTrackById(trackId: String) = selectTrackById(C.TRACK_TYPE_AUDIO, trackId)

    override fun rw(delta: Long) = seekTo((player.currentPosition - delta).coerceAtLeast(0))

    override fun ff(delta: Long) = seekTo(player.currentPosition + delta)

    override fun setVideoRate(rate: Float) = player.setPlaybackParameters(PlaybackParameters(rate))

    override fun setAudioLanguage(language: String?) {
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredAudioLanguage(language))
    }

    override fun enableAutoAudioTrackSelection(enabled: Boolean) {
        if (enabled) selectTrackById(C.TRACK_TYPE_AUDIO, null)
    }

    override fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    override fun detach(view: PlayerView) = onMain(DetachPlayerAction(view, this))

    fun detachPlayer() {
        playerView?.player = null
        listener?.let { player.removeListener(it) }
        listener = null
        progressHandler.removeCallbacks(progress)
        playerView?.let { tracker.detachFromActivity(it) }
    }

    override fun enableLiveCatchUp(enabled: Boolean) {
        liveCatchUp = enabled
    }

    override fun enableLiveSeeking(enabled: Boolean) {
        liveSeekEnabled = enabled
    }

    override fun attach(view: PlayerView, listener: IPlayer.CombinedEventListener) {
        if (playerView != null && playerView != view) detachPlayer()
        view.player = player
        playerView = view
        attachedContainer = view.parent as? ViewGroup
        this.listener = listener
        player.addListener(listener)
        tracker.attachToActivity(view)
        progressHandler.post(progress)
    }

    override fun setMuted(isMuted: Boolean) {
        player.volume = if (isMuted) 0f else 1f
    }

    override fun enableSubtitles(enabled: Boolean) {
        val mapped = trackSelector.currentMappedTrackInfo
        val renderer = (0 until (mapped?.rendererCount ?: 0)).firstOrNull { mapped!!.getRendererType(it) == C.TRACK_TYPE_TEXT } ?: return
        trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(renderer, !enabled))
    }

    override fun canPlayInBackground() = playInBackground

    fun shouldStopOnTaskRemoved() = stopOnTaskRemoved

    fun setNotificationListener(listener: PlayerNotificationManager.NotificationListener) {
        notificationListener = listener
    }

    /**
     * Shows the now-playing notification with its media session, or takes both away.
     */
    override fun enableNowPlaying(enabled: Boolean) {
        if (enabled && notificationManager == null) {
            val session = MediaSessionCompat(context, "PlayerExo").apply { isActive = true }
            mediaSession = session
            notificationManager = NotificationMediaControlsHelper.create(context, notificationListener).apply {
                setMediaSessionToken(session.sessionToken)
                setPlayer(player)
            }
        } else if (!enabled) {
            notificationManager?.setPlayer(null)
            notificationManager = null
            mediaSession?.release()
            mediaSession = null
        }
    }

    override fun getMediaSession() = mediaSession

    override fun release() {
        enableNowPlaying(false)
        detachPlayer()
        PlayerRegistry.getInstance().removePlayer(this)
        player.release()
    }
}
