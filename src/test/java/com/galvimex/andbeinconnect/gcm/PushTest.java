package com.galvimex.andbeinconnect.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galvimex.beinmaster.LibraryTestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push as OneSignal hands it to the app's notification extender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private NotificationManager receive(String title, String alert) {
        Intent push = new Intent().putExtra("title", title).putExtra("alert", alert);
        Robolectric.buildService(NotificationExtenderBareBones.class, push).create().startCommand(0, 1);
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsShownInTheAppsStyle() {
        NotificationManager manager = receive("Kick-off", "Northbridge FC v Harbor City starts now");

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.ic_notification_connect, notification.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(context, R.color.icon_push), notification.color);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Harbor City"));
    }

    @Test
    public void aPushIsDroppedWhenTheAppsNotificationsAreOff() {
        PreferenceHelper.setNotification(false);

        NotificationManager manager = receive("Kick-off", "Northbridge FC v Harbor City starts now");

        assertEquals(0, shadowOf(manager).size());
    }
}
