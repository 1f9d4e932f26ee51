package com.galvimex.beinmaster.bo.xtralive;

/**
 * Kind of an Xtra-Live timeline event, from its "type" text ("goal", "yellow_card", ...).
 */
public enum EventType {
    GOAL, YELLOW_CARD, SECOND_YELLOW_CARD, SECONDYELLOW_CARD, RED_CARD, OTHER;

    public static EventType fromString(final String type) {
        for (EventType value : values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return OTHER;
    }
}
