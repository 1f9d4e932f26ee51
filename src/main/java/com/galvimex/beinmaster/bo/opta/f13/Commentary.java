package com.galvimex.beinmaster.bo.opta.f13;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Opta F13 commentary of one match: {"message": [...]} (one object or an array), newest first as
 * the feed gives them.
 */
public class Commentary {

    public final ArrayList<Message> message = new ArrayList<>();

    public Commentary() {
    }

    public Commentary(final JSONObject json) {
        final JSONArray array = json.optJSONArray("message");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    message.add(new Message(array.optJSONObject(i)));
                }
            }
        } else if (json.optJSONObject("message") != null) {
            message.add(new Message(json.optJSONObject("message")));
        }
    }
}
