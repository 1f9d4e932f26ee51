/*
 * Decides how each incoming OneSignal push is shown, based on the user's in-app notification
 * preference and whether the system allows notifications for the app. When both allow it, the
 * notification is restyled with the app's small icon, launcher large icon and push colour, then
 * handed to `displayNotification`. Otherwise the method returns true, which in OneSignal means the
 * SDK posts nothing itself, so the push is dropped.
 */
package com.galvimex.andbeinconnect.gcm;

import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderBareBones extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult notification) {
        // Both checks must pass: the stored app preference and the system-level switch from
        // `NotificationManagerCompat`; either one being off falls through to the suppressing
        // `return true`.
        if (PreferenceHelper.isNotification() && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            final NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
            overrideSettings.extender = new NotificationCompat.Extender() {
                @Override
                public NotificationCompat.Builder extend(final NotificationCompat.Builder builder) {
                    // The large icon is decoded from the launcher mipmap on each notification; the
                    // colour is resolved through the application context rather than the service.
                    return builder.setSmallIcon(R.drawable.ic_notification_connect)
                                  .setLargeIcon(BitmapFactory.decodeResource(NotificationExtenderBareBones.this.getResources(), R.mipmap.ic_launcher))
                                  .setColor(ContextCompat.getColor(NotificationExtenderBareBones.this.getApplicationContext(),
                                                                   R.color.icon_push));
                }
            };
            displayNotification(overrideSettings);
            return false;
        }
        // Returning true tells OneSignal this push was handled here, so nothing is displayed when
        // notifications are disabled.
        return true;
    }
}
