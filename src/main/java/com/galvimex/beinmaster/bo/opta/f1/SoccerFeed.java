package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Opta F1 fixtures feed ("SoccerFeed").
 */
public class SoccerFeed implements Parcelable {
    public SoccerDocument soccerDocument;

    public SoccerFeed() {
    }

    public SoccerFeed(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        soccerDocument = json.optJSONObject("SoccerDocument") == null ? null : new SoccerDocument(json.optJSONObject("SoccerDocument"));
    }

    public SoccerFeed(final android.content.Context context, final JSONObject json) {
        this(json);
    }

    protected SoccerFeed(final Parcel in) {
        this();
        soccerDocument = in.readParcelable(SoccerDocument.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(soccerDocument, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoccerFeed> CREATOR = new Creator<SoccerFeed>() {
        @Override
        public SoccerFeed createFromParcel(final Parcel in) {
            return new SoccerFeed(in);
        }

        @Override
        public SoccerFeed[] newArray(final int size) {
            return new SoccerFeed[size];
        }
    };
}
