/*
 * Parses an ad-key configuration object into three lookups: a list of per-sport entries, a map
 * from screen name to key, and a map of VOD ad units by region path. The constructor fills all
 * three from the optional "sports", "screens" and "vod_dfp" sections, and a missing section leaves
 * its collection empty. getKey(league) resolves a league through the sport entries, and
 * getKey(screen) reads the screen map directly.
 */
package com.galvimex.beinmaster.bo.dfp;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.api.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DfpKeyConfig {

    /**
     * This has the same value as CONNECT_SCHEDULE_SPLASH, so both constants name the same key.
     */
    public static final String TV_SCHEDULE_CONNECT = "dfp_connect_tvguide_splash";
    public static final String CONNECT_USA_PROMOTION = "/NETWORK_CODE/CONNECT_APP/USA/Connect_Logo";

    public static final String CONNECT_HOME_SPLASH = "dfp_connect_home_splash";
    public static final String CONNECT_HOME_BOTTOM = "dfp_connect_home_banner";
    public static final String CONNECT_LIVE_SPLASH = "dfp_connect_live_splash";
    public static final String CONNECT_SCHEDULE_SPLASH = "dfp_connect_tvguide_splash";
    public static final String CONNECT_SCHEDULE_BOTTOM = "dfp_connect_tvguide_banner";

    /**
     * These are the JSON keys inside "screens" and also the keys of the screens map; note that
     * PHOTOS maps to "gallery".
     */
    public static final String HIGHLIGHTS = "highlights";
    public static final String NEWS = "news";
    public static final String VIDEOS = "videos";
    public static final String PHOTOS = "gallery";
    public static final String NEWS_DETAILS = "news_details";
    public static final String REPLAYES = "replays";
    public static final String TV_SCHEDULE = "tvschedule";
    public static final String STANDINGS = "standings";
    public static final String RESULTS = "results";
    public static final String ESPANOL = "espanol";
    public static final String SOCIAL_PULSE = "social_pulse";
    public static final String SINGLE_PAGES = "single_pages";
    public static final String OTHER_SPORTS = "other_sports";
    public static final String CHANNEL = "channel";

    /**
     * Only these names are copied out of the "screens" object, and any other key in that object is
     * ignored.
     */
    private List<String> screenKeys = Arrays.asList(HIGHLIGHTS, NEWS, VIDEOS, PHOTOS,
            NEWS_DETAILS, REPLAYES, TV_SCHEDULE, STANDINGS, RESULTS, ESPANOL, SOCIAL_PULSE, SINGLE_PAGES, OTHER_SPORTS, CHANNEL);

    public final List<DfpKeySport> dfpKeySports = new ArrayList<>();
    private final Map<String, String> screens = new HashMap<>();

    /**
     * The keys here are region paths; the MENA, France, USA and Australia entries are read from
     * JSON keys with a leading slash and stored without it, while the APAC entries keep the same
     * key on both sides. optString stores an empty string for a key that is absent, so the map
     * always has every entry once "vod_dfp" exists.
     */
    public Map<String, String> vodDfpMap = new HashMap<>();

    public DfpKeyConfig(final JSONObject jsonObject) {
        // optJSONArray gives null when "sports" is missing or not an array, and in that case
        // dfpKeySports stays empty.
        JSONArray sports = jsonObject.optJSONArray("sports");
        if (sports != null) {
            for (int i = 0; i < sports.length(); ++i) {
                JSONObject sportObject = sports.optJSONObject(i);
                dfpKeySports.add(new DfpKeySport(sportObject));
            }
        }

        JSONObject screens = jsonObject.optJSONObject("screens");
        if (screens != null) {
            // If "screens" is absent the map stays empty, and getKey(screen) then returns null for
            // every name.
            for (String key : screenKeys) {
                this.screens.put(key, JSONUtil.manageString(screens, key));
            }
        }

        JSONObject vodDfp = jsonObject.optJSONObject("vod_dfp");
        if (vodDfp != null) {
            vodDfpMap.put("MENA/en", vodDfp.optString("/MENA/en"));
            vodDfpMap.put("MENA/fr", vodDfp.optString("/MENA/fr"));
            vodDfpMap.put("MENA/ar", vodDfp.optString("/MENA/ar"));
            vodDfpMap.put("france", vodDfp.optString("/france"));
            vodDfpMap.put("USA/en", vodDfp.optString("/USA/en"));
            vodDfpMap.put("USA/esp", vodDfp.optString("/USA/esp"));
            vodDfpMap.put("australia", vodDfp.optString("/australia"));

            vodDfpMap.put("APAC/hong_kong", vodDfp.optString("APAC/hong_kong"));

            vodDfpMap.put("APAC/indonesia/id", vodDfp.optString("APAC/indonesia/id"));
            vodDfpMap.put("APAC/indonesia/en", vodDfp.optString("APAC/indonesia/en"));

            vodDfpMap.put("APAC/thailand/th", vodDfp.optString("APAC/thailand/th"));
            vodDfpMap.put("APAC/thailand/en", vodDfp.optString("APAC/thailand/en"));

            vodDfpMap.put("APAC/philippines", vodDfp.optString("APAC/philippines"));

            vodDfpMap.put("APAC/malaysia", vodDfp.optString("APAC/malaysia"));

            vodDfpMap.put("APAC/newzealand", vodDfp.optString("APAC/newzealand"));
        }
    }

    /**
     * The league's sport enum name is compared case-insensitively with each entry's sport. The
     * loop stops at the first match and returns that entry's key for league.initName, even if that
     * key is null. A null league or a sport with no entry gives null.
     */
    public String getKey(AppSettings.LEAGUES league) {
        String result = null;

        if (league != null) {
            String leagueSport = league.getSport().name();
            for (DfpKeySport dfpKeySport : dfpKeySports) {
                if (leagueSport.equalsIgnoreCase(dfpKeySport.sport)) {
                    result = dfpKeySport.getKey(league.initName);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Any name that is not in screenKeys, or that was not loaded, gives null.
     */
    public String getKey(String screen) {
        return screens.get(screen);
    }
}
