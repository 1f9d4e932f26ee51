/*
 * Immutable record of one competition's data-provider entry, built either from a JSON object or
 * from a bare id, and passed between components as a parcel. Every field is final, and all fields
 * are written and read in the same fixed order.
 */
package com.galvimex.beinmaster.bo.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class OptaCompetition implements Parcelable, Cloneable {

    private static final String ID = "optaId";
    private static final String NAME = "name";
    private static final String TYPE = "@type";
    private static final String OPTA_COMPETITION = "@id";
    private static final String SPORT = "sport";

    @Expose
    public final String id;
    @Expose
    public final String name;
    @Expose
    public final String type;
    @Expose
    public final String optaComp;
    @Expose
    public final String sport;

    /**
     * Missing keys come back from optString as empty strings, not null.
     */
    public OptaCompetition(JSONObject object) {
        this.id = object.optString(ID);
        this.name = object.optString(NAME);
        this.type = object.optString(TYPE);
        this.optaComp = object.optString(OPTA_COMPETITION);
        this.sport = object.optString(SPORT);
    }

    /**
     * Used when only an id is known; name stays null, so toString returns null for such an entry.
     */
    public OptaCompetition(String id) {
        this.id = id;
        this.name = null;
        this.type = null;
        this.optaComp = null;
        this.sport = null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.optaComp);
        dest.writeString(this.sport);
    }

    @Override
    public OptaCompetition clone() throws CloneNotSupportedException {
        return (OptaCompetition) super.clone();
    }

    protected OptaCompetition(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.optaComp = in.readString();
        this.sport = in.readString();
    }

    public static final Creator<OptaCompetition> CREATOR = new Creator<OptaCompetition>() {
        @Override
        public OptaCompetition createFromParcel(Parcel source) {
            return new OptaCompetition(source);
        }

        @Override
        public OptaCompetition[] newArray(int size) {
            return new OptaCompetition[size];
        }
    };
}
