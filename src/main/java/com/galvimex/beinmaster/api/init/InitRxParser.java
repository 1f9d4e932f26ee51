/*
 * Functions that turn init-API response strings into results: a region name, a partner list and
 * the init configuration. The region and partner parsers log bad JSON and fall back to a default.
 * The config parser lets it fail, and it stores each section it finds on the application or in
 * preferences before returning the whole object.
 */
package com.galvimex.beinmaster.api.init;

import android.content.Context;
import android.util.Log;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.SmileCategories;
import com.galvimex.beinmaster.bo.config.ForceUpdateSettings;
import com.galvimex.beinmaster.bo.config.Settings;
import com.galvimex.beinmaster.bo.partners.Partner;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitRxParser {

    private static final String TAG = "InitRxParser";

    private static final String SETTINGS = "settings";
    private static final String FORCE_UPDATE = "force_update_settings";
    private static final String SMILE_CATEGORIES = "smile_categories";
    private static final String ADS_TAGS = "ads_tags";
    private static final String REGION = "region";

    /**
     * Returns the enum constant name, not its value. For example, {"region":"NEW ZEALAND"} gives
     * "NEW_ZEALAND". An unknown value gives "OTHERS". With org.json, a missing key gives an empty
     * string from optString, which also ends as OTHERS. Invalid JSON is logged and gives "OTHERS"
     * as well.
     */
    public static final Function<String, String> PARSE_REGION = json -> {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Regions regions;
            if (jsonObject.optString(REGION) == null) {
                regions = Regions.OTHERS;
            } else {
                    regions = Regions.getRegionByString(jsonObject.optString(REGION));
            }

            return regions.name();
        } catch (JSONException e) {
            Log.e(TAG, "PARSE_REGION Json parse error", e);
        }
        return Regions.OTHERS.toString();
    };

    /**
     * Each post becomes a Partner with its title and the URL of its first attachment. A post with
     * no attachments, or a non-object first attachment, gets an empty URL. Invalid JSON is logged
     * and gives an empty list.
     */
    public static final Function<String, List<Partner>> PARSE_PARTNERS = json -> {
        List<Partner> partners = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray posts = jObj.optJSONArray("posts");
            if (posts != null) {
                for (int i = 0; i < posts.length(); i++) {
                    // A non-object post is skipped, and the remaining posts are still parsed.
                    JSONObject post = posts.optJSONObject(i);
                    if (post == null) {
                        continue;
                    }
                    String title = post.optString("title");
                    String url = "";
                    JSONArray attachments = post.optJSONArray("attachments");
                    if (attachments != null) {
                        JSONObject firstAttachment = attachments.optJSONObject(0);
                        url = firstAttachment != null ? firstAttachment.optString("url") : "";
                    }
                    partners.add(new Partner(url, title));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "PARSE_PARTNERS Json parse error", e);
        }
        return partners;
    };

    /**
     * The function keeps the given context to reach the application. Invalid JSON is not caught,
     * so the error goes to the subscriber. Each of the four sections is optional and handled on
     * its own. The input object is returned as it was.
     */
    public static final Function<String, JSONObject> parseInitConfig(Context context) {
        return jsonString -> {
            JSONObject jsonObject = new JSONObject(jsonString);

            // force_update_settings
            JSONObject forceUpdateObj = jsonObject.optJSONObject(FORCE_UPDATE);
            if (forceUpdateObj != null) {
                ForceUpdateSettings settings = new ForceUpdateSettings(forceUpdateObj);
                ((MelsazaApplication) context.getApplicationContext()).setForceUpdateSettings(settings);
            }

            // settings
            JSONObject settingsObj = jsonObject.optJSONObject(SETTINGS);
            if (settingsObj != null) {
                // The settings are stored on the application and also saved as their JSON text in
                // preferences.
                Settings settings = new Settings(settingsObj);
                ((MelsazaApplication) context.getApplicationContext()).setInit(settings);
                PreferenceHelper.saveInit(settingsObj.toString());
            }

            // smile_categories
            JSONObject smileCategoriesObj = jsonObject.optJSONObject(SMILE_CATEGORIES);
            if (smileCategoriesObj != null) {
                new SmileCategories(smileCategoriesObj);
                PreferenceHelper.saveSmileCategoriesInit(smileCategoriesObj.toString());
            }

            // ads_tags
            JSONObject adsTagsObj = jsonObject.optJSONObject(ADS_TAGS);
            if (adsTagsObj != null) {
                // Only the raw text is saved; no object is built for ad tags here.
                PreferenceHelper.saveDfpKeysConfig(adsTagsObj.toString());
            }
            return jsonObject;
        };
    }
}
