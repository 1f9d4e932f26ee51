package com.galvimex.beinmaster.bo.xtralive;

/**
 * Match status as the feed writes it in "status". An unknown or missing text gives null.
 */
public enum MatchStatus {
    STATUS_PREMATCH("prematch"),
    STATUS_LIVE("live"),
    STATUS_HALFTIME("halftime"),
    STATUS_FINISHED("finished"),
    STATUS_ABANDONED("abandoned"),
    STATUS_POSTPONED("postponed");

    private final String text;

    MatchStatus(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static MatchStatus fromString(final String text) {
        for (MatchStatus status : values()) {
            if (status.text.equalsIgnoreCase(text)) {
                return status;
            }
        }
        return null;
    }
}
