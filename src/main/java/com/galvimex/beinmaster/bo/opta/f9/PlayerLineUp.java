package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lineup of one team: {"MatchPlayer": [...]}.
 */
public class PlayerLineUp implements Parcelable {
    public ArrayList<MatchPlayer> matchPlayer;

    public PlayerLineUp() {
        matchPlayer = new ArrayList<>();
    }

    public PlayerLineUp(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        addAll(json, "MatchPlayer", matchPlayer, MatchPlayer::new);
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

    protected PlayerLineUp(final Parcel in) {
        this();
        in.readTypedList(matchPlayer, MatchPlayer.CREATOR);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(matchPlayer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerLineUp> CREATOR = new Creator<PlayerLineUp>() {
        @Override
        public PlayerLineUp createFromParcel(final Parcel in) {
            return new PlayerLineUp(in);
        }

        @Override
        public PlayerLineUp[] newArray(final int size) {
            return new PlayerLineUp[size];
        }
    };
}
