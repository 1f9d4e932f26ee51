package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One team of an F9 document: {"@attributes": {"uID"}, "Name", "Player": [...]}.
 */
public class Team implements Parcelable {
    public String uID;
    public String Name;
    public ArrayList<Player> player;

    public Team() {
        player = new ArrayList<>();
    }

    public Team(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject uIDSrc = (json.optJSONObject("@attributes"));
        if (uIDSrc != null) {
            uID = uIDSrc.optString("uID", null);
        }
        Name = json.optString("Name", null);
        addAll(json, "Player", player, Player::new);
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

    public Player getPlayer(final String playerRef) {
        for (Player item : player) {
            if (item.uID != null && item.uID.equals(playerRef)) {
                return item;
            }
        }
        return null;
    }

    /** Team logo by the Opta team id, the uID without its "t". */
    public String getTeamLogoUrl() {
        return com.galvimex.beinmaster.bo.live.Match.getTeamLogoUrl(uID == null ? "" : uID.replace("t", ""));
    }

    protected Team(final Parcel in) {
        this();
        uID = in.readString();
        Name = in.readString();
        in.readTypedList(player, Player.CREATOR);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uID);
        dest.writeString(Name);
        dest.writeTypedList(player);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(final Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(final int size) {
            return new Team[size];
        }
    };
}
