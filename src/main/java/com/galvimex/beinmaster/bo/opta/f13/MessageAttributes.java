package com.galvimex.beinmaster.bo.opta.f13;

import org.json.JSONObject;

/**
 * A commentary line's attributes. playerRef1 is the player's number without the "p" of the F9
 * uIDs; time is the minute as shown ("63'").
 */
public class MessageAttributes {

    public final String id;
    public final String comment;
    public final String minute;
    public final String period;
    public final String time;
    public final String type;
    public final String playerRef1;

    public MessageAttributes(final JSONObject json) {
        id = json.optString("id", null);
        comment = json.optString("comment", null);
        minute = json.optString("minute", null);
        period = json.optString("period", null);
        time = json.optString("time", null);
        type = json.optString("type", null);
        playerRef1 = json.optString("player_ref1", null);
    }
}
