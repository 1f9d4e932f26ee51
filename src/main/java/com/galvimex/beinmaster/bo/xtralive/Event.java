package com.galvimex.beinmaster.bo.xtralive;

import org.json.JSONObject;

/**
 * One event of an Xtra-Live timeline: {"minute", "display_time", "title", "type", "live_event": {...}}.
 */
public class Event {
    public int minute;
    public String displayTime;
    public String title;
    public String type;

    public Event() {
    }

    public Event(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        minute = json.optInt("minute");
        displayTime = json.optString("display_time", null);
        title = json.optString("title", null);
        type = json.optString("type", null);
        final JSONObject live = json.optJSONObject("live_event");
        liveEvent = live == null ? null : new LiveEvent(live);
    }
    private LiveEvent liveEvent;


    public int getMinute() {
        return minute;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getTitle() {
        return title;
    }

    public EventType getEventType() {
        return EventType.fromString(type);
    }

    public LiveEvent getLiveEvent() {
        return liveEvent;
    }
}
