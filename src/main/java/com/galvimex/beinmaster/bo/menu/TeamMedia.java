/*
 * Holds the media record attached to a team, read from a JSON object and passed on as a parcel.
 * Most fields are copied straight from keys of the same name. teamIconUrl is instead taken from
 * the thumbnail_resized_72 entry inside the nested "context" object. Getters only return stored
 * values, and every field, the icon URL included, goes into the parcel in one fixed order.
 */
package com.galvimex.beinmaster.bo.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class TeamMedia implements Cloneable, Parcelable {

  public static final String ID = "@id";
  public static final String TYPE = "type";
  public static final String URI = "uri";
  public static final String ALT_TEXT = "altText";
  public static final String CAPTION = "caption";
  public static final String CREDIT = "credit";
  public static final String SOURCE = "source";
  public static final String EXTERNAL_URL = "externalUrl";
  public static final String AUTHOR = "author";
  public static final String PARENT = "parent";
  public static final String THUMBNAIL = "thumbnail_resized_800";
  public static final String THUMBNAIL_72 = "thumbnail_resized_72";
  public static final String CONTEXT = "context";

  @Expose
  private String id;
  @Expose
  private String type;
  @Expose
  private String uri;
  @Expose
  private String altText;
  @Expose
  private String caption;
  @Expose
  private String credit;
  @Expose
  private String source;
  @Expose
  private String externalUrl;
  @Expose
  private String author;
  @Expose
  private String parent;
  /**
   * Stays null when the JSON has no "context" object, and becomes an empty string when context
   * lacks the thumbnail key.
   */
  @Expose
  private String teamIconUrl;

  /**
   * optString gives an empty string for each missing key, so teamIconUrl is the only field that
   * can end up null here.
   */
  public TeamMedia(JSONObject object) {
    this.id = object.optString(ID);
    this.type = object.optString(TYPE);
    this.uri = object.optString(URI);
    this.altText = object.optString(ALT_TEXT);
    this.caption = object.optString(CAPTION);
    this.credit = object.optString(CREDIT);
    this.source = object.optString(SOURCE);
    this.externalUrl = object.optString(EXTERNAL_URL);
    this.author = object.optString(AUTHOR);
    this.parent = object.optString(PARENT);
    final JSONObject imagesObj = object.optJSONObject(CONTEXT);
    if (imagesObj != null) {
      this.teamIconUrl = imagesObj.optString(THUMBNAIL_72);
    }
  }

  public String getAltText() {
    return altText;
  }

  public String getAuthor() {
    return author;
  }

  public String getCaption() {
    return caption;
  }

  public String getCredit() {
    return credit;
  }

  public String getExternalUrl() {
    return externalUrl;
  }

  public String getId() {
    return id;
  }

  public String getParent() {
    return parent;
  }

  public String getSource() {
    return source;
  }

  public String getTeamIconUrl() {
    return teamIconUrl;
  }

  public String getType() {
    return type;
  }

  public String getUri() {
    return uri;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.type);
    dest.writeString(this.uri);
    dest.writeString(this.altText);
    dest.writeString(this.caption);
    dest.writeString(this.credit);
    dest.writeString(this.source);
    dest.writeString(this.externalUrl);
    dest.writeString(this.author);
    dest.writeString(this.parent);
    dest.writeString(this.teamIconUrl);
  }

  @Override
  public TeamMedia clone() throws CloneNotSupportedException {
    return (TeamMedia) super.clone();
  }

  /**
   * Mirror of writeToParcel; a null written to the parcel is read back as null.
   */
  protected TeamMedia(Parcel in) {
    this.id = in.readString();
    this.type = in.readString();
    this.uri = in.readString();
    this.altText = in.readString();
    this.caption = in.readString();
    this.credit = in.readString();
    this.source = in.readString();
    this.externalUrl = in.readString();
    this.author = in.readString();
    this.parent = in.readString();
    this.teamIconUrl = in.readString();
  }
  
  /**
   * Parcel.readParcelable finds this creator when it restores the media field of NavMenuTeam.
   */
  public static final Creator<TeamMedia> CREATOR = new Creator<TeamMedia>() {
    @Override
    public TeamMedia createFromParcel(Parcel source) {
      return new TeamMedia(source);
    }

    @Override
    public TeamMedia[] newArray(int size) {
      return new TeamMedia[size];
    }
  };
}
