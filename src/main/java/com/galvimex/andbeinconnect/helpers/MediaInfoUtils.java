/*
 * Builds what Google Cast and DRM playback need for a stream. That covers a Cast `MediaInfo` with
 * metadata and an optional custom payload, a content type guessed from the URL, an XML
 * license-request body, and license URLs for live channels and VOD assets. The date formatter is
 * static, so its GMT time zone persists across calls.
 */
package com.galvimex.andbeinconnect.helpers;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.sso.models.MediaArticle;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;


public final class MediaInfoUtils {

    public static final String LICENCE_URL = "license_url";
    public static final String LICENCE_DATA = "license_data";
    public static final String HEARBEAT_DATA = "heartbeat_data";
    public static final String CUSTOM_MEDIA_TYPE = "CustomMediaType";
    public static final String IDENTITY_KEY = "X-AN-WebService-IdentityKey";
    public static final String CONSUMER_AUTH_TOKEN = "X-AN-WebService-CustomerAuthToken";

    public static final String SS_CONTENT_TYPE = "application/vnd.ms-sstr+xml";
    public static final String MP4_CONTENT_TYPE = "video/mp4";
    public static final String M3U8_CONTENT_TYPE = "application/x-mpegURL";
    public static final String MP4 = ".mp4";
    public static final String ISM = ".ism";


    /**
     * A single formatter shared by every `getCustomData` call; it renders millisecond epochs as
     * ISO-8601 text with a literal `Z`.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

    public static MediaInfo buildMediaInfo(String url, String type, String title, String coverUrl) {
        // Forwards with no custom data; the second argument becomes the metadata title.
        return buildMediaInfo(url, type, title, coverUrl, null);
    }

    public static MediaInfo buildMediaInfo(String url, String channelId, String title, String coverUrl, JSONObject customData) {
        final MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        // The `title` argument is stored as the subtitle and `channelId` as the title, so a Cast
        // receiver shows the channel as the main line.
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, channelId);
        mediaMetadata.putInt(CUSTOM_MEDIA_TYPE, 101);
        if (TextUtils.isEmpty(coverUrl)) {
            // An empty or null cover falls back to a fixed placeholder image, so every `MediaInfo`
            // carries an image.
            coverUrl = "https://images.example/cover_land.png";
        }
        mediaMetadata.addImage(new WebImage(Uri.parse(coverUrl)));

        // Every item is built as a live stream with an empty content type, whatever the URL points
        // to.
        final MediaInfo.Builder builder = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("")
                .setMetadata(mediaMetadata);
        if (customData != null) {
            builder.setCustomData(customData);
        }
        return builder.build();
    }

    public static String getContentTypeFromURL(final String url) {
        if (url != null && url.toLowerCase().lastIndexOf(MP4) > 0) {
            Log.d("DEBUG====", "CONTENT TYPE : MP4");
            return MP4_CONTENT_TYPE;
        } else if (url != null && url.toLowerCase().contains(ISM)) {
            Log.d("DEBUG====", "CONTENT TYPE : ISM");
            return SS_CONTENT_TYPE;
        }
        return M3U8_CONTENT_TYPE;
    }

    public static String getCustomData(final ChannelStream stream, final String channelId) {
        // The time zone is set on each call so expirations are formatted in GMT.
        sFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String custom = "";
        custom += "<LicenseRequest > \n";
        custom += " <LicenseType>" + stream.licenseType + "</LicenseType> \n";
        custom += " <FirstPlayExpiration>" + stream.firstPlayExpiration + "</FirstPlayExpiration> \n";
        // `expirationUtcDate` is taken as seconds and multiplied into milliseconds; for example,
        // `0` formats as `1970-01-01T00:00:00.000Z`.
        custom += " <ExpirationUtcDateTime>" + sFormat.format(stream.expirationUtcDate * 1000L) + "</ExpirationUtcDateTime> \n";
        custom += " <DigitalVideoProtectionLevel>" + stream.digitalVideoProtectionLevel + "</DigitalVideoProtectionLevel> \n";
        custom += " <AnalogVideoProtectionLevel>" + stream.analogVideoProtectionLevel + "</AnalogVideoProtectionLevel> \n";
        custom += " <AuthToken>" + stream.newAuthToken + "</AuthToken> \n";
        custom += " <idChannel>" + channelId + "</idChannel> \n";
        custom += "</LicenseRequest> ";
        // Newlines are removed so the XML is sent as one line; the spaces around each element
        // stay.
        custom = custom.replace("\n", "");
        return custom;
    }

    public static String getLicenceUrl(final String authToken) {
        final String baseUrl = AppHelper.getBaseUrl();
        final String moduleName = "androiddashapp";

        final String parameters = AppHelper.getStreamApiKey();


        String queryParams;
        // With version control enabled, the query adds the stream API key, module name, a
        // URL-encoded checksum of the token and the app version. Without it, the query carries
        // only the auth token.
        if (AppHelper.isVersionControl()) {
            queryParams = MelsazaApplication.getInstance().getString(R.string.version_control_networks_ask_licence_query,
                                                                   parameters,
                                                                   moduleName,
                                                                   URLEncoder.encode(AppHelper.encodeCheckSum(authToken)),
                                                                   AppHelper.getAppVersion(),
                                                                   authToken);
        } else {
            queryParams = MelsazaApplication.getInstance().getString(R.string.alpha_networks_ask_licence_query, authToken);
        }
        // The license base path formatted with the API base URL is followed directly by the chosen
        // query string.
        return MelsazaApplication.getInstance().getString(R.string.version_control_WV_networks_ask_licence, baseUrl) + queryParams;
    }

    public static String getLicenseUrlForVOD(final MediaArticle mediaArticle) {
        // The asset id, audio language and subtitle language are concatenated into the query as
        // they are, without URL encoding.
        return AppHelper.getBaseUrl() +
               "proxy/getVodLicense?asUrl=false&idAsset=" +
               mediaArticle.getId() +
               "&idAudioLang=" +
               mediaArticle.getAudio() +
               "&idSubtitleLang=" +
               mediaArticle.getSub();
    }

}
