package com.calletro.quickbrickplayerplugin.playerexo.utility

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import com.calletro.quickbrickplayerplugin.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

/**
 * The now-playing notification: one id, on the player's channel, titled by the playing item.
 */
object NotificationMediaControlsHelper {
    private const val NOTIFICATION_ID = 0x5142

    @JvmStatic
    fun getNotificationId() = NOTIFICATION_ID

    fun create(context: Context, listener: PlayerNotificationManager.NotificationListener?): PlayerNotificationManager {
        val adapter = object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player) =
                player.currentMediaItem?.mediaMetadata?.title ?: context.getString(R.string.notifications_control_channel_title)

            override fun createCurrentContentIntent(player: Player): PendingIntent? = null

            override fun getCurrentContentText(player: Player): CharSequence? = null

            override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
        }
        return PlayerNotificationManager.Builder(context, NOTIFICATION_ID, "default_player", adapter)
            .setChannelNameResourceId(R.string.notifications_control_channel_title)
            .setChannelDescriptionResourceId(R.string.notifications_control_channel_description)
            .setSmallIconResourceId(R.drawable.exo_notification_small_icon)
            .apply { listener?.let { setNotificationListener(it) } }
            .build()
    }
}
