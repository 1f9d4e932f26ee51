package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.fragment.schedule.adapters.data.EventScheduleItem;

import java.util.ArrayList;

public class EventScheduleItemsCache extends CacheItem {

    private final ArrayList<EventScheduleItem> mEventScheduleItems;

    public EventScheduleItemsCache() {
        this(new ArrayList<>());
    }

    public EventScheduleItemsCache(ArrayList<EventScheduleItem> items) {
        mEventScheduleItems = items;
    }

    public ArrayList<EventScheduleItem> getEventScheduleItems() {
        return mEventScheduleItems;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.EVENT_SCHEDULE;
    }
}
