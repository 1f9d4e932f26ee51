/*
 * Logs each security event's type and message under the tag "zzz" and does nothing else.
 */
package com.galvimex.andbeinconnect.hssplayer;

import android.util.Log;

import com.cytavex.hss.data.SecurityEvent;
import com.cytavex.hss.handlers.HSSSecurityHandler;

public class SimpleHSSSecurityHandler extends HSSSecurityHandler {
    @Override
    public void securityEventReceived(SecurityEvent event, String message) {
        Log.i("zzz", "event type: " + event.type + " " + message);
    }
}
