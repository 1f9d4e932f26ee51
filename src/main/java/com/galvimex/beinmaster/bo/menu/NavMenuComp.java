/*
 * Models one node of the navigation menu, such as a sport, a competition or a super pin, built
 * from a JSON menu object, from local values, or from a Parcel. The JSON constructor chooses the
 * title and label by priority, reads the taxonomy for the opta competition id and sport, and
 * recursively builds the enabled children. Each child is marked as a competition item and linked
 * back to this node. NavMenu.Builder later fills in the ribbon id, cup flag and pipeline id
 * through the setters. Identity for equals and hashCode is the id string alone, and teams serve as
 * the child list for the expandable recycler view.
 */
package com.galvimex.beinmaster.bo.menu;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.google.gson.annotations.Expose;
import com.galvimex.beinmaster.AppSettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is one of the element of a menu list
 */

@SuppressWarnings("unused")
public class NavMenuComp implements Parcelable, Parent<NavMenuTeam>, Cloneable, NavMenuItem {

    //Parent
    public NavMenuComp parentItem;          //null for Sport
    /**
     * Set by the local constructor or setLocalType; JSON children get COMPETITION_ITEM from their
     * parent's constructor, while a top-level JSON entry keeps null until setLocalType is called.
     */
    @Expose
    private NavMenuItemType localType;
    @Expose
    private int localId;

    //POJO
    @Expose
    private AppSettings.SPORTS sports;
    @Expose
    public String id;                       //@id
    @Expose
    public SuperPinType typeSuperPin;       //type
    @Expose
    public String title;
    @Expose
    public Content content;
    @Expose
    public String value;
    @Expose
    public String site;
    @Expose
    public String parent;
    @Expose
    public Taxonomy taxonomy;
    @Expose
    public String imageUrl;
    @Expose
    public int level;                       //"lvl"
    @Expose
    public int placement;
    /**
     * Competition children; the JSON and Parcel constructors replace this initial list.
     */
    @Expose
    public ArrayList<NavMenuComp> children = new ArrayList<>();

    //Const
    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    public static final int PINBAR = 2;
    /**
     * A JSON child whose status equals STATUS_DISABLED, or that has no status field, is skipped
     * when children are built.
     */
    public static final String STATUS = "status";
    public static final int STATUS_DISABLED = 2;
    private static final String CONTEXT = "@context";
    private static final String ID = "@id";
    private static final String TYPE_MENU = "@type";
    private static final String CREATED_AT = "createdAt";
    private static final String UPDATED_AT = "updatedAt";
    private static final String SITE = "site";
    private static final String PARENT = "parent";
    private static final String LINK_TAXONOMY = "link";
    private static final String TAXONOMY = "taxonomy";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String VALUE = "value";
    private static final String LABEL = "label";
    private static final String CHILDREN = "children";
    private static final String ROOT = "root";
    private static final String IMAGE = "image";
    private static final String LEVEL_MENU = "lvl";
    private static final String PLACEMENT = "placement";
    private static final String TARGET = "target";

    //Only UI
    @Expose
    public String label;                 //Title

    //UI OPTA USEFULL
    @Expose
    private String initName;
    /**
     * Parsed from the taxonomy's opta competition; getOptaId re-reads it on each call.
     */
    @Expose
    private int optaId;
    /**
     * Zero means no ribbon; cup status is looked up only for non-zero values.
     */
    @Expose
    private int ribbonId;
    @Expose
    private boolean isCup;              // CUP or League
    /**
     * Not written to the Parcel, so it resets to false after unparceling.
     */
    @Expose
    public boolean localCheck = false;
    @Expose
    private ArrayList<NavMenuTeam> teams = new ArrayList<>();
    @Expose
    public boolean isSuperPin = false;
    @Expose
    private String pipelineId;

    public boolean isInitiallyExpanded() {
        return isInitiallyExpanded;
    }

    public void setInitiallyExpanded(boolean initiallyExpanded) {
        isInitiallyExpanded = initiallyExpanded;
    }

    @Expose
    private boolean isInitiallyExpanded;

    public boolean isCup() {
        return isCup;
    }

    public void setCup(boolean cup) {
        isCup = cup;
    }

    @Nullable
    @Override
    public NavMenuComp getParentItem() {
        return parentItem;
    }

    @NonNull
    @Override
    public NavMenuItemType getLocalType() {
        return localType;
    }

