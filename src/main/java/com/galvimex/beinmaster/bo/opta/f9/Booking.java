package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Booking implements Parcelable {
    private static final String EVENTID = "EventID";
    private static final String EVENTNUMBER = "EventNumber";
    private static final String PERIOD = "Period";
    private static final String TIME = "Time";
    private static final String TIMESTAMP = "TimeStamp";
    private static final String UID = "uID";
    private static final String PLAYERREF = "PlayerRef";
    /**
     * This attribute indicates what card was issued.
     */
    private static final String CARD = "Card";
    /**
     * This attribute indicates what type of card was issued.
     */
    private static final String CARDTYPE = "CardType";
    /**
     * Reason for the card event.
     */
    private static final String REASON = "Reason";
    private static final String ATTRIBUTES = "@attributes";

    /**
     * This attribute specifies the ID of this event.
     */
    public final long eventid;
    /**
     * This attribute specifies the number of this event.
     */
    public final int eventnumber;
    /**
     * This attribute indicates the match phase during which the card occured.
     */
    public final int period;
    /**
     * This attribute indicates the match time in minutes.
     */
    public final int time;
    /**
     * This attribute indicates when the event occurred.
     */
    public final String timestamp;
    /**
     * This is a unique ID to identify this event.
     */
    public final String uid;
    public final String PlayerRef;
    public final String Card;
    public final String CardType;
    public final String Reason;

    public Booking(JSONObject obj) {
        final JSONObject attributes = obj.optJSONObject(ATTRIBUTES);
        eventid = attributes != null ? attributes.optLong(EVENTID) : -1;
        eventnumber = attributes != null ? attributes.optInt(EVENTNUMBER) : -1;
        period = attributes != null ? attributes.optInt(PERIOD) : -1;
        time = attributes != null ? attributes.optInt(TIME) : -1;
        timestamp = attributes != null ? attributes.optString(TIMESTAMP) : null;
        uid = attributes != null ? attributes.optString(UID) : null;
        PlayerRef = attributes != null ? attributes.optString(PLAYERREF) : null;
        Card = attributes != null ? attributes.optString(CARD) : null;
        CardType = attributes != null ? attributes.optString(CARDTYPE) : null;
        Reason = attributes != null ? attributes.optString(REASON) : null;
    }

    /**
     * A non-negative minute gets a trailing mark, so 67 gives "67'". A negative value such as the
     * -1 default is returned as plain "-1" with no mark.
     */
    public String getTime() {
        return time > -1 ? String.valueOf(time) + "'" : String.valueOf(time);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the parcel layout. The Parcel constructor must read the same types
     * in the same order.
     */
    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(eventid);
        dest.writeInt(eventnumber);
        dest.writeInt(period);
        dest.writeInt(time);
        dest.writeString(timestamp);
        dest.writeString(uid);
        dest.writeString(PlayerRef);
        dest.writeString(Card);
        dest.writeString(CardType);
        dest.writeString(Reason);
    }

    public Booking(final Parcel in) {
        eventid = in.readLong();
        eventnumber = in.readInt();
        period = in.readInt();
        time = in.readInt();
        timestamp = in.readString();
        uid = in.readString();
        PlayerRef = in.readString();
        Card = in.readString();
        CardType = in.readString();
        Reason = in.readString();
    }

    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override public Booking createFromParcel(final Parcel in) {
            return new Booking(in);
        }

        @Override public Booking[] newArray(final int size) {
            return new Booking[size];
        }
    };
}
