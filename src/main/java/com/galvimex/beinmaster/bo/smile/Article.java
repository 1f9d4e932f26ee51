package com.galvimex.beinmaster.bo.smile;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A Smile article or video (a Hydra member): {"@id", "@type" ("Video" or other), "headline",
 * "shortHeadline", "teaser", "url", "websiteUrl", "imageThumbnail", "dmVideoId", "taxonomyName",
 * "fullEpisode", "airdate" (ISO 8601), "media": [...]}.
 */
public class Article {

    public enum ContentType {
        ARTICLE_TYPE, VIDEO_TYPE
    }

    public final String id;
    public final ContentType contentType;
    public final String headline;
    public final String shortHeadline;
    public final String teaser;
    public final String url;
    public final String websiteUrl;
    public final String imageThumbnail;
    public final String dmVideoId;
    public final String taxonomyName;
    public final boolean isFullEpisode;
    public final Date airdate;
    public final List<Media> media = new ArrayList<>();

    public Article(final Context context, final JSONObject json) {
        this(json);
    }

    public Article(final JSONObject json) {
        final JSONObject item = json == null ? new JSONObject() : json;
        id = item.optString("@id");
        contentType = "Video".equalsIgnoreCase(item.optString("@type")) ? ContentType.VIDEO_TYPE : ContentType.ARTICLE_TYPE;
        headline = item.optString("headline");
        shortHeadline = item.optString("shortHeadline", null);
        teaser = item.optString("teaser");
        url = item.optString("url", null);
        websiteUrl = item.optString("websiteUrl", null);
        imageThumbnail = item.optString("imageThumbnail", null);
        dmVideoId = item.optString("dmVideoId", null);
        taxonomyName = item.optString("taxonomyName");
        isFullEpisode = item.optBoolean("fullEpisode");
        airdate = parseDate(item.optString("airdate"));
        final JSONArray array = item.optJSONArray("media");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                media.add(new Media(array.optJSONObject(i)));
            }
        }
    }

    private static Date parseDate(final String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public String getHeadline() {
        return headline;
    }

    /** The short headline, or the headline when there is none. */
    public String getShortHeadline() {
        return shortHeadline == null || shortHeadline.isEmpty() ? headline : shortHeadline;
    }
}
