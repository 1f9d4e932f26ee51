/*
 * Lets OneSignal notifications arrive and returns false, which leaves each one to the library's
 * default processing.
 */
package com.galvimex.beinmaster.gcm;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderBareBones extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        return false;
    }
}
