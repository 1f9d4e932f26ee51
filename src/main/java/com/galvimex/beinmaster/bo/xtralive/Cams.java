/*
 * Parses lists of Camera objects for several regions from one JSON object, and returns the list
 * that matches the app's current region. The constructor fills a list only when its key holds a
 * JSON array, so a missing key leaves that field null. getCams picks the list through the
 * AppHelper region checks. writeToParcel and the Parcel constructor must handle the five lists in
 * the same order, because a Parcel is read back in sequence.
 */
package com.galvimex.beinmaster.bo.xtralive;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cams implements Parcelable {

    /**
     * One list per region key below; each can be null after JSON parsing but never after reading
     * from a Parcel.
     */
    protected List<Camera> camsEn, camsFr, camsAr, camsAu, camsNz;

    /**
     * Each array element is read with optJSONObject, so an element that is not an object is handed
     * to Camera as null.
     */
    public Cams(JSONObject json) {
        JSONArray array = json.optJSONArray(CAMS_EN);
        if (array != null) {
            camsEn = new ArrayList<Camera>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                camsEn.add(new Camera(item));
            }
        }

        array = json.optJSONArray(CAMS_FR);
        if (array != null) {
            camsFr = new ArrayList<Camera>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                camsFr.add(new Camera(item));
            }
        }

        array = json.optJSONArray(CAMS_AR);
        if (array != null) {
            camsAr = new ArrayList<Camera>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                camsAr.add(new Camera(item));
            }
        }

        array = json.optJSONArray(CAMS_AU);
        if (array != null) {
            camsAu = new ArrayList<Camera>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                camsAu.add(new Camera(item));
            }
        }

        array = json.optJSONArray(CAMS_NZ);
        if (array != null) {
            camsNz = new ArrayList<Camera>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                camsNz.add(new Camera(item));
            }
        }
    }

    /**
     * Checks run MENA, France, Canada, Australia, New Zealand, and the first match wins; Canada
     * gets the "en" list. Returns null when no region matches, or when that region's key was
     * missing from the JSON.
     */
    public List<Camera> getCams() {
        if (AppHelper.isMena()) {
            return camsAr;
        } else if (AppHelper.isFrance()) {
            return camsFr;
        } else if (AppHelper.isCanada()) {
            return camsEn;
        } else if (AppHelper.isAustralia()) {
            return camsAu;
        } else if (AppHelper.isNewZealand()) {
            return camsNz;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here fixes the read order in Cams(Parcel); reordering one side without the other
        // assigns lists to the wrong regions.
        dest.writeTypedList(camsEn);
        dest.writeTypedList(camsFr);
        dest.writeTypedList(camsAr);
        dest.writeTypedList(camsAu);
        dest.writeTypedList(camsNz);
    }

    /**
     * Each list is created empty before reading, so a list that was null when written comes back
     * as an empty list.
     */
    public Cams(Parcel in) {
        camsEn = new ArrayList<Camera>();
        in.readTypedList(camsEn, Camera.CREATOR);
        camsFr = new ArrayList<Camera>();
        in.readTypedList(camsFr, Camera.CREATOR);
        camsAr = new ArrayList<Camera>();
        in.readTypedList(camsAr, Camera.CREATOR);
        camsAu = new ArrayList<Camera>();
        in.readTypedList(camsAu, Camera.CREATOR);
        camsNz = new ArrayList<Camera>();
        in.readTypedList(camsNz, Camera.CREATOR);
    }

    public static final Creator<Cams> CREATOR = new Creator<Cams>() {
        @Override
        public Cams createFromParcel(Parcel source) {
            return new Cams(source);
        }

        @Override
        public Cams[] newArray(int size) {
            return new Cams[size];
        }
    };

    /**
     * JSON keys for the per-region arrays, read in the JSON constructor.
     */
    public static final String CAMS_EN = "en";
    public static final String CAMS_FR = "fr";
    public static final String CAMS_AR = "ar";
    public static final String CAMS_AU = "au";
    public static final String CAMS_NZ = "nz";
}
