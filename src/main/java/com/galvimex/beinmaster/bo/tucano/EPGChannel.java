/*
 * Models one EPG channel: its identity, display name, rights flags, OTT configuration, event list
 * and current/next events. An instance is built one of three ways: from a channel mapping item,
 * from a JSON channel object, or from a Parcel, and each path fills a different subset of fields.
 * writeToParcel and the Parcel constructor must handle fields in the same order so a channel
 * survives Android IPC. Identity for equals and hashCode is idChannel alone, while compareTo
 * orders channels by sortingOrder.
 */
package com.galvimex.beinmaster.bo.tucano;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.bo.init.ChannelMappingItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EPGChannel implements Serializable, Comparable, Parcelable {

    /**
     * Android uses this to rebuild channels from a Parcel by delegating to the protected Parcel
     * constructor, and to size typed arrays.
     */
    public static final Creator<EPGChannel> CREATOR = new Creator<EPGChannel>() {
        @Override
        public EPGChannel createFromParcel(Parcel in) {
            return new EPGChannel(in);
        }

        @Override
        public EPGChannel[] newArray(int size) {
            return new EPGChannel[size];
        }
    };

    /**
     * JSON keys read by the JSONObject constructor; OOT_CONFIGURATION is declared but that
     * constructor does not read it.
     */
    public static final String ID_CHANNEL = "idChannel";

    public static final String LOCALIZE_NUMBER = "localizeNumber";

    public static final String CHANNEL_NAME = "name";

    public static final String DESCRIPTION = "synopsis";

    public static final String TYPE = "type";

    public static final String ALLOW_TIMESHIFT = "allowTimeshift";

    public static final String ALLOW_RECORDING = "allowRecording";

    public static final String IS_FTA = "isFta";

    public static final String IS_SUBSCRIBED = "isSubscribed";

    public static final String OOT_CONFIGURATION = "ottConfiguration";

    public static final String DVD_TRIPLET = "dvbTriplet";

    public static final String LCN = "lcn";

    private int idChannel;

    private int localizeNumber;

    private String name;

    private String synopsis;

    private String type;

    private boolean allowTimeshift;

    private boolean allowRecording;

    private boolean isFta;

    private boolean isSubscribed;

    private OttConfiguration ottConfiguration;

    private boolean dvbTriplet;

    private String lcn;

    /**
     * Drives compareTo. It is set only by the mapping-item constructor, the Parcel constructor or
     * setSortingOrder, so channels built from JSON keep 0.
     */
    private int sortingOrder;

    /**
     * Empty after the mapping or Parcel constructors, but left null by the JSON constructor until
     * setChannelEvents is called.
     */
    private List<ChannelEvent> channelEvents;

    private ChannelEvent nowEvent;

    private ChannelEvent nextEvent;

    /**
     * Takes the id from the mapping's DASH channel id and the name and sort position from the
     * mapping, and starts with an empty, mutable event list. Flags, synopsis, lcn and the OTT
     * configuration keep their Java defaults.
     */
    public EPGChannel(@NonNull ChannelMappingItem channelMappingItem) {
        this.idChannel = channelMappingItem.sso_dash_channel_id;
        this.type = null;
        this.name = channelMappingItem.ssoName;
        this.sortingOrder = channelMappingItem.sorting;
        this.channelEvents = new ArrayList<>();
    }

    /**
     * Sorts ascending by sortingOrder. For example, a channel with order 3 compared to one with
     * order 7 yields -1. Any argument that is not exactly an EPGChannel (subclasses included)
     * makes this channel compare as greater.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o == null || o.getClass() != EPGChannel.class)
            return 1;

        return Integer.compare(this.sortingOrder, ((EPGChannel) o).getSortingOrder());
    }

    /**
     * Equality uses only idChannel, so two instances with different names or sort orders but the
     * same id are equal. This matches hashCode.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || EPGChannel.class != other.getClass()) {
            return false;
        }

        return this.idChannel == ((EPGChannel) other).idChannel;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which keeps it consistent with equals.
        return idChannel;
    }

    public boolean getAllowRecording() {
        return allowRecording;
    }

    public boolean getAllowTimeshift() {
        return allowTimeshift;
    }

    public List<ChannelEvent> getChannelEvents() {
        return channelEvents;
    }

    /**
     * Returns the flag autoboxed as a Boolean behind an Object type, so callers must cast.
     */
    public Object getDvbTriplet() {
        return dvbTriplet;
    }

    public int getIdChannel() {
        return idChannel;
    }

    public boolean getIsFta() {
        return isFta;
    }

    public boolean getIsSubscribed() {
        return isSubscribed;
    }

    public String getLcn() {
        return lcn;
    }

    public int getLocalizeNumber() {
        return localizeNumber;
    }

    public String getName() {
        return name;
    }

    public ChannelEvent getNextEvent() {
        return nextEvent;
    }

    public ChannelEvent getNowEvent() {
        return nowEvent;
    }

    public OttConfiguration getOttConfiguration() {
        return ottConfiguration;
    }

    public int getSortingOrder() {
        return sortingOrder;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getType() {
        return type;
    }

    public void setAllowRecording(boolean allowRecording) {
        this.allowRecording = allowRecording;
    }

    public void setAllowTimeshift(boolean allowTimeshift) {
        this.allowTimeshift = allowTimeshift;
    }

    public void setChannelEvents(List<ChannelEvent> channelEvents) {
        this.channelEvents = channelEvents;
    }

    public void setDvbTriplet(boolean dvbTriplet) {
        this.dvbTriplet = dvbTriplet;
    }

    public void setIdChannel(int idChannel) {
        this.idChannel = idChannel;
    }

    public void setIsFta(boolean isFta) {
        this.isFta = isFta;
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setLcn(String lcn) {
        this.lcn = lcn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextEvent(ChannelEvent nextEvent) {
        this.nextEvent = nextEvent;
    }

    public void setNowEvent(ChannelEvent nowEvent) {
        this.nowEvent = nowEvent;
    }

    public void setOttConfiguration(OttConfiguration ottConfiguration) {
        this.ottConfiguration = ottConfiguration;
    }

    public void setSortingOrder(int sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the name is printed, to keep log output short.
        return "EPGChannel{" + "name='" + name + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.idChannel);
        dest.writeInt(this.localizeNumber);
        dest.writeString(this.name);
        dest.writeString(this.synopsis);
        dest.writeString(this.type);
        dest.writeByte(this.allowTimeshift ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowRecording ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFta ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubscribed ? (byte) 1 : (byte) 0);
        // A null configuration is allowed; Parcel writes a null marker, and readParcelable returns
        // null for it.
        dest.writeParcelable(this.ottConfiguration, flags);
        dest.writeByte(this.dvbTriplet ? (byte) 1 : (byte) 0);
        dest.writeString(this.lcn);
        dest.writeInt(this.sortingOrder);
        // Written as a generic list, so each element is encoded through Parcel's value mechanism.
        // The reader uses ChannelEvent's class loader to decode them.
        dest.writeList(this.channelEvents);
        dest.writeParcelable(this.nowEvent, flags);
        dest.writeParcelable(this.nextEvent, flags);
    }

    /**
     * Each optX call falls back to 0, false or an empty string when its key is missing or has the
     * wrong type, so parsing never throws. The OTT configuration, sortingOrder, the event list and
     * the now/next events are not read from the JSON.
     */
    public EPGChannel(@NonNull JSONObject jsonChannel) {
        this.idChannel = jsonChannel.optInt(ID_CHANNEL);
        this.localizeNumber = jsonChannel.optInt(LOCALIZE_NUMBER);
        this.name = jsonChannel.optString(CHANNEL_NAME);
        this.synopsis = jsonChannel.optString(DESCRIPTION);
        this.type = jsonChannel.optString(TYPE);
        this.allowTimeshift = jsonChannel.optBoolean(ALLOW_TIMESHIFT);
        this.allowRecording = jsonChannel.optBoolean(ALLOW_RECORDING);
        this.isFta = jsonChannel.optBoolean(IS_FTA);
        this.isSubscribed = jsonChannel.optBoolean(IS_SUBSCRIBED);
        this.dvbTriplet = jsonChannel.optBoolean(DVD_TRIPLET);
        this.lcn = jsonChannel.optString(LCN);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Class loaders are passed so the
     * nested OttConfiguration and ChannelEvent parcelables can be instantiated.
     */
    protected EPGChannel(Parcel in) {
        this.idChannel = in.readInt();
        this.localizeNumber = in.readInt();
        this.name = in.readString();
        this.synopsis = in.readString();
        this.type = in.readString();
        this.allowTimeshift = in.readByte() != 0;
        this.allowRecording = in.readByte() != 0;
        this.isFta = in.readByte() != 0;
        this.isSubscribed = in.readByte() != 0;
        this.ottConfiguration = in.readParcelable(OttConfiguration.class.getClassLoader());
        this.dvbTriplet = in.readByte() != 0;
        this.lcn = in.readString();
        this.sortingOrder = in.readInt();
        // readList appends into an existing list, so a fresh one is created first.
        this.channelEvents = new ArrayList<>();
        in.readList(this.channelEvents, ChannelEvent.class.getClassLoader());
        this.nowEvent = in.readParcelable(ChannelEvent.class.getClassLoader());
        this.nextEvent = in.readParcelable(ChannelEvent.class.getClassLoader());
    }

}
