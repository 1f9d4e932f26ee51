/*
 * Keeps media playback running as a foreground service, tied to the player held in PlayerRegistry.
 * On creation it first posts a placeholder notification to enter the foreground, then takes the
 * PlayerExo from the registry's LiveData, reports creation to the registry and observes that
 * LiveData so a null player stops the service. A notification listener on the player then moves
 * the service in and out of the foreground as the player's own notification changes. Binding
 * returns a ServiceBinder that exposes the service instance.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.app.Notification
import android.app.NotificationManager
import android.app.ServiceStartNotAllowedException
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.playerexo.utility.NotificationMediaControlsHelper
import com.calletro.util.APLogger
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil
import com.calletro.quickbrickplayerplugin.R

/**
 * Background media playback service, kept in the foreground by the [startForegroundCompat] function.
 */
internal class PlayerService : LifecycleService(), Observer<IPlayer?> {
    companion object {
        private const val TAG = "LifecycleService"
    }

    private lateinit var sharedPlayer: PlayerRegistry
    var player: PlayerExo? = null
    private lateinit var binder: ServiceBinder

    override fun onCreate() {
        super.onCreate()
        binder = ServiceBinder(this)
        // The placeholder notification lets the service enter the foreground before any player is
        // known; if that is refused, the service stops at once and the registry is never touched.
        if (!startForegroundCompat(
                NotificationMediaControlsHelper.getNotificationId(),
                createNotification()
            )
        ) {
            APLogger.error(TAG, "Failed to start foreground service")
            stopSelf()
            return
        }
        sharedPlayer = PlayerRegistry.getInstance()
        // A null LiveData value also ends creation early, so player stays null and onDestroy skips
        // onServiceDestroyed.
        player = sharedPlayer.playerLiveData().value as PlayerExo? ?: run {
            APLogger.error(TAG, "No player in PlayerViewModel state")
            stopSelf()
            return
        }

        sharedPlayer.onServiceCreated()

        // informs the `PlayerService` when to stop playback
        sharedPlayer.playerLiveData().observe(this, this)

        // Ongoing notifications keep or restore foreground state with the player's notification;
        // non-ongoing ones leave the foreground but pass false so the notification stays visible.
        player?.setNotificationListener(object : PlayerNotificationManager.NotificationListener {
            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean
            ) {
                if (ongoing) {
                    if (!startForegroundCompat(notificationId, notification)) {
                        APLogger.error(TAG, "Failed to start foreground service")
                        stopSelf()
                    }
                } else {
                    stopForeground(false)
                }
            }
        })

        player?.enableNowPlaying(true)

        APLogger.info(TAG, "Service was created")
    }

    /**
     * Returns false only on API 31 and later when startForeground throws
     * ServiceStartNotAllowedException; on older versions the call is not guarded and the result is
     * always true.
     */
    private fun startForegroundCompat(notificationId: Int, notification: Notification): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                startForeground(notificationId, notification)
            } catch (e: ServiceStartNotAllowedException) {
                return false
            }
        } else {
            startForeground(notificationId, notification)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // A non-null player means onCreate reached onServiceCreated, which also guarantees that
        // the lateinit sharedPlayer was assigned.
        if (player != null) {
            sharedPlayer.onServiceDestroyed()
        }
        APLogger.info(TAG, "Service was stopped")
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    class ServiceBinder(val service: PlayerService) : Binder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Return START_STICKY so the system recreates the service after killing it.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Nothing happens unless the player opts in; then the service stops only when the removed
        // task's root intent has ACTION_MAIN.
        if (player?.shouldStopOnTaskRemoved() != true)
            return

        // stops background playback when the app task is removed.
        if (Intent.ACTION_MAIN == rootIntent?.action) {
            APLogger.info(TAG, "Stopping background playback since app task was removed")
            stopSelf()
        }
    }

    private fun createNotification(): Notification {
        // The channel id matches the builder's below, and the channel uses low importance.
        NotificationUtil.createNotificationChannel(
            this,
            "default_player",
            R.string.notifications_control_channel_title, R.string.notifications_control_channel_description,
            NotificationManager.IMPORTANCE_LOW
        )
        val builder = NotificationCompat.Builder(this, "default_player")
            .setSmallIcon(R.drawable.exo_notification_small_icon)
            .setContentTitle(getString(R.string.notifications_control_channel_title))
            .setContentIntent(null)
            .setOngoing(true)
        return builder.build()
    }

    /**
     * if there is no player, we should stop and destroy the `PlayerService`.
     */
    override fun onChanged(t: IPlayer?) {
        // A null player stops the service; a non-null value is ignored.
        t ?: stopSelf()
    }
}
