package com.galvimex.beinmaster.fragment.schedule.smile;

import com.galvimex.beinmaster.bo.epg.ChannelEPG;
import com.galvimex.beinmaster.bo.epg.ChannelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One day of the guide: the events of each channel, in channel order.
 */
public class EventScheduleItem {

    private final TreeMap<ChannelEPG, ArrayList<ChannelEvent>> mEvents = new TreeMap<>();

    public EventScheduleItem(List<ChannelEPG> channels) {
        if (channels != null) {
            for (ChannelEPG channel : channels) {
                mEvents.put(channel, new ArrayList<>());
            }
        }
    }

    public TreeMap<ChannelEPG, ArrayList<ChannelEvent>> getEvents() {
        return mEvents;
    }

    /**
     * Copies the entries into this item's own map, so the caller's map may change afterwards.
     */
    public void setEvents(TreeMap<ChannelEPG, ArrayList<ChannelEvent>> events) {
        if (events == mEvents) {
            return;
        }
        mEvents.clear();
        if (events != null) {
            mEvents.putAll(events);
        }
    }

    /**
     * A copy with its own map and event lists.
     */
    public EventScheduleItem getClone() {
        final EventScheduleItem clone = new EventScheduleItem(null);
        for (Map.Entry<ChannelEPG, ArrayList<ChannelEvent>> entry : mEvents.entrySet()) {
            clone.mEvents.put(entry.getKey(), entry.getValue() == null ? null : new ArrayList<>(entry.getValue()));
        }
        return clone;
    }
}
