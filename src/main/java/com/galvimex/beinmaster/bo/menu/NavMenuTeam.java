/*
 * Holds one team entry of the navigation menu, read from the "team" object of a JSON feed, copied
 * across Android parcels and compared by team id plus parent id. The JSON constructor fills the
 * descriptive fields and wraps any nested media object in a TeamMedia. setParentItem later links
 * the team to its competition and copies that competition's id into parentId. Only parentId goes
 * into the parcel, not the parent object, so a team rebuilt from a parcel has a null parentItem
 * until setParentItem is called again. As a NavMenuItem it is a leaf: children and teams are null
 * and its local type is always TEAM_ITEM.
 */
package com.galvimex.beinmaster.bo.menu;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.galvimex.beinmaster.AppSettings;

import java.util.List;

import org.json.JSONObject;

public class NavMenuTeam implements Cloneable, Parcelable, NavMenuItem {

    public static final String ID = "@id";
    public static final String TYPE = "@type";
    public static final String MEDIA = "media";
    public static final String TEAM = "team";
    public static final String NAME = "name";
    public static final String SHORT_NAME = "shortname";
    public static final String ABBREVIATION = "abbreviation";
    public static final String EXTERNAL_ID = "externalId";
    public static final String OPTA_ID = "optaId";
    public static final String TAXONOMY = "taxonomy";

    /**
     * Parent competition object; it is not parcelled, so it is lost on a parcel round trip while
     * parentId survives.
     */
    public NavMenuComp parentItem;

    @Expose
    public String parentId;
    /**
     * These flags are only set to false here and copied through parcels; other code decides their
     * meaning.
     */
    @Expose
    public boolean localCheck = false;
    @Expose
    public boolean isNotification = false;
    @Expose
    private String id;
    @Expose
    private String type;
    @Expose
    private String name;
    @Expose
    private String shortName;
    @Expose
    private String abbreviation;
    @Expose
    private String taxonomy;
    @Expose
    private TeamMedia media;
    @Expose
    private String externalId;
    @Expose
    private String optaId;

    /**
     * Reads the nested "team" object. When that object is absent, every field except the two false
     * flags stays null. When it is present, optString yields an empty string for each missing key,
     * so absent text fields become "" rather than null.
     */
    public NavMenuTeam(JSONObject object) {
        JSONObject team = object.optJSONObject(TEAM);
        if (team != null) {
            id = team.optString(ID);
            type = team.optString(TYPE);
            name = team.optString(NAME);
            shortName = team.optString(SHORT_NAME);
            abbreviation = team.optString(ABBREVIATION);
            taxonomy = team.optString(TAXONOMY);
            // optString turns a JSON null into the text "null", so taxonomy is mapped back to a
            // real null and getTaxonomy returns null for such a team.
            if (taxonomy != null && taxonomy.equals("null")) {taxonomy = null;}
            externalId = team.optString(EXTERNAL_ID);
            optaId = team.optString(OPTA_ID);
            final JSONObject teamMedia = team.optJSONObject(MEDIA);
            if (teamMedia != null) {
                media = new TeamMedia(teamMedia);
            } else {
                media = null;
            }
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class test keeps a subclass instance from ever comparing equal to this class.
        if (obj == null || NavMenuTeam.class != obj.getClass()) {
            return false;
        }
        final NavMenuTeam that = (NavMenuTeam) obj;
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        return parentId != null ? parentId.equals(that.parentId) : that.parentId == null;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public List<NavMenuComp> getChildren() {
        return null;
    }

    public String getExternalId() {
        return externalId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public int getLocalId() {
        return -1;
    }

    @Override
    @NonNull
    public NavMenuItemType getLocalType() {
        return NavMenuItemType.TEAM_ITEM;
    }

    public TeamMedia getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public String getOptaId() {
        return optaId;
    }

    @Override
    @Nullable
    public NavMenuComp getParentItem() {
        return parentItem;
    }

    @Override
    public int getRibbonId() {
        return 0;
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    @Nullable
    public AppSettings.SPORTS getSports() {
        return null;
    }

    @Override
    @Nullable
    public String getTaxonomy() {
        return taxonomy;
    }

    public String getType() {
        return type;
    }

    @Override
    public List<NavMenuTeam> getTeams() {
        return null;
    }

    @Override
    public boolean isSportItem() {
        return false;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        return result;
    }

    /**
     * parentItem must not be null, since its id is read at once. Because parentId feeds equals and
     * hashCode, set the parent before putting the team into a hash-based collection.
     */
    public void setParentItem(NavMenuComp parentItem) {
        this.parentItem = parentItem;
        this.parentId = this.parentItem.getId();
    }

    @Override
    public String toString() {
        return ("name= " + name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.abbreviation);
        dest.writeString(this.taxonomy);
        dest.writeParcelable(this.media, flags);
        dest.writeString(this.externalId);
        dest.writeString(this.optaId);
        dest.writeByte(this.localCheck ? (byte)1 : (byte)0);
        dest.writeByte(this.isNotification ? (byte)1 : (byte)0);
        dest.writeString(this.parentId);
    }

    public static final Creator<NavMenuTeam> CREATOR = new Creator<NavMenuTeam>() {
        @Override
        public NavMenuTeam createFromParcel(Parcel source) {
            return new NavMenuTeam(source);
        }

        @Override
        public NavMenuTeam[] newArray(int size) {
            return new NavMenuTeam[size];
        }
    };

    @Override
    public NavMenuTeam clone() throws CloneNotSupportedException {
        return (NavMenuTeam) super.clone();
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; parentItem stays null and only
     * parentId is restored.
     */
    protected NavMenuTeam(Parcel in) {
        this.localCheck = false;
        this.isNotification = false;
        this.id = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.shortName = in.readString();
        this.abbreviation = in.readString();
        this.taxonomy = in.readString();
        this.media = in.readParcelable(TeamMedia.class.getClassLoader());
        this.externalId = in.readString();
        this.optaId = in.readString();
        this.localCheck = in.readByte() != 0;
        this.isNotification = in.readByte() != 0;
        this.parentId = in.readString();
    }
}
