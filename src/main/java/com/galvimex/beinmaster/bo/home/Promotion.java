package com.galvimex.beinmaster.bo.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promotion of the connect home page: {"title": "...", "acf": {ACF}}.
 */
public class Promotion implements IHomeItem, Parcelable {
    public final String title;
    public final ACF acf;
    /** The JSON it was read from, which is what a Parcel carries. */
    private final String source;

    public Promotion(final JSONObject json) {
        source = json.toString();
        title = json.optString("title");
        final JSONObject acfObject = json.optJSONObject("acf");
        acf = acfObject == null ? null : new ACF(acfObject);
    }

    @Override
    public PromotionType getType() {
        return PromotionType.PROMOTION;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(source);
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(final Parcel in) {
            try {
                return new Promotion(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Promotion[] newArray(final int size) {
            return new Promotion[size];
        }
    };
}
