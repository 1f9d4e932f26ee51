/*
 * Builds Google Cast MediaInfo for an article's video and picks its MIME type from the URL.
 * buildMediaInfo fills title, subtitle and image metadata from the Article and attaches the stored
 * language as custom JSON data. It takes the content type from getContentTypeFromURL and always
 * marks the stream as buffered.
 */
package com.galvimex.beinmaster.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains constants and utility methods for using the cast framework and media player
 */
public class VideoUtils {

    public static final String MP4_CONTENT_TYPE = "video/mp4";
    public static final String MP4 = ".mp4";
    public static final String ISM = ".ism";
    public static final String M3U8_CONTENT_TYPE = "application/x-mpegURL";
    public static final String SS_CONTENT_TYPE = "application/vnd.ms-sstr+xml";
    public static final String CUSTOM_MEDIA_TYPE = "CustomMediaType";

    public static final String LOGO_URL =
            "https://cdn.example/cover.png";
    public static final String LOGO_URL_LAND =
            "https://cdn.example/cover_land.png";

    public static MediaInfo buildMediaInfo(final Article article, final String url) {
        final MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, article.teaser);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, article.getHeadline());
        String imageThumbnail = article.imageThumbnail;
        // An empty or null thumbnail falls back to LOGO_URL, so the metadata always carries an
        // image.
        if (TextUtils.isEmpty(imageThumbnail)) {
            imageThumbnail = LOGO_URL;
        }
        // The same URI is added twice, giving the metadata two image entries.
        movieMetadata.addImage(new WebImage(Uri.parse(imageThumbnail)));
        movieMetadata.addImage(new WebImage(Uri.parse(imageThumbnail)));

        JSONObject obj = null;
        try {
            // The object is created before put is called. If put throws, the custom data is an
            // empty JSON object rather than null.
            obj = new JSONObject();
            obj.put("lang", PreferenceHelper.getLanguage());
        } catch (JSONException e) {
            Log.e("zzz", "Failed to add description to the json object", e);
        }
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getContentTypeFromURL(url))
                .setMetadata(movieMetadata).setCustomData(obj).build();
    }

    public static String getContentTypeFromURL(String url) {
        String contentType;

        if (url != null && url.toLowerCase().lastIndexOf(MP4) > 0) {
            contentType = MP4_CONTENT_TYPE;
            Log.d("DEBUG====", "CONTENT TYPE : MP4");
        } else if (url != null && url.toLowerCase().contains(ISM)) {
            // A URL containing ".ism" gets the Smooth Streaming manifest type.
            contentType = SS_CONTENT_TYPE;
            Log.d("DEBUG====", "CONTENT TYPE : ISM");
        } else {
            // A null URL and every other URL default to the HLS playlist type.
            contentType = M3U8_CONTENT_TYPE;
        }

        return contentType;
    }
}
