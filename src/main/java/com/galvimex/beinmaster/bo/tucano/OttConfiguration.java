package com.galvimex.beinmaster.bo.tucano;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OTT settings of a Tucano channel; the channel list sends none, so it travels empty.
 */
public class OttConfiguration implements Parcelable {

    public OttConfiguration() {
    }

    protected OttConfiguration(final Parcel in) {
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OttConfiguration> CREATOR = new Creator<OttConfiguration>() {
        @Override
        public OttConfiguration createFromParcel(final Parcel in) {
            return new OttConfiguration(in);
        }

        @Override
        public OttConfiguration[] newArray(final int size) {
            return new OttConfiguration[size];
        }
    };
}
