// Stand-in for OneSignal 3.x: the received push as handed to a NotificationExtenderService.
package com.onesignal;

public class OSNotificationReceivedResult {

    public final String title;
    public final String body;
    public final boolean isAppInFocus;

    public OSNotificationReceivedResult(String title, String body, boolean isAppInFocus) {
        this.title = title;
        this.body = body;
        this.isAppInFocus = isAppInFocus;
    }
}
