package com.galvimex.beinmaster.bo.menu;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Content a menu item links to: {"@id": "/articles/1", "@type": "Article", "title": "..."}.
 */
public class Content implements Parcelable {
    public final String id;
    public final String type;
    public final String title;

    public Content(final JSONObject json) {
        id = json.optString("@id");
        type = json.optString("@type");
        title = json.optString("title");
    }

    protected Content(final Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(final Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(final int size) {
            return new Content[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
    }
}
