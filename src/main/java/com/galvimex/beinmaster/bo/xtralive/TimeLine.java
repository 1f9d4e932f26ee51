package com.galvimex.beinmaster.bo.xtralive;

import org.json.JSONObject;

/**
 * The Xtra-Live timeline of a match: {"events": [...]}.
 */
public class TimeLine {

    public TimeLine() {
    }

    public TimeLine(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final org.json.JSONArray array = json.optJSONArray("events");
        for (int i = 0; array != null && i < array.length(); i++) {
            events.add(new Event(array.optJSONObject(i)));
        }
    }
    public final java.util.ArrayList<Event> events = new java.util.ArrayList<>();

}
