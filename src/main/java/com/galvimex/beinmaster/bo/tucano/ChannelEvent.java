package com.galvimex.beinmaster.bo.tucano;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One Tucano EPG event of "result.epg.chan_<id>": {"id", "id_channel", "title", "synopsis",
 * "category", "startutc": seconds, "endutc": seconds, "live", "replay", "startover_enabled" (bools)}. Times are kept
 * in milliseconds. The (isEmpty, isFake) placeholder stands for a channel with no event.
 */
public class ChannelEvent implements Parcelable {

    private String id;
    private int idChannel;
    private String title;
    private String synopsis;
    private String categoryName;
    private long startutc;
    private long endutc;
    private boolean isLive;
    private boolean isReplay;
    private boolean startoverEnabled;
    private boolean isEmpty;
    private boolean isFake;

    public ChannelEvent() {
    }

    public ChannelEvent(final JSONObject json) {
        id = json.optString("id");
        idChannel = json.optInt("id_channel");
        title = json.optString("title");
        synopsis = json.optString("synopsis");
        categoryName = json.optString("category");
        startutc = json.optLong("startutc") * 1000L;
        endutc = json.optLong("endutc") * 1000L;
        isLive = json.optBoolean("live");
        isReplay = json.optBoolean("replay");
        startoverEnabled = json.optBoolean("startover_enabled");
    }

    public ChannelEvent(final boolean isEmpty, final boolean isFake) {
        this.isEmpty = isEmpty;
        this.isFake = isFake;
    }

    public String getId() {
        return id;
    }

    public int getIdChannel() {
        return idChannel;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getStartutc() {
        return startutc;
    }

    public long getEndutc() {
        return endutc;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public boolean getStartoverEnabled() {
        return startoverEnabled;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isFake() {
        return isFake;
    }

    protected ChannelEvent(final Parcel in) {
        id = in.readString();
        idChannel = in.readInt();
        title = in.readString();
        synopsis = in.readString();
        categoryName = in.readString();
        startutc = in.readLong();
        endutc = in.readLong();
        isLive = in.readByte() != 0;
        isReplay = in.readByte() != 0;
        startoverEnabled = in.readByte() != 0;
        isEmpty = in.readByte() != 0;
        isFake = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeInt(idChannel);
        dest.writeString(title);
        dest.writeString(synopsis);
        dest.writeString(categoryName);
        dest.writeLong(startutc);
        dest.writeLong(endutc);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeByte((byte) (isReplay ? 1 : 0));
        dest.writeByte((byte) (startoverEnabled ? 1 : 0));
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeByte((byte) (isFake ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelEvent> CREATOR = new Creator<ChannelEvent>() {
        @Override
        public ChannelEvent createFromParcel(final Parcel in) {
            return new ChannelEvent(in);
        }

        @Override
        public ChannelEvent[] newArray(final int size) {
            return new ChannelEvent[size];
        }
    };
}
