/*
 * Builds a match snapshot from a JSON object: team entries, a stat list, and optional official and
 * info objects, each parsed by its own class's JSON constructor. The same object can be written to
 * an Android Parcel and rebuilt from one. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, and both lists are read back into fresh ArrayLists using the
 * element classes' loaders.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchData implements Parcelable {

    private static final String TEAMDATA = "TeamData";
    private static final String STAT = "Stat";
    private static final String MATCHOFFICIAL = "MatchOfficial";
    private static final String MATCHINFO = "MatchInfo";

    public final ArrayList<TeamData> teamData;

    public final ArrayList<MatchDataStat> stat;

    public final MatchOfficial matchOfficial;

    public final MatchInfo matchInfo;

    public MatchData(JSONObject json){
        teamData = new ArrayList<>();
        // A missing or non-array TeamData key leaves teamData empty rather than null, so callers
        // can iterate without a check.
        JSONArray teamDataArray = json.optJSONArray(TEAMDATA);
        if(teamDataArray != null){
            for(int i = 0; i < teamDataArray.length(); i++){
                teamData.add(new TeamData(teamDataArray.optJSONObject(i)));
            }
        }
        stat = new ArrayList<>();
        // Stat is accepted either as an array or as a single object, and both shapes end up as a
        // list: {"Stat":{...}} yields a one-element list, and no Stat key yields an empty one.
        JSONArray statArray = json.optJSONArray(STAT);
        if(statArray != null){
            for(int i = 0; i < statArray.length(); i++){
                stat.add(new MatchDataStat(statArray.optJSONObject(i)));
            }
        }else{
            JSONObject statObject = json.optJSONObject(STAT);
            if(statObject != null){
                stat.add(new MatchDataStat(statObject));
            }
        }
        // Absent MatchOfficial or MatchInfo objects become null fields, so readers must null-check
        // them.
        JSONObject matchOfficialObject = json.optJSONObject(MATCHOFFICIAL);
        matchOfficial = matchOfficialObject != null ? new MatchOfficial(matchOfficialObject) : null;
        JSONObject matchInfoObject = json.optJSONObject(MATCHINFO);
        matchInfo = matchInfoObject != null ? new MatchInfo(matchInfoObject) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.teamData);
        dest.writeList(this.stat);
        dest.writeParcelable(this.matchOfficial, 0);
        dest.writeParcelable(this.matchInfo, 0);
    }

    public MatchData(Parcel in) {
        this.teamData = new ArrayList<TeamData>();
        in.readList(this.teamData, TeamData.class.getClassLoader());
        this.stat = new ArrayList<MatchDataStat>();
        in.readList(this.stat, MatchDataStat.class.getClassLoader());
        this.matchOfficial = in.readParcelable(MatchOfficial.class.getClassLoader());
        this.matchInfo = in.readParcelable(MatchInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MatchData> CREATOR = new Parcelable.Creator<MatchData>() {
        public MatchData createFromParcel(Parcel source) {
            return new MatchData(source);
        }

        public MatchData[] newArray(int size) {
            return new MatchData[size];
        }
    };
}
