package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One side of an F9 match: attributes, goals, bookings, substitutions, lineup and stats.
 */
public class TeamData implements Parcelable {
    public TeamDataAttributes attributes;
    public ArrayList<Goal> goal;
    public ArrayList<Booking> booking;
    public ArrayList<Substitution> substitution;
    public PlayerLineUp playerLineUp;
    public ArrayList<TeamDataStat> stat;
    public int shootOutScore;

    public TeamData() {
        goal = new ArrayList<>();
        booking = new ArrayList<>();
        substitution = new ArrayList<>();
        stat = new ArrayList<>();
    }

    public TeamData(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        attributes = json.optJSONObject("@attributes") == null ? null : new TeamDataAttributes(json.optJSONObject("@attributes"));
        addAll(json, "Goal", goal, Goal::new);
        addAll(json, "Booking", booking, Booking::new);
        addAll(json, "Substitution", substitution, Substitution::new);
        playerLineUp = json.optJSONObject("PlayerLineUp") == null ? null : new PlayerLineUp(json.optJSONObject("PlayerLineUp"));
        addAll(json, "Stat", stat, TeamDataStat::new);
        final JSONObject shootOutScoreSrc = (json.optJSONObject("@attributes"));
        if (shootOutScoreSrc != null) {
            shootOutScore = shootOutScoreSrc.optInt("ShootOutScore");
        }
    }

    /** An array gives each of its objects, a single object gives a one-entry list. */
    static <T> void addAll(final JSONObject json, final String key, final ArrayList<T> into,
                           final com.annimon.stream.function.Function<JSONObject, T> make) {
        final JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    into.add(make.apply(array.optJSONObject(i)));
                }
            }
        } else if (json.optJSONObject(key) != null) {
            into.add(make.apply(json.optJSONObject(key)));
        }
    }

    public String getSide() {
        return attributes == null ? null : attributes.Side;
    }

    protected TeamData(final Parcel in) {
        this();
        attributes = in.readParcelable(TeamDataAttributes.class.getClassLoader());
        in.readTypedList(goal, Goal.CREATOR);
        in.readTypedList(booking, Booking.CREATOR);
        in.readTypedList(substitution, Substitution.CREATOR);
        playerLineUp = in.readParcelable(PlayerLineUp.class.getClassLoader());
        in.readTypedList(stat, TeamDataStat.CREATOR);
        shootOutScore = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(attributes, flags);
        dest.writeTypedList(goal);
        dest.writeTypedList(booking);
        dest.writeTypedList(substitution);
        dest.writeParcelable(playerLineUp, flags);
        dest.writeTypedList(stat);
        dest.writeInt(shootOutScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamData> CREATOR = new Creator<TeamData>() {
        @Override
        public TeamData createFromParcel(final Parcel in) {
            return new TeamData(in);
        }

        @Override
        public TeamData[] newArray(final int size) {
            return new TeamData[size];
        }
    };
}
