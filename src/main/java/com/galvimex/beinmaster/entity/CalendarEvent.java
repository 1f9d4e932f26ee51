package com.galvimex.beinmaster.entity;

/**
 * An event to put in the device calendar; times in milliseconds, 0 when unknown.
 */
public class CalendarEvent {

    private final String title;
    private final String description;
    private final long startTime;
    private final long endTime;

    public CalendarEvent(String title, String description, long startTime, long endTime) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
