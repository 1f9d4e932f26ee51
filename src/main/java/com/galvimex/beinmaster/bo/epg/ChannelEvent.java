package com.galvimex.beinmaster.bo.epg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One Smile EPG event, a "hydra:member" of /epg_events:
 * {"@id", "title", "episodeTitle", "categoryName", "channel": "/epg_channels/1",
 * "broadcastDate": "2026-12-17T20:00:00+00:00", "duration": seconds, "live": bool,
 * "participants": ["Team A", ...]}.
 * The (isEmpty, isFake) placeholders fill a schedule row that has no event.
 */
public class ChannelEvent implements Parcelable {

    public final String id;
    public final String title;
    public final String episodeTitle;
    public final String categoryName;
    public final String channel;
    public final Date broadcastDate;
    public final int duration;
    public final boolean live;
    public final List<String> participants = new ArrayList<>();
    public final boolean isEmpty;
    public final boolean isFake;
    public int channelSorting;

    public ChannelEvent(final JSONObject json) {
        id = json.optString("@id");
        title = json.optString("title");
        episodeTitle = json.optString("episodeTitle");
        categoryName = json.optString("categoryName");
        final JSONObject channelObject = json.optJSONObject("channel");
        channel = channelObject != null ? channelObject.optString("@id") : json.optString("channel");
        broadcastDate = parseDate(json.optString("broadcastDate"));
        duration = json.optInt("duration");
        live = json.optBoolean("live");
        final JSONArray array = json.optJSONArray("participants");
        for (int i = 0; array != null && i < array.length(); i++) {
            participants.add(array.optString(i));
        }
        isEmpty = false;
        isFake = false;
    }

    public ChannelEvent(final boolean isEmpty, final boolean isFake) {
        id = null;
        title = null;
        episodeTitle = null;
        categoryName = null;
        channel = null;
        broadcastDate = new Date(0);
        duration = 0;
        live = false;
        this.isEmpty = isEmpty;
        this.isFake = isFake;
    }

    private static Date parseDate(final String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    protected ChannelEvent(final Parcel in) {
        id = in.readString();
        title = in.readString();
        episodeTitle = in.readString();
        categoryName = in.readString();
        channel = in.readString();
        broadcastDate = new Date(in.readLong());
        duration = in.readInt();
        live = in.readByte() != 0;
        in.readStringList(participants);
        isEmpty = in.readByte() != 0;
        isFake = in.readByte() != 0;
        channelSorting = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(episodeTitle);
        dest.writeString(categoryName);
        dest.writeString(channel);
        dest.writeLong(broadcastDate.getTime());
        dest.writeInt(duration);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeStringList(participants);
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeByte((byte) (isFake ? 1 : 0));
        dest.writeInt(channelSorting);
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
