// Stand-in for OneSignal 3.x's NotificationExtenderService: a push arrives as an intent with the
// extras "title" and "alert"; the subclass decides in onNotificationProcessing, and the notification
// (default or restyled through OverrideSettings.extender) is posted with the system NotificationManager.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {

    public static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private OSNotificationReceivedResult mCurrent;
    private boolean mDisplayed;
    private int mNextId = 1;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mCurrent = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("alert"), false);
            mDisplayed = false;
            boolean handled = onNotificationProcessing(mCurrent);
            if (!handled && !mDisplayed) {
                displayNotification(null);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Posts the current push, passed through the settings' extender when there is one.
     */
    protected void displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(mCurrent.title)
                .setContentText(mCurrent.body)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder = overrideSettings.extender.extend(builder);
        }
        manager.notify(mNextId++, builder.build());
        mDisplayed = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
