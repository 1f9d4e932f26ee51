/*
 * Parses a "result" entry, which may be a JSON array or a single object, into a list of Result,
 * along with optional attributes. The list and the attributes are written to a Parcel and read
 * back in the same order.
 */
package com.galvimex.beinmaster.bo.opta.f26;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Results implements Parcelable {
    private static final String RESULT = "result";
    private static final String ATTRIBUTES = "@attributes";

    public ArrayList<Result> result;

    public ResultsAttributes attributes;

    /**
     * Starts with an empty list and no attributes.
     */
    public Results() {
        this.result = new ArrayList<Result>();
        this.attributes = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list first, then the attributes as a nested parcelable. The Parcel constructor reads
        // them back in this order.
        dest.writeList(this.result);
        dest.writeParcelable(this.attributes, 0);
    }

    public Results(JSONObject obj) {
        // optJSONArray returns null when "result" is a single object, so the else branch wraps
        // that one object as a one-element list. If the key is missing, the list stays empty.
        final JSONArray array = obj.optJSONArray(RESULT);
        result = new ArrayList<Result>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(new Result(array.optJSONObject(i)));
            }
        } else {
            final JSONObject object = obj.optJSONObject(RESULT);
            if (object != null) {
                result.add(new Result(object));
            }
        }
        final JSONObject objectAttr = obj.optJSONObject(ATTRIBUTES);
        // attributes stays null when the key is absent. writeParcelable and readParcelable carry
        // that null through.
        this.attributes = objectAttr != null ? new ResultsAttributes(objectAttr) : null;
    }

    public Results(Parcel in) {
        this.result = new ArrayList<Result>();
        in.readList(this.result, Result.class.getClassLoader());
        this.attributes = in.readParcelable(ResultsAttributes.class.getClassLoader());
    }

    public static final Parcelable.Creator<Results> CREATOR = new Parcelable.Creator<Results>() {
        public Results createFromParcel(Parcel source) {
            return new Results(source);
        }

        public Results[] newArray(int size) {
            return new Results[size];
        }
    };
}