    @Override
    public int getLocalId() {
        return localId;
    }

    /**
     * Compares only id, and only against objects of exactly this class, so two items with null ids
     * are equal. This matches hashCode, which returns 0 for a null id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != NavMenuComp.class) {
            return false;
        }
        NavMenuComp vertex = (NavMenuComp) obj;
        if (id != null ? !id.equals(vertex.id) : vertex.id != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns a new list copied from teams, so changes to the result do not affect this item.
     */
    @Override
    public List<NavMenuTeam> getChildList() {
        List<NavMenuTeam> res = new ArrayList<>();
        res.addAll(getTeams());
        return res;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return label == null ? "" : label;
    }

    public int getPlacement() {
        return placement;
    }

    @Nullable
    @Override
    public AppSettings.SPORTS getSports() {
        return sports;
    }

    @NonNull
    @Override
    public List<NavMenuComp> getChildren() {
        // When the field is null, a fresh empty list is returned and not stored, so anything added
        // to it is lost; getTeams behaves the same way.
        return children == null ? new ArrayList<NavMenuComp>() : children;
    }

    @NonNull
    @Override
    public List<NavMenuTeam> getTeams() {
        return teams == null ? new ArrayList<NavMenuTeam>() : teams;
    }

    @Nullable
    @Override
    public String getTaxonomy() {
        return taxonomy != null ? taxonomy.id : null;
    }

    /**
     * Re-parses the taxonomy's opta competition on each call and stores the result. With no
     * taxonomy or a non-integer value, it returns the last stored value from the constructor or
     * setOptaId.
     */
    public int getOptaId() {
        if (taxonomy != null) {
            try {
                optaId = Integer.valueOf(taxonomy.getOptaCompetition());
            } catch (Exception e) {

            }
        }
        return optaId;
    }

    @Override
    public int getRibbonId() {
        return ribbonId;
    }

    public void setRibbonId(int ribbonId) {
        this.ribbonId = ribbonId;
    }

    public String getPipelineId() {
        return pipelineId;
    }

    public void setPipelineId(String pipelineId) {
        this.pipelineId = pipelineId;
    }

    public String getSite() {
        // Returns the last path segment, so "/api/sites/fr" gives "fr". A trailing slash is
        // ignored because split drops trailing empty strings, so "a/b/" gives "b", and a null site
        // gives "".
        if (site != null) {
            return site.split("/")[site.split("/").length - 1];
        }
        return "";
    }

    public String getInitName() {
        return initName;
    }

    @Override
    public boolean isSportItem() {
        // An item counts as a sport only when its lvl value is exactly 1.
        return this.level == 1;
    }

    public void setSports(AppSettings.SPORTS sports) {
        this.sports = sports;
    }

    public void setTeams(ArrayList<NavMenuTeam> teams) {
        this.teams = teams;
    }

    public void setOptaId(int optaId) {
        this.optaId = optaId;
    }

