package com.galvimex.beinmaster.bo.opta.f13;

import org.json.JSONObject;

/**
 * One commentary line: {"@attributes": {...}}.
 */
public class Message {

    public final MessageAttributes attributes;

    public Message(final JSONObject json) {
        final JSONObject attributesJson = json.optJSONObject("@attributes");
        attributes = attributesJson == null ? null : new MessageAttributes(attributesJson);
    }
}
