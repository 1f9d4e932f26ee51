/*
 * Parses one match-official JSON object into its data and name parts plus a uID attribute, and
 * writes them to a Parcel in the order the Parcel constructor reads them back. The data and name
 * parts are built by their own classes and are null when their JSON objects are absent.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchOfficial implements Parcelable {

    private static final String OFFICIALNAME = "OfficialName";
    private static final String OFFICIALDATA = "OfficialData";
    private static final String ATTRIBUTES = "@attributes";
    private static final String UID = "uID";

    public final OfficialData officialData;
    public final OfficialName officialName;
    public final String uID;



    public MatchOfficial(JSONObject json){
        JSONObject officialDataObject = json.optJSONObject(OFFICIALDATA);
        officialData = officialDataObject != null ? new OfficialData(officialDataObject) : null;

        JSONObject officialNameObject = json.optJSONObject(OFFICIALNAME);
        officialName = officialNameObject != null ? new OfficialName(officialNameObject) : null;

        JSONObject attributes = json.optJSONObject(ATTRIBUTES);
        // uID is null without "@attributes", and an empty string when that object lacks uID.
        uID = attributes != null ? attributes.optString(UID) : null;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each child's class, so a null officialData or officialName is
        // written and read back as null.
        dest.writeParcelable(this.officialData, 0);
        dest.writeParcelable(this.officialName, 0);
        dest.writeString(this.uID);
    }

    public MatchOfficial(Parcel in) {
        this.officialData = in.readParcelable(OfficialData.class.getClassLoader());
        this.officialName = in.readParcelable(OfficialName.class.getClassLoader());
        this.uID = in.readString();
    }

    public static final Parcelable.Creator<MatchOfficial> CREATOR = new Parcelable.Creator<MatchOfficial>() {
        public MatchOfficial createFromParcel(Parcel source) {
            return new MatchOfficial(source);
        }

        public MatchOfficial[] newArray(int size) {
            return new MatchOfficial[size];
        }
    };
}