    public void setParentItem(NavMenuComp parentItem) {
        this.parentItem = parentItem;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setLocalType(NavMenuItemType localType) {
        this.localType = localType;
    }

    @Override
    public String toString() {
        return label == null ? super.toString() : label;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * An empty menu item, filled by its setters (e.g. the ribbon of a live-score match).
     */
    public NavMenuComp() {
    }

    /**
     * Create a new menu component with the following parameter
     *
     * @param id      the local id of the component
     * @param title   the title of the component
     * @param subMenu the local item type of the component
     */
    public NavMenuComp(int id, String title, NavMenuItemType subMenu) {
        // For local entries not backed by JSON: label copies title, every JSON-derived field is
        // cleared, and the super pin type is OTHER.
        this.localId = id;
        this.title = title;
        this.label = title;
        this.localType = subMenu;
        this.placement = 0;
        this.id = null;
        this.typeSuperPin = SuperPinType.OTHER;
        this.value = null;
        this.site = null;
        this.parent = null;
        this.taxonomy = null;
        this.imageUrl = null;
        this.level = 0;
    }

    /**
     * Create a new menu component with the following parameter
     *
     * @param menuObj the menu as json format
     */
    public NavMenuComp(Context appContext, @NonNull JSONObject menuObj) {
        // optString returns an empty string when @id is missing, so id is never null on this path.
        id = menuObj.optString(ID);

        if (id.contains("superpin")) {
            isSuperPin = true;
            // superpin type
            int type = menuObj.optInt(TYPE);
            // A missing type reads as 0 through optInt, and it maps to OTHER like any unknown
            // code.
            if (type == SuperPinType.LINK.getValue()) {
                typeSuperPin = SuperPinType.LINK;
            } else if (type == SuperPinType.TAXONOMY.getValue()) {
                typeSuperPin = SuperPinType.TAXONOMY;
            } else if (type == SuperPinType.CONTENT.getValue()) {
                typeSuperPin = SuperPinType.CONTENT;
            } else {
                typeSuperPin = SuperPinType.OTHER;
            }
        }

        JSONObject contentObj = menuObj.optJSONObject(CONTENT);
        if (contentObj != null) {
            content = new Content(contentObj);
        }

        value = menuObj.optString(VALUE);
        site = menuObj.optString(SITE);
        parent = menuObj.optString(PARENT);

        // straight linked
        JSONObject link = menuObj.optJSONObject(LINK_TAXONOMY);
        // A linked object's title takes precedence, and its value replaces the top-level value.
        if (link != null) {
            title = link.optString(TITLE);
            if (link.optString(VALUE) != null) {
                value = link.optString(VALUE);
            }
        }

        // !!!LABEL PRIORITY!!!
        if (TextUtils.isEmpty(title)) {
            // Without a link title, the menu's own label is used; title stays empty and may be
            // filled from the taxonomy below.
            label = menuObj.optString(LABEL);
        } else {
            label = title;
        }

        JSONObject taxonomyObj;
        // A taxonomy inside the link wins over a top-level one.
        if (link != null && link.optJSONObject(TAXONOMY) != null) {
            taxonomyObj = link.optJSONObject(TAXONOMY);
        } else {
            taxonomyObj = menuObj.optJSONObject(TAXONOMY);
        }
        taxonomy = null;
        if (taxonomyObj != null) {
            taxonomy = new Taxonomy(taxonomyObj);
            try {
                // A missing competition gives 0, and a non-numeric one throws and leaves optaId at
                // 0.
                optaId = taxonomy.getOptaCompetition() != null ? Integer.valueOf(taxonomy.getOptaCompetition()) : 0;
            } catch (Exception ex) {

            }
            // The sport comes from the competition sport when present and is otherwise derived
            // from the title; without a taxonomy, sports stays null.
            if (taxonomy.getOptaCompetitionSport() != null) {
                sports = AppSettings.SPORTS.getSportByString(appContext, taxonomy.getOptaCompetitionSport());
            } else {
                if (title != null) {
                    sports = AppSettings.SPORTS.getSportByString(appContext, title);
                }
            }
        }

        // org.json optString can yield the text "null" for a JSON null, so that text is treated
        // like an empty title and replaced by the taxonomy name.
        if (TextUtils.equals(title, "null") || TextUtils.isEmpty(title)) {
            if (taxonomy != null) {
                title = taxonomy.name;
                label = title;
            }
        }

        // For super pins, the raw JSON label overrides every earlier title and label choice.
        if (isSuperPin) {
            label = menuObj.optString(LABEL);
            title = label;
        }

        imageUrl = menuObj.optString(IMAGE);
        level = menuObj.optInt(LEVEL_MENU);
        // A missing lvl or placement becomes 0.
        placement = menuObj.optInt(PLACEMENT, 0);

        children = new ArrayList<>();
        JSONArray childrenArray = menuObj.optJSONArray(CHILDREN);
        if (childrenArray != null)
            for (int i = 0; i < childrenArray.length(); i++) {
                JSONObject subItem = childrenArray.optJSONObject(i);
                // optInt defaults to STATUS_DISABLED, so a child without a status is dropped like
                // a disabled one; for example, status 1 is kept, while status 2 or an absent
                // status is skipped.
                if (subItem.optInt(STATUS, NavMenuComp.STATUS_DISABLED) != NavMenuComp.STATUS_DISABLED) {
                    // The recursion builds the whole subtree, and each child is typed
                    // COMPETITION_ITEM regardless of its depth.
                    NavMenuComp newSubMenu = new NavMenuComp(appContext, subItem);
                    newSubMenu.setLocalType(NavMenuItemType.COMPETITION_ITEM);
                    newSubMenu.setParentItem(this);
                    children.add(newSubMenu);
                }
            }
    }

    @Override
    public NavMenuComp clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; children and teams are then replaced with
        // recursively cloned lists so edits to the copy's subtree do not reach the original, while
        // taxonomy, content and parentItem stay shared references.
        NavMenuComp comp = (NavMenuComp) super.clone();
        if (comp.children != null) {
            ArrayList<NavMenuComp> cloneChildren = new ArrayList<>();
            for (NavMenuComp menu : comp.children) {
                cloneChildren.add(menu.clone());
            }
            comp.children = cloneChildren;
        }
        if (comp.teams != null) {
            ArrayList<NavMenuTeam> cloneTeams = new ArrayList<>();
            for (NavMenuTeam team : comp.teams) {
                cloneTeams.add(team.clone());
            }
            comp.teams = cloneTeams;
        }
        return comp;
    }

    /**
     * Create a new menu component with the following parameter
     *
     * @param in the parcel from which the attribute will be taken
     */
    protected NavMenuComp(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them, so any change to one must
        // be mirrored in the other.
        this.id = in.readString();
        int tmpTypeSuperPin = in.readInt();
        // Enums travel as ordinals with -1 for null, so the constant order of SuperPinType,
        // NavMenuItemType and AppSettings.SPORTS decides the decoded value.
        this.typeSuperPin = tmpTypeSuperPin == -1 ? null : SuperPinType.values()[tmpTypeSuperPin];
        this.title = in.readString();
        this.isSuperPin = in.readByte() != 0;
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.value = in.readString();
        this.site = in.readString();
        this.parent = in.readString();
        this.taxonomy = in.readParcelable(Taxonomy.class.getClassLoader());
        this.imageUrl = in.readString();
        this.level = in.readInt();
        this.placement = in.readInt();
        // Children and teams come back without parentItem links, because parentItem is not
        // written.
        this.children = in.createTypedArrayList(NavMenuComp.CREATOR);
        this.teams = in.createTypedArrayList(NavMenuTeam.CREATOR);
        this.label = in.readString();
        int tmpLocalType = in.readInt();
        this.localType = tmpLocalType == -1 ? null : NavMenuItemType.values()[tmpLocalType];
        this.localId = in.readInt();
        this.optaId = in.readInt();
        this.initName = in.readString();
        int tmpSports = in.readInt();
        this.sports = tmpSports == -1 ? null : AppSettings.SPORTS.values()[tmpSports];
        this.ribbonId = in.readInt();
        this.isCup = in.readByte() != 0;
        this.isInitiallyExpanded = in.readByte() != 0;
        this.pipelineId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write information from different element of the object to the given destination
     *
     * @param dest  the destination to which writing the different type of argument
     * @param flags the flags passed on to the nested parcelables
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Writes -1 for a null enum, which the Parcel constructor turns back into null.
        dest.writeInt(this.typeSuperPin == null ? -1 : this.typeSuperPin.ordinal());
        dest.writeString(this.title);
        dest.writeByte(this.isSuperPin ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.value);
        dest.writeString(this.site);
        dest.writeString(this.parent);
        dest.writeParcelable(this.taxonomy, flags);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.level);
        dest.writeInt(this.placement);
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.teams);
        dest.writeString(this.label);
        dest.writeInt(this.localType == null ? -1 : this.localType.ordinal());
        dest.writeInt(this.localId);
        dest.writeInt(this.optaId);
        dest.writeString(this.initName);
        dest.writeInt(this.sports == null ? -1 : this.sports.ordinal());
        dest.writeInt(this.ribbonId);
        dest.writeByte(this.isCup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInitiallyExpanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.pipelineId);
    }

    /**
     * Element use to create the different item retrieved from the navMenuComp
     */
    public static final Parcelable.Creator<NavMenuComp> CREATOR = new Parcelable.Creator<NavMenuComp>() {
        @Override
        public NavMenuComp createFromParcel(Parcel source) {
            return new NavMenuComp(source);
        }

        @Override
        public NavMenuComp[] newArray(int size) {
            return new NavMenuComp[size];
        }
    };

    /**
     * Marker annotation with source retention and no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Placement {
    }

    /**
     * Enum use to retrieve the different type that are possible to find in an item of the menu
     */
    public enum SuperPinType {
        /**
         * The numbers are the JSON "type" codes matched in the JSON constructor, and OTHER(0) is
         * also what a missing type yields.
         */
        LINK(1), TAXONOMY(2), CONTENT(3), OTHER(0);

        private int value;

        SuperPinType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
