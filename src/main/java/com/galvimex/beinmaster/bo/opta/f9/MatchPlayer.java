/*
 * Models one player in a match line-up. JSON parsing fills the stat list and the PlayerRef,
 * Position, ShirtNumber and Status attributes, and takes the formation place from the stat typed
 * formation_place. Callers then set the display name and attach highlights, which are kept sorted,
 * with at most one goal entry that later goals merge into; mGoalPosition tracks that entry's index
 * across sorts. Position and Status strings drive the role checks, and only part of the mutable
 * state goes through the Parcel.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchPlayer implements Parcelable {

    private static final String STAT = "Stat";
    private static final String PLAYERREF = "PlayerRef";
    private static final String POSITION = "Position";
    private static final String SHIRTNUMBER = "ShirtNumber";
    private static final String STATUS = "Status";
    private static final String ATTRIBUTES = "@attributes";

    private static final String FORMATION = "formation_place";
    private static final String SUB = "Sub";
    private static final String FORWARD = "Forward";
    private static final String STRIKER = "Striker";
    private static final String MIDFIELDER = "Midfielder";
    private static final String DEFENDER = "Defender";
    private static final String GOALKEEPER = "Goalkeeper";

    /**
     * Public and non-final, so it may be replaced or set to null; the highlight methods recreate
     * it when null.
     */
    public ArrayList<HighLight> mHighlightList = new ArrayList<>();
    public float x = 0;
    public float y = 0;

    /**
     * Index in mHighlightList of the single goal highlight, or -1 when none has been added;
     * addHighLight keeps it pointing at the same object after sorting.
     */
    private int mGoalPosition = -1;

    public final ArrayList<MatchPlayerStat> stat;
    public final String PlayerRef;
    public final String Position;
    public final String ShirtNumber;
    public final String Status;

    public String name;
    public String firstname;
    public int formationPosition;
    public float fieldPositionX;
    public float fieldPositionY;

    public MatchPlayer(JSONObject json) {
        stat = new ArrayList<>();
        final JSONArray statArray = json.optJSONArray(STAT);
        if (statArray != null) {
            for (int i = 0; i < statArray.length(); i++) {
                MatchPlayerStat mps = new MatchPlayerStat(statArray.optJSONObject(i));
                stat.add(mps);
                // Only a stat typed formation_place sets formationPosition, and if several match,
                // the last wins. Its value must parse as an int or Integer.valueOf throws
                // NumberFormatException. With no such stat the field stays 0.
                if (mps.attributes != null && mps.attributes.type != null && mps.attributes.type.equals(FORMATION)) {
                    formationPosition = Integer.valueOf(mps.value);
                }
            }
        }

        JSONObject attributes = json.optJSONObject(ATTRIBUTES);
        PlayerRef = attributes != null ? attributes.optString(PLAYERREF) : null;
        Position = attributes != null ? attributes.optString(POSITION) : null;
        ShirtNumber = attributes != null ? attributes.optString(SHIRTNUMBER) : null;
        Status = attributes != null ? attributes.optString(STATUS) : null;
    }

    /**
     * The first goal is added as a new highlight, with its index taken as the list size before the
     * append; later goals append their description to it, so "12'" then "40'" yields one entry
     * reading "12', 40'".
     */
    public void addGoalHighLight(final HighLight highLight) {
        if (mGoalPosition == -1) {
            if (mHighlightList == null) {
                mGoalPosition = 0;
            } else {
                mGoalPosition = mHighlightList.size();
            }
            addHighLight(highLight);
        } else {
            final HighLight goalHighLight = mHighlightList.get(mGoalPosition);
            goalHighLight.description = goalHighLight.description + ", " + highLight.description;
        }
    }

    public void addHighLight(final HighLight highLight) {
        if (mHighlightList == null) {
            mHighlightList = new ArrayList<>();
        }
        mHighlightList.add(highLight);
        // The goal entry is fetched by index before sorting, then found again by reference
        // identity because Collections.sort can move it; HighLight must therefore be Comparable.
        final HighLight goalHighLight = mGoalPosition >= 0 && mGoalPosition < mHighlightList.size()
                ? mHighlightList.get(mGoalPosition) : null;
        Collections.sort(mHighlightList);
        if (goalHighLight != null) {
            for (int i = 0; i < mHighlightList.size(); i++) {
                if (mHighlightList.get(i) == goalHighLight) {
                    mGoalPosition = i;
                    break;
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public boolean isDefender() {
        return Position != null && Position.equals(DEFENDER);
    }

    public boolean isForward() {
        // Both Forward and Striker count as forwards.
        return Position != null && (Position.equals(FORWARD) || Position.equals(STRIKER));
    }

    public boolean isGoalkeeper() {
        return Position != null && Position.equals(GOALKEEPER);
    }

    public boolean isMidfielder() {
        return Position != null && Position.equals(MIDFIELDER);
    }

    public boolean isSubstitute() {
        return Status != null && Status.equals(SUB);
    }

    public void setName(PersonName name) {
        firstname = name.First;
        // A non-empty Known name takes precedence; if Known is null or empty, Last is used.
        this.name = TextUtils.isEmpty(name.Known) ? name.Last : name.Known;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // x, y and mGoalPosition are not written, so a restored player has x and y at 0 and
        // mGoalPosition at -1, and its next goal highlight starts a new entry instead of merging.
        dest.writeList(this.stat);
        dest.writeList(this.mHighlightList);
        dest.writeString(this.PlayerRef);
        dest.writeString(this.Position);
        dest.writeString(this.ShirtNumber);
        dest.writeString(this.Status);
        dest.writeString(this.name);
        dest.writeString(this.firstname);
        dest.writeInt(this.formationPosition);
        dest.writeFloat(this.fieldPositionX);
        dest.writeFloat(this.fieldPositionY);
    }

    public MatchPlayer(Parcel in) {
        this.stat = new ArrayList<>();
        in.readList(this.stat, MatchPlayerStat.class.getClassLoader());
        this.mHighlightList = new ArrayList<>();
        in.readList(this.mHighlightList, HighLight.class.getClassLoader());
        this.PlayerRef = in.readString();
        this.Position = in.readString();
        this.ShirtNumber = in.readString();
        this.Status = in.readString();
        this.name = in.readString();
        this.firstname = in.readString();
        this.formationPosition = in.readInt();
        this.fieldPositionX = in.readFloat();
        this.fieldPositionY = in.readFloat();
    }

    public static final Parcelable.Creator<MatchPlayer> CREATOR = new Parcelable.Creator<MatchPlayer>() {
        public MatchPlayer createFromParcel(Parcel source) {
            return new MatchPlayer(source);
        }

        public MatchPlayer[] newArray(int size) {
            return new MatchPlayer[size];
        }
    };
}
