/*
 * Adds an Akamai edge-auth token to a stream URL as an `hdnea` query parameter, replacing any
 * `hdnea` value already present. Token settings come from app resources and from
 * `PreferenceHelper`. Any error while building the token leaves the URL as it was passed in.
 */
package com.galvimex.andbeinconnect.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.akamai.edgeauth.a_2;
import com.akamai.edgeauth.c_2;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public final class AkamaiHelper {

    private final static String TOKEN = "";
    public static final String HDNEA = "hdnea";
    public static final String HDNTS = "hdnts";

    private AkamaiHelper() {
    }

    public static String getTokenizedUrl(Context context, String link) {
        final Resources resources = context.getResources();
        // Tokenizing happens only when the `akamai_enabled` resource flag is set and the link is
        // non-empty; otherwise the link is returned unchanged.
        final boolean enabled = resources.getBoolean(R.bool.akamai_enabled);
        if (!TextUtils.isEmpty(link) && enabled) {
            final String token = resources.getString(R.string.akamai_token);
            final a_2 tokenParams = new a_2();
            try {

                tokenParams.setKey(token);

                tokenParams.s(false);

                final Uri uri = Uri.parse(link);

                // The edge-auth parameters receive `"*"`, `1200` and `5` plus a stored offset
                // before `c_2.a` turns them into the token string.
                tokenParams.z("*");
                tokenParams.q(1200);
                tokenParams.p(5 + PreferenceHelper.getAkamaiOffset());
                final String urlToken = c_2.a(tokenParams);

                final String sep;
                // The separator depends on whether the URL already has a query, so the appended
                // token yields either `url?hdnea=...` or `url&hdnea=...`.
                if (uri.getQueryParameterNames().size() == 0) {
                    sep = "?";
                } else {
                    sep = "&";
                }
                // An existing hdnea token value is swapped for the new one, otherwise the token is appended
                if (uri.getQueryParameterNames().size() != 0 && !TextUtils.isEmpty(uri.getQueryParameter(HDNEA))) {
                    // The old value runs from just after the last `hdnea=` to the next `&`, or to
                    // the end of the string. For example, `x.m3u8?a=1&hdnea=OLD&b=2` selects
                    // `OLD`, which becomes `x.m3u8?a=1&hdnea=NEW&b=2`.
                    int startIndex = link.lastIndexOf(HDNEA + "=");
                    int endIndex = link.indexOf("&", startIndex);
                    String finalStringToReplace;
                    if (endIndex == -1) {
                        finalStringToReplace = link.substring(startIndex + HDNEA.length() + 1);
                    } else {
                        finalStringToReplace = link.substring(startIndex + HDNEA.length() + 1, endIndex);
                    }
                    link = link.replace(finalStringToReplace, urlToken);
                } else {
                    link = link + sep + HDNEA + "=" + urlToken;
                }

            } catch (Exception messageEx) {
                // On failure the exception is only logged and the original link falls through to
                // the return below.
                Log.e(AkamaiHelper.class.getSimpleName(), "error", messageEx);
            }
        }
        return link;
    }

}
