package com.galvimex.beinmaster.fragment.schedule.smile;

import com.galvimex.beinmaster.cache.CacheItem;

import java.util.ArrayList;

/**
 * The guide's days, handed from the schedule screen to its day pages.
 */
public class EventScheduleItemsSmileCache extends CacheItem {

    private final ArrayList<EventScheduleItem> mEventScheduleItems;

    public EventScheduleItemsSmileCache() {
        this(new ArrayList<>());
    }

    public EventScheduleItemsSmileCache(ArrayList<EventScheduleItem> eventScheduleItems) {
        mEventScheduleItems = eventScheduleItems != null ? eventScheduleItems : new ArrayList<>();
    }

    public ArrayList<EventScheduleItem> getEventScheduleItems() {
        return mEventScheduleItems;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.EVENT_SCHEDULE;
    }
}
