package com.galvimex.beinmaster.fragment.schedule.adapters.data;

import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One day of the Tucano guide: the events of each channel, in channel order.
 */
public class EventScheduleItem {

    private final Map<EPGChannel, List<ChannelEvent>> mEvents = new TreeMap<>();

    public Map<EPGChannel, List<ChannelEvent>> getEvents() {
        return mEvents;
    }
}
