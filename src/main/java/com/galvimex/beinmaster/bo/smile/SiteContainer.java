package com.galvimex.beinmaster.bo.smile;

import android.content.Context;

import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Smile sites ("hydra:member"); the current one is the site of the chosen region and language.
 */
public class SiteContainer {
    private final List<Site> sites = new ArrayList<>();

    public SiteContainer(final JSONObject json) {
        final JSONArray array = json.optJSONArray("hydra:member");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                sites.add(new Site(array.optJSONObject(i)));
            }
        }
    }

    /**
     * The site of the region and language; else the region's first site; else an empty site.
     */
    public Site getCurrentSite(final Context context) {
        final String region = PreferenceHelper.getRegion(context);
        final String language = PreferenceHelper.getLanguage(context);
        Site regionSite = null;
        for (Site site : sites) {
            if (site.region.equalsIgnoreCase(region)) {
                if (site.language.equalsIgnoreCase(language)) {
                    return site;
                }
                if (regionSite == null) {
                    regionSite = site;
                }
            }
        }
        return regionSite != null ? regionSite : new Site(new JSONObject());
    }
}
