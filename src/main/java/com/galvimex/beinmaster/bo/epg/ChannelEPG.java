/*
 * Models one TV channel in the programme guide together with its list of broadcast events. A
 * channel can be built from an EPG JSON object, from a channel mapping item, or from a Parcel.
 * getNowEvent finds the event airing at the current time, and getNextEvent returns the list entry
 * right after it. Equality and hashing depend only on id, while sort order depends only on
 * sortingOrder. The Parcel write order and read order must stay the same.
 */
package com.galvimex.beinmaster.bo.epg;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.beinmaster.bo.init.ChannelMappingItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ChannelEPG implements Parcelable, Serializable, Comparable {
    public static final Creator<ChannelEPG> CREATOR = new Creator<ChannelEPG>() {

        @Override
        public ChannelEPG createFromParcel(Parcel in) {
            return new ChannelEPG(in);
        }

        @Override
        public ChannelEPG[] newArray(int size) {
            return new ChannelEPG[size];
        }
    };
    private static final long serialVersionUID = 2062910600236398675L;
    /**
     * These JSON keys include the literal "@" prefix.
     */
    private static final String ID = "@id";
    private static final String TYPE = "@type";
    private static final String EXTERNAL_ID = "externalId";
    private static final String PROVIDER = "provider";
    private static final String NAME = "name";
    private static final String GENRE = "genre";
    private static final String SITE = "site";
    private static final String CREATE_AT = "createdAt";
    private static final String UPDATE_AT = "updatedAt";
    private static final String EXTERNAL_UNIQUE_ID = "externalUniqueId";

    public final String id;
    public final String type;
    public final long externalId;
    public final String provider;
    public final String name;
    public final String genre;
    public final String site;
    public final String createAt;
    public final String updateAt;
    public final String externalUniqueId;
    private int sortingOrder;
    /**
     * A channel owns this one list for its whole life: setChannelEvents refills it and
     * getChannelEvents hands out copies, so outside code never holds a reference to it.
     */
    private List<ChannelEvent> channelEvents;

    public int getSortingOrder() {
        return sortingOrder;
    }

    /**
     * The existing list is cleared and refilled instead of replaced, and the argument must be
     * non-null because addAll rejects null.
     */
    public void setChannelEvents(List<ChannelEvent> channelEvents) {
        if (this.channelEvents != null) {
            this.channelEvents.clear();
            this.channelEvents.addAll(channelEvents);
        }
    }

    public void setSortingOrder(int sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    /**
     * optString gives an empty string and optLong gives 0 for missing keys. sortingOrder is not in
     * the JSON and stays 0 until setSortingOrder is called.
     */
    public ChannelEPG(final JSONObject jsonObject) {
        this.id = jsonObject.optString(ID);
        this.type = jsonObject.optString(TYPE);
        this.externalId = jsonObject.optLong(EXTERNAL_ID);
        this.provider = jsonObject.optString(PROVIDER);
        this.name = jsonObject.optString(NAME);
        this.genre = jsonObject.optString(GENRE);
        this.site = jsonObject.optString(SITE);
        this.createAt = jsonObject.optString(CREATE_AT);
        this.updateAt = jsonObject.optString(UPDATE_AT);
        this.externalUniqueId = jsonObject.optString(EXTERNAL_UNIQUE_ID);
        this.channelEvents = new ArrayList<>();
    }

    /**
     * Only id, name, sorting order and externalUniqueId come from the mapping item, and every
     * other descriptive field is null.
     */
    public ChannelEPG(ChannelMappingItem item) {
        this.id = item.epg_channel_id;
        this.type = null;
        this.externalId = 0;
        this.provider = null;
        this.name = item.epgName;
        this.genre = null;
        this.site = null;
        this.createAt = null;
        this.updateAt = null;
        this.sortingOrder = item.sorting;
        this.externalUniqueId = item.externalUniqueId;
        this.channelEvents = new ArrayList<>();
    }

    /**
     * A new list is returned on each call, so changes to it do not reach this channel.
     */
    public ArrayList<ChannelEvent> getChannelEvents() {
        return new ArrayList<>(channelEvents);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Identity is the id alone, so two instances with the same id are equal even if their names or
     * events differ; hashCode uses the same field so the two stay consistent.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ChannelEPG.class != o.getClass()) {
            return false;
        }

        final ChannelEPG that = (ChannelEPG) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public ChannelEvent getNowEvent() {
        // first event whose broadcast window contains the current time
        return Stream.<ChannelEvent>of(channelEvents).filter(new Predicate<ChannelEvent>() {
            // The current time is read once when the predicate is created, so every event is
            // tested against the same instant.
            long time = System.currentTimeMillis();
            Calendar date = Calendar.getInstance();

            @Override
            public boolean test(ChannelEvent channelEvent) {
                date.setTime(channelEvent.broadcastDate);
                // The seconds field is replaced by the duration, and the default lenient Calendar
                // carries it over into larger fields; for example a start of 20:00:00 with
                // duration 5400 normalizes to 21:30:00.
                date.set(Calendar.SECOND, channelEvent.duration);
                // Both ends of the window are inclusive, so at a boundary where one event ends and
                // the next starts, the event earlier in the list is chosen.
                return (channelEvent.broadcastDate.getTime() <= time && date.getTimeInMillis() >= time);
            }
        }).findFirst().orElse(null);

    }

    /**
     * "Next" means the following element in list order, so the events must be sorted by broadcast
     * time for this to be the following programme. The result is null when nothing is airing or
     * when the current event is last.
     */
    public ChannelEvent getNextEvent() {
        ChannelEvent currentEvent = getNowEvent();
        if (currentEvent != null) {
            int channelEventIndex = channelEvents.indexOf(currentEvent);
            if (channelEvents.size() > channelEventIndex + 1) {
                return channelEvents.get(channelEventIndex + 1);
            }
        }
        return null;
    }


    /**
     * Channels sort by ascending sortingOrder, for example 3 against 5 gives -1, 5 against 3 gives
     * 1, and equal values give 0. A null or an object of another class always gives 1.
     */
    @Override
    public int compareTo(Object another) {
        int ret = 1;
        if (another != null && another.getClass() == ChannelEPG.class) {
            int a = sortingOrder;
            int b = ((ChannelEPG) another).sortingOrder;
            ret = a < b ? -1 : (a == b ? 0 : ret);
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one by one, so
     * adding or reordering a field requires the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeLong(this.externalId);
        dest.writeString(this.provider);
        dest.writeString(this.name);
        dest.writeString(this.genre);
        dest.writeString(this.site);
        dest.writeString(this.createAt);
        dest.writeString(this.updateAt);
        dest.writeString(this.externalUniqueId);
        dest.writeInt(this.sortingOrder);
        dest.writeTypedList(this.channelEvents);
    }

    protected ChannelEPG(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.externalId = in.readLong();
        this.provider = in.readString();
        this.name = in.readString();
        this.genre = in.readString();
        this.site = in.readString();
        this.createAt = in.readString();
        this.updateAt = in.readString();
        this.externalUniqueId = in.readString();
        this.sortingOrder = in.readInt();
        // createTypedArrayList builds a fresh list, and it rebuilds the events with
        // ChannelEvent.CREATOR.
        this.channelEvents = in.createTypedArrayList(ChannelEvent.CREATOR);
    }
}
