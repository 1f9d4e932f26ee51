/*
 * Describes a content category together with its season and linked data-provider competitions; it
 * is parsed from JSON or rebuilt from a parcel, and sorted by its update date. The JSON
 * constructor fills in a fallback season when none is given and turns the competition field into a
 * list of OptaCompetition entries. compareTo parses updatedAt lazily and caches the result in
 * updateDate. Only id, the competition list, season, name, slug and updatedAt are parcelled, so
 * optaslug and the cached date come back null after a round trip.
 */
package com.galvimex.beinmaster.bo.menu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Taxonomy implements Parcelable, Comparable<Taxonomy>, Cloneable {

    private static final String TAG = Taxonomy.class.getSimpleName();

    private static final String ID = "@id";
    private static final String NAME = "name";
    private static final String SLUG = "slug";
    private static final String OPASLUG = "optaslug";
    private static final String UPDATED_AT = "updatedAt";
    private static final String OPTA_SEASON = "optaSeason";
    private static final String OPTA_COMPETITION = "optaCompetitions";
    private static final String CONTEXT = "context";

    @Expose
    public final String id;
    @Expose
    public List<OptaCompetition> optaCompetition;
    @Expose
    public final String optaSeason;
    @Expose
    public final String name;
    @Expose
    public final String slug;
    @Expose
    public String updatedAt;
    @Expose
    public String optaslug;

    /**
     * Day-month-year pattern with dashes, used only to parse updatedAt.
     */
    @Expose
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    @Expose
    private Date updateDate;

    public Taxonomy(JSONObject object) {
        this.id = object.optString(ID);
        this.name = object.optString(NAME);
        this.slug = object.optString(SLUG);
        this.optaslug = object.optString(OPASLUG);
        this.updatedAt = object.optString(UPDATED_AT);

        // An absent or empty season falls back to the calendar-based default.
        final String optaSeasonStr = object.optString(OPTA_SEASON);
        if (TextUtils.isEmpty(optaSeasonStr)) {
            this.optaSeason = getDefaultSeason();
        } else {
            this.optaSeason = object.optString(OPTA_SEASON);
        }
        // The field is read as text so that it can hold either a JSON array or a single value; an
        // absent or empty field leaves the list empty.
        final String optaCompetitionArrStr = object.optString(OPTA_COMPETITION);
        this.optaCompetition = new ArrayList<>();
        if (!TextUtils.isEmpty(optaCompetitionArrStr)) {
            try {
                final JSONArray optaCompetitionArr = new JSONArray(optaCompetitionArrStr);
                for (int i = 0; i < optaCompetitionArr.length(); i++) {
                    this.optaCompetition.add(new OptaCompetition(optaCompetitionArr.getJSONObject(i)));
                }
            } catch (JSONException ex) {
                this.optaCompetition.add(new OptaCompetition(optaCompetitionArrStr));
            }
        }

    }

    /**
     * Calendar.MONTH is zero-based, so months 7 to 11 (August to December) give the current year
     * and January to July give the previous one. For example, in March (month 2) of year Y it
     * returns Y-1.
     */
    private String getDefaultSeason() {
        final Calendar calendar = Calendar.getInstance();
        final int currMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        if (currMonth > 6) {
            return String.valueOf(currentYear);
        } else {
            return String.valueOf(--currentYear);
        }
    }

    /**
     * Parses once and caches the result, so a failed parse fixes the fallback time on first use
     * and later comparisons stay stable.
     */
    private Date getUpdateDate() {
        if (updateDate == null) {
            updateDate = parseDate(updatedAt);
        }
        return updateDate;
    }

    /**
     * Unparseable text, such as the empty updatedAt set by the String constructor, is logged and
     * replaced by the current time.
     */
    private Date parseDate(String time) {
        try {
            return dateFormat.parse(time);
        } catch (ParseException e) {
            Log.e(TAG, "PARSE_DATE: parse error", e);
            return new Date();
        }
    }

    /**
     * Only the first competition counts; a null or empty list gives null.
     */
    public String getOptaCompetition() {
        if (optaCompetition != null && !optaCompetition.isEmpty()) {
            return optaCompetition.get(0).id;
        }
        return null;
    }

    public String getOptaCompetitionSport() {
        if (optaCompetition != null && !optaCompetition.isEmpty()) {
            return optaCompetition.get(0).sport;
        }
        return null;
    }

    public void setOptaCompetition(final List<OptaCompetition> optaCompetition) {
        this.optaCompetition = optaCompetition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeTypedList(this.optaCompetition);
        dest.writeString(this.optaSeason);
        dest.writeString(this.name);
        dest.writeString(this.slug);
        dest.writeString(this.updatedAt);
    }

    @Override
    public Taxonomy clone() throws CloneNotSupportedException {
        return (Taxonomy) super.clone();
    }

    protected Taxonomy(Parcel in) {
        this.id = in.readString();
        this.optaCompetition = in.createTypedArrayList(OptaCompetition.CREATOR);
        this.optaSeason = in.readString();
        this.name = in.readString();
        this.slug = in.readString();
        this.updatedAt = in.readString();
    }

    public static final Parcelable.Creator<Taxonomy> CREATOR = new Parcelable.Creator<Taxonomy>() {
        @Override
        public Taxonomy createFromParcel(Parcel source) {
            return new Taxonomy(source);
        }

        @Override
        public Taxonomy[] newArray(int size) {
            return new Taxonomy[size];
        }
    };

    @Override
    public int compareTo(@NonNull Taxonomy another) {
        return getUpdateDate().compareTo(another.getUpdateDate());
    }

    /**
     * Minimal entry built from an id: the competition list and optaslug stay null, and name, slug
     * and updatedAt are empty.
     */
    public Taxonomy(String id) {
        this.id = id;
        this.optaSeason = getDefaultSeason();
        this.name = "";
        this.slug = "";
        this.updatedAt = "";
    }
}
