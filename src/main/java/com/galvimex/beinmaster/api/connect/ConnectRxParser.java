/*
 * Parses the promotions JSON into Promotion objects and rewrites their image links so they point
 * at the host of the configured home page URL. PARSE_CONNECT_PROMOTIONS returns an Rx Function
 * meant for map. The list that Function builds is passed to modifyLinks, which applies
 * getModifiedLink to each non-empty image field. A separate method swaps one fixed host for
 * another in the same four fields.
 */
package com.galvimex.beinmaster.api.connect;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.home.Promotion;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectRxParser {

    private static final String TAG = "ConnectRxParser";

    private static final String PROMOTIONS = "promotions";
    private static final String PAGE = "page";
    private static final String ACF = "acf";
    private static final String PROMOTION = "promotion";

    /**
     * The context is captured by the returned Function and is used only to read the home URL when
     * links are rewritten.
     */
    public static Function<String, ArrayList<Promotion>> PARSE_CONNECT_PROMOTIONS(final Context context) {
        return new Function<String, ArrayList<Promotion>>() {
            @Override
            public ArrayList<Promotion> apply(String response) throws Exception {
                ArrayList<Promotion> promotions = new ArrayList<Promotion>();
                try {
                    // Expects an object shaped as page.acf.promotions, an array whose entries each
                    // hold a "promotion" object. A missing page or acf throws JSONException and
                    // yields an empty list. A missing promotions array gives an empty list without
                    // any error.
                    final JSONArray resultArray = new JSONObject(response)
                            .getJSONObject(PAGE)
                            .getJSONObject(ACF)
                            .optJSONArray(PROMOTIONS);
                    if (resultArray != null) {
                        for (int i = 0; i < resultArray.length(); i++) {
                            // An entry without a "promotion" object is skipped, and the
                            // remaining entries are still parsed.
                            final JSONObject entry = resultArray.optJSONObject(i);
                            final JSONObject promotionObject = entry != null ? entry.optJSONObject(PROMOTION) : null;
                            if (promotionObject != null) {
                                promotions.add(new Promotion(promotionObject));
                            }
                        }
                    }
                    // After a JSONException the list is returned with its links unchanged.
                    modifyLinks(promotions, context);
                } catch (JSONException e) {
                    // Only JSONException is caught; any other exception escapes apply and reaches
                    // the Single as an error.
                    Log.e(TAG, "PARSE_CONNECT_PROMOTIONS Json parse error", e);
                }
                return promotions;
            }
        };
    }

    // replaces the host of the link with the host of the given uri
    private static String getModifiedLink(String link, Uri uri) {
        return link.replace(Uri.parse(link).getHost(), uri.getHost());
    }

    private static void modifyLinks(ArrayList<Promotion> promotions, Context context) {
        // Parsed once and reused for every promotion in the list.
        final Uri siteUri = Uri.parse(((MelsazaApplication) context.getApplicationContext()).getInit().getHomeConnectUrl(context));
        for (Promotion promotion : promotions) {
            // Promotions without acf data, and empty image fields, are left as they are.
            if (promotion.acf != null) {
                if (!TextUtils.isEmpty(promotion.acf.heroImageInfo)) {
                    promotion.acf.heroImageInfo = getModifiedLink(promotion.acf.heroImageInfo, siteUri);
                }

                if (!TextUtils.isEmpty(promotion.acf.altHeroImageInfo)) {
                    promotion.acf.altHeroImageInfo = getModifiedLink(promotion.acf.altHeroImageInfo, siteUri);
                }

                if (!TextUtils.isEmpty(promotion.acf.promoImageInfo)) {
                    promotion.acf.promoImageInfo = getModifiedLink(promotion.acf.promoImageInfo, siteUri);
                }

                if (!TextUtils.isEmpty(promotion.acf.logoImageInfo)) {
                    promotion.acf.logoImageInfo = getModifiedLink(promotion.acf.logoImageInfo, siteUri);
                }
            }
        }
    }

    /**
     * Replaces one fixed host name with another in the four image fields. Null fields are skipped,
     * while empty strings pass through unchanged.
     */
    private void optimizeFranceOther(ArrayList<Promotion> promotions) {
        for (Promotion promotion : promotions) {
            if (promotion.acf != null) {
                if (promotion.acf.heroImageInfo != null) {
                    promotion.acf.heroImageInfo = promotion.acf.heroImageInfo.replace("connect.sports-portal.example", "fr.connect.agency-portal.example");
                }

                if (promotion.acf.altHeroImageInfo != null) {
                    promotion.acf.altHeroImageInfo = promotion.acf.altHeroImageInfo.replace("connect.sports-portal.example", "fr.connect.agency-portal.example");
                }

                if (promotion.acf.promoImageInfo != null) {
                    promotion.acf.promoImageInfo = promotion.acf.promoImageInfo.replace("connect.sports-portal.example", "fr.connect.agency-portal.example");
                }

                if (promotion.acf.logoImageInfo != null) {
                    promotion.acf.logoImageInfo = promotion.acf.logoImageInfo.replace("connect.sports-portal.example", "fr.connect.agency-portal.example");
                }
            }
        }
    }
}
