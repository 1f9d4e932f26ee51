// Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal; it needs the old Android support
// library, which no registry here serves): keeps the device's tags locally; no push server is reached.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static final JSONObject sTags = new JSONObject();
    private static OSInFocusDisplayOption sInFocusDisplaying = OSInFocusDisplayOption.InAppAlert;
    private static String sAppId;

    public static void init(Context context, String googleProjectNumber, String appId, Object notificationOpenedHandler,
                            Object notificationReceivedHandler) {
        sAppId = appId;
        Log.d("OneSignal", "init app " + appId + " sender " + googleProjectNumber);
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
        sInFocusDisplaying = option;
    }

    public static OSInFocusDisplayOption getInFocusDisplaying() {
        return sInFocusDisplaying;
    }

    /**
     * Hands a copy of the stored tags to the handler; a null handler asks nothing.
     */
    public static void getTags(GetTagsHandler handler) {
        if (handler == null) {
            return;
        }
        JSONObject copy;
        synchronized (sTags) {
            try {
                copy = new JSONObject(sTags.toString());
            } catch (JSONException e) {
                copy = new JSONObject();
            }
        }
        handler.tagsAvailable(copy);
    }

    public static void sendTags(JSONObject tags) {
        synchronized (sTags) {
            Iterator<String> keys = tags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    sTags.put(key, tags.get(key));
                } catch (JSONException e) {
                    Log.w("OneSignal", "tag " + key, e);
                }
            }
        }
    }

    public static void deleteTags(Collection<String> keys) {
        synchronized (sTags) {
            for (String key : keys) {
                sTags.remove(key);
            }
        }
    }
}
