/*
 * Turns JSON response bodies into app objects, one RxJava Function per response shape, so each can
 * be passed to an Rx map step. Most parsers read the "hydra:member" array of a list response and
 * build one object per entry, sometimes sorting the result or picking one entry. Parse failures
 * are caught inside apply and logged, and a default value comes back in place of the error: an
 * empty list or string, or an object built from an empty JSONObject. Static fields hold one shared
 * Function instance each, while the methods that take a Context build a new Function per call that
 * keeps that Context. Only PARSE_SMILE_TAXONOMY keeps state between calls.
 */
package com.galvimex.beinmaster.api.smile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.utils.JSONUtil;
import com.galvimex.beinmaster.bo.about.AboutSmile;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.menu.NavMenuTeam;
import com.galvimex.beinmaster.bo.menu.Taxonomy;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.bo.smile.ContentCluster;
import com.galvimex.beinmaster.bo.smile.MainBlock;
import com.galvimex.beinmaster.bo.smile.MediaInfo;
import com.galvimex.beinmaster.bo.smile.Site;
import com.galvimex.beinmaster.bo.smile.SiteContainer;
import com.galvimex.beinmaster.bo.smile.VideoStream;
import com.galvimex.beinmaster.entity.DropdownElement;
import com.galvimex.beinmaster.helpers.AppHelper;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmileRxParser {

    private static final String TAG = SmileRxParser.class.getSimpleName();

    /**
     * Key of the array that holds the entries of a list response; nearly every parser below starts
     * from it.
     */
    private static final String HYDRA_MEMBER = "hydra:member";
    /**
     * Read only by the navigation menu parser, which reports more pages whenever this key holds a
     * non-empty string.
     */
    private static final String NEXT_PAGE = "hydra:nextPage";
    /**
     * Public so other code can read the same key; here it supplies the source for the numeric key
     * in PARSE_TAXONOMY_KEY.
     */
    public static final String KEY_ID = "@id";
    private static final String LAYOUT = "layout";
    private static final String YOUR_ZONE = "Your Zone";
    private static final String TAXONOMY = "taxonomy";
    private static final String MAIN_BLOCKS = "mainBlocks";
    private static final String URL = "url";
    private static final String DROPDOWN_ENTRIES = "dropdownEntries";
    /**
     * Used only as the starting capacity of the list in parseVideosByTaxonomy, so it does not cap
     * how many articles are returned.
     */
    private static final int ITEMS_COUNT = 5;
    private static final String PAGE = "page";

    /**
     * Builds one Article with the given Context per member entry. getJSONObject throws
     * JSONException for an entry that is not an object, and the catch then returns the articles
     * gathered before that entry instead of an empty list.
     */
    public static final Function<String, ArrayList<Article>> PARSE_FILTERED_VIDEOS(Context context) {
        return new Function<String, ArrayList<Article>>() {
            @Override
            public ArrayList<Article> apply(String input) throws Exception {
                ArrayList<Article> result = new ArrayList<>();
                JSONArray jsonArray = null;

                try {
                    JSONObject jsonObject = new JSONObject(input);
                    // optJSONArray gives null when the key is absent or is not an array, so such a
                    // response yields an empty list without an exception.
                    jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result.add(new Article(context, jsonArray.getJSONObject(i)));
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "PARSE_FILTERED_VIDEOS: Json parse error", e);
                }
                return result;
            }
        };
    }

    /**
     * One instance shared by every caller, with two fields that outlive each call. The last picked
     * taxonomy stays in menuItem, so a later response with no members, or with an empty member
     * array, returns that earlier taxonomy; only a JSON parse error, or no pick ever made, gives
     * an empty Taxonomy.
     */
    public static final Function<String, Taxonomy> PARSE_SMILE_TAXONOMY = new Function<String, Taxonomy>() {
        // Overwritten with the parsed body on each call and never read back after that call.
        JSONObject jsonObject = new JSONObject();
        // Kept between calls: a response without members returns the last found taxonomy
        Taxonomy menuItem = null;

        @Override
        public Taxonomy apply(String input) throws Exception {
            JSONArray jsonArray;
            try {
                jsonObject = new JSONObject(input);
                jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                ArrayList<Taxonomy> taxonomies = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        taxonomies.add(new Taxonomy(jsonArray.optJSONObject(i)));
                    }
                    if (taxonomies.size() != 0) {
                        // Sort then reverse puts the entry that Taxonomy's compareTo ranks highest
                        // at index 0, and that one becomes the result. With three entries ranked
                        // 1, 3, 2 the order becomes 1, 2, 3, then 3, 2, 1, and the entry ranked 3
                        // is kept.
                        Collections.sort(taxonomies);
                        Collections.reverse(taxonomies);
                        menuItem = taxonomies.get(0);
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_SMILE_TAXONOMY Json parse error", e);
                // A parse error returns an empty Taxonomy for this call but leaves menuItem as it
                // was, so the next response without members still returns the earlier pick.
                return new Taxonomy(new JSONObject());
            }
            if (menuItem == null) {
                return new Taxonomy(new JSONObject());
            }
            return menuItem;
        }
    };

    /**
     * Reads only the first member entry and collects the "taxonomy" object of each of its dropdown
     * entries. Entries without such an object are skipped, so the list can be shorter than the
     * dropdown, and it is empty when the first member or its entries are missing.
     */
    public static final Function<String, ArrayList<Taxonomy>> PARSE_TAXONOMIES = new Function<String, ArrayList<Taxonomy>>() {
        @Override
        public ArrayList<Taxonomy> apply(String input) throws Exception {
            ArrayList<Taxonomy> result = new ArrayList<>();
            JSONArray jsonArray = null;

            try {
                JSONObject jsonObject = new JSONObject(input);
                jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObjectFirst = jsonArray.optJSONObject(0);
                    if (jsonObjectFirst != null) {
                        JSONArray jsonArrayEntries = jsonObjectFirst.optJSONArray(DROPDOWN_ENTRIES);
                        if (jsonArrayEntries != null) {
                            for (int i = 0; i < jsonArrayEntries.length(); i++) {
                                JSONObject jsonObjectEntry = jsonArrayEntries.optJSONObject(i);
                                // optJSONObject returns null when the key is missing or holds a
                                // non-object value, so the null check below is what drops those
                                // entries.
                                JSONObject jsonObjectTaxonomy = jsonObjectEntry.optJSONObject(TAXONOMY);
                                if (jsonObjectTaxonomy != null)
                                    result.add(new Taxonomy(jsonObjectTaxonomy));
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_TAXONOMIES Json parse error", e);
                // Replaces anything already collected, so a parse error never returns a partial
                // list.
                result = new ArrayList<>(0);
            }
            return result;
        }
    };

    /**
     * One ContentCluster per member entry, ordered by ContentCluster's compareTo; the outer
     * isEmpty check adds nothing, since a single-element list is left unsorted anyway.
     */
    public static final Function<String, ArrayList<ContentCluster>> PARSE_CONTENT_CLUSTERS = new Function<String, ArrayList<ContentCluster>>() {
        @Override
        public ArrayList<ContentCluster> apply(String input) throws Exception {
            ArrayList<ContentCluster> result = new ArrayList<>();
            JSONArray jsonArray = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                // An absent or non-array member key gives an empty list; an empty array does too,
                // and then the sort is skipped.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.add(new ContentCluster(jsonArray.optJSONObject(i)));
                    }
                    if (!result.isEmpty()) {
                        if (result.size() > 1) {
                            Collections.sort(result);
                        }
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_CONTENT_CLUSTERS: Json parse error", e);
                result = new ArrayList<>(0);
            }
            return result;
        }
    };

    /**
     * Same member-to-Article mapping as the other article parsers. On a JSON error the result is
     * swapped for a new empty list, so callers never see a partial list.
     */
    public static final Function<String, ArrayList<Article>> parseVideosByTaxonomy(final Context context) {
        return new Function<String, ArrayList<Article>>() {
            @Override
            public ArrayList<Article> apply(String input) {
                ArrayList<Article> result = new ArrayList<>(ITEMS_COUNT);
                JSONArray jsonArray = null;

                try {
                    JSONObject jsonObject = new JSONObject(input);
                    jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result.add(new Article(context, jsonArray.optJSONObject(i)));
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "parseVideosByTaxonomy: Json parse error", e);
                    result = new ArrayList<>(0);
                }
                return result;
            }
        };
    }

    /**
     * The list always starts with a localized "all sports" element that has only a name set; the
     * taxonomies from the first member's dropdown entries follow it. On a JSON error that first
     * element is still returned, alone or with the entries read before the error.
     */
    public static Function<String, ArrayList<DropdownElement>> PARSE_SPORTS_DROPDOWN(final Context context) {
        return new Function<String, ArrayList<DropdownElement>>() {
            @Override
            public ArrayList<DropdownElement> apply(String input) throws Exception {
                ArrayList<DropdownElement> result = new ArrayList<>();
                DropdownElement allSportsElement = new DropdownElement();
                allSportsElement.setName(context.getResources().getString(R.string.menu_videos_all_sports));
                result.add(allSportsElement);
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(input);
                    jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    // getJSONObject throws JSONException on an empty member array, and the catch
                    // then returns just the "all sports" element.
                    JSONObject jsonObjectFirst = jsonArray.getJSONObject(0);
                    JSONArray jsonArrayEntries = jsonObjectFirst.optJSONArray(DROPDOWN_ENTRIES);
                    if (jsonArrayEntries != null) {
                        for (int i = 0; i < jsonArrayEntries.length(); i++) {
                            JSONObject jsonObjectEntry = jsonArrayEntries.getJSONObject(i);
                            // Unlike PARSE_TAXONOMIES, a dropdown entry missing its "taxonomy"
                            // object throws here, which ends the loop and returns the elements
                            // read so far.
                            JSONObject jsonObjectTaxonomy = jsonObjectEntry.getJSONObject(TAXONOMY);
                            result.add(new DropdownElement(jsonObjectTaxonomy));
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "PARSE_SPORTS_DROPDOWN: Json parse error", e);
                }
                return result;
            }
        };
    }

    /**
     * Same layout as PARSE_SPORTS_DROPDOWN, starting with a localized "all playlists" element
     * instead. An empty member array, or an entry without a "taxonomy" object, stops parsing and
     * returns the elements gathered up to that point.
     */
    public static final Function<String, ArrayList<DropdownElement>> PARSE_PLAYLISTS_DROPDOWN(final Context context) {
        return new Function<String, ArrayList<DropdownElement>>() {
            @Override
            public ArrayList<DropdownElement> apply(String input) throws Exception {
                ArrayList<DropdownElement> result = new ArrayList<>();
                DropdownElement allPlaylistsElement = new DropdownElement();
                allPlaylistsElement.setName(context.getResources().getString(R.string.menu_videos_all_playlists));
                result.add(allPlaylistsElement);
                JSONArray jsonArray = null;

                try {
                    JSONObject jsonObject = new JSONObject(input);
                    jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    JSONObject jsonObjectFirst = jsonArray.getJSONObject(0);
                    JSONArray jsonArrayEntries = jsonObjectFirst.optJSONArray(DROPDOWN_ENTRIES);
                    if (jsonArrayEntries != null) {
                        for (int i = 0; i < jsonArrayEntries.length(); i++) {
                            JSONObject jsonObjectEntry = jsonArrayEntries.getJSONObject(i);
                            JSONObject jsonObjectTaxonomy = jsonObjectEntry.getJSONObject(TAXONOMY);
                            result.add(new DropdownElement(jsonObjectTaxonomy));
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "PARSE_PLAYLISTS_DROPDOWN: Json parse error", e);
                }
                return result;
            }
        };
    }

    public static final Function<String, String> PARSE_TAXONOMY_KEY = new Function<String, String>() {
        @Override
        public String apply(String input) throws Exception {
            String result = null;
            JSONArray jsonArray = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);

                // Entries after the first are never read, so the key always comes from member 0.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject objectById = jsonArray.optJSONObject(0);
                    result = AppHelper.getNumberFromString(JSONUtil.manageString(objectById, KEY_ID));
                } else {
                    result = new String();
                }

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_TAXONOMY_KEY: Json parse error", e);
                result = new String();
            }
            return result;
        }
    };

    /**
     * Returns the "layout" value read by JSONUtil.manageString, or an empty string when that gives
     * null or the body fails to parse, so callers never get null from this parser.
     */
    public static final Function<String, String> PARSE_PERSONAL_LAYOUT = new Function<String, String>() {
        @Override
        public String apply(String input) throws Exception {
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                result = JSONUtil.manageString(jsonObject, LAYOUT);
                if (result == null) {
                    result = new String();
                }
            } catch (JSONException e) {
                Log.e(TAG, "PARSE_PERSONAL_LAYOUT: Json parse error", e);
                result = new String();
            }
            return result;
        }
    };

    /**
     * Reads "mainBlocks" straight from the top-level object rather than from a member array, and
     * orders the blocks by MainBlock's compareTo when there are two or more.
     */
    public static final Function<String, ArrayList<MainBlock>> PARSE_PERSONAL_MAIN_BLOCKS = new Function<String, ArrayList<MainBlock>>() {
        @Override
        public ArrayList<MainBlock> apply(String input) throws Exception {
            try {
                JSONObject jsonObject = new JSONObject(input);
                ArrayList<MainBlock> result = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray(MAIN_BLOCKS);
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.add(new MainBlock(jsonArray.optJSONObject(i)));
                    }
                    if (!result.isEmpty()) {
                        if (result.size() > 1) {
                            Collections.sort(result);
                        }
                    }
                } else {
                    // This new empty list stands in for the one made above; either way an absent
                    // or empty "mainBlocks" gives an empty result.
                    result = new ArrayList<>();
                }
                return result;

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_PERSONAL_MAIN_BLOCKS: Json parse error", e);
                return new ArrayList<>();
            }
        }
    };

    /**
     * A list response of layouts: only the first member is used, and its "mainBlocks" go through
     * the same build-and-sort steps as PARSE_PERSONAL_MAIN_BLOCKS. Its log message also names
     * PARSE_PERSONAL_MAIN_BLOCKS, so errors from both parsers appear under that label.
     */
    public static final Function<String, ArrayList<MainBlock>> PARSE_MAIN_BLOCKS_FROM_LAYOUTS = new Function<String, ArrayList<MainBlock>>() {
        @Override
        public ArrayList<MainBlock> apply(String input) throws Exception {
            try {
                JSONObject jsonObject = new JSONObject(input);
                JSONArray layouts = jsonObject.optJSONArray(HYDRA_MEMBER);
                // Each step is null-guarded, so a missing member array, an empty one or a first
                // entry that is not an object all lead to an empty list.
                JSONObject layout = layouts != null ? layouts.optJSONObject(0) : null;
                ArrayList<MainBlock> result = new ArrayList<>();
                JSONArray jsonArray = layout != null ? layout.optJSONArray(MAIN_BLOCKS) : null;
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.add(new MainBlock(jsonArray.optJSONObject(i)));
                    }
                    if (!result.isEmpty()) {
                        if (result.size() > 1) {
                            Collections.sort(result);
                        }
                    }
                } else {
                    result = new ArrayList<>();
                }
                return result;

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_PERSONAL_MAIN_BLOCKS: Json parse error", e);
                return new ArrayList<>();
            }
        }
    };

    /**
     * Returns the visible menu items paired with whether a next page exists, which lets a caller
     * keep requesting pages while the flag is true.
     */
    public static final Function<String, Pair<ArrayList<NavMenuComp>, Boolean>> parseNavigationDrawerMenu(final Context context) {
        return new Function<String, Pair<ArrayList<NavMenuComp>, Boolean>>() {
            @Override
            public Pair<ArrayList<NavMenuComp>, Boolean> apply(String content) {
                // Initial capacity only; more than fifty items still fit.
                ArrayList<NavMenuComp> items = new ArrayList<>(50);
                boolean isMoreItemsAvailable;
                try {
                    JSONObject responseJson = new JSONObject(content);
                    JSONArray array = responseJson.optJSONArray(HYDRA_MEMBER);
                    if (null != array) {
                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject object = array.optJSONObject(i);
                            // An entry without "status" counts as status 2, and status 2 entries
                            // are skipped. An entry with status 1 is kept, while one with no
                            // status field is dropped.
                            int itemStatus = object.optInt("status", 2);
                            if (2 != itemStatus) {
                                NavMenuComp item = new NavMenuComp(context, object);
                                // Compares against the same text as YOUR_ZONE, so the entry with
                                // that exact title never reaches the drawer; the comparison is
                                // case-sensitive.
                                if (!item.title.equals("Your Zone")) {
                                    items.add(item);
                                }
                            }
                        }
                    }
                    // optString gives an empty string when the key is absent, so only a non-empty
                    // next-page value sets the flag.
                    isMoreItemsAvailable = !TextUtils.isEmpty(responseJson.optString(NEXT_PAGE));
                } catch (Exception e) {
                    Log.e(TAG, "Error while parsing menu items", e);
                    isMoreItemsAvailable = false;
                    items = new ArrayList<>();
                }
                return new Pair<>(items, isMoreItemsAvailable);
            }
        };
    }

    /**
     * Picks where the about data lives from AppHelper.isThailand: the "page" object when that
     * returns true, otherwise the first member entry. A parse error gives an AboutSmile built from
     * an empty JSONObject.
     */
    public static final Function<String, AboutSmile> PARSE_ABOUT_DATA = new Function<String, AboutSmile>() {
        @Override
        public AboutSmile apply(String input) throws Exception {
            AboutSmile result = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                if(AppHelper.isThailand()) {
                    // optJSONObject returns null when "page" is missing, and that null is what the
                    // AboutSmile constructor then receives.
                    JSONObject pageObject = jsonObject.optJSONObject(PAGE);
                    result = new AboutSmile(pageObject);
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    // When the member array is absent, an empty AboutSmile is returned. An
                    // empty array instead throws in getJSONObject and yields an empty AboutSmile.
                    if (jsonArray != null) {
                        result = new AboutSmile(jsonArray.getJSONObject(0));
                    } else {
                        result = new AboutSmile(new JSONObject());
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "PARSE_ABOUT_DATA: Json parse error", e);
                result = new AboutSmile(new JSONObject());
            }
            return result;
        }
    };

    /**
     * Returns the "url" value read by JSONUtil.manageString, with an empty string instead of null
     * when it is missing or the body fails to parse.
     */
    public static final Function<String, String> PARSE_MEDIA_URL = new Function<String, String>() {
        @Override
        public String apply(String input) throws Exception {
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                result = JSONUtil.manageString(jsonObject, URL);
                if (result == null) {
                    result = new String();
                }
            } catch (JSONException e) {
                Log.e(TAG, "PARSE_MEDIA_URL: Json parse error", e);
                result = new String();
            }
            return result;
        }
    };

    /**
     * The whole body is handed to VideoStream. A parse error falls back to its no-argument
     * constructor, not to one given an empty JSONObject as the other single-object parsers use.
     */
    public static final Function<String, VideoStream> PARSE_MEDIA_STREAM = new Function<String, VideoStream>() {
        @Override
        public VideoStream apply(String input) throws Exception {
            VideoStream result = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                result = new VideoStream(jsonObject);
            } catch (JSONException e) {
                Log.e(TAG, "PARSE_MEDIA_STREAM: Json parse error", e);
                result = new VideoStream();
            }
            return result;
        }
    };

    /**
     * The whole body goes to MediaInfo; a parse error gives a MediaInfo built from an empty
     * JSONObject.
     */
    public static final Function<String, MediaInfo> PARSE_MEDIA_INFO = new Function<String, MediaInfo>() {
        @Override
        public MediaInfo apply(String input) throws Exception {
            MediaInfo result = null;
            try {
                JSONObject jsonObject = new JSONObject(input);
                result = new MediaInfo(jsonObject);
            } catch (JSONException e) {
                Log.e(TAG, "PARSE_MEDIA_INFO: Json parse error", e);
                result = new MediaInfo(new JSONObject());
            }
            return result;
        }
    };

    /**
     * One NavMenuTeam per member entry. getJSONObject throws for a non-object entry, and the catch
     * then returns the teams gathered before it rather than an empty list.
     */
    public static final Function<String, ArrayList<NavMenuTeam>> PARSE_MENU_TEAMS = input -> {
        ArrayList<NavMenuTeam> teamArrayList = new ArrayList<>();
        try {
            final JSONObject response = new JSONObject(input);
            final JSONArray array = response.optJSONArray(HYDRA_MEMBER);
            if (null != array) {
                for (int i = 0; i < array.length(); ++i) {
                    teamArrayList.add(new NavMenuTeam(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "PARSE_MENU_TEAMS: Json parse error", e);
        }
        return teamArrayList;
    };

    /**
     * Wraps the whole response in a SiteContainer and lets getCurrentSite pick a Site using the
     * given Context. A parse error returns a Site built from an empty JSONObject.
     */
    public static final Function<String, Site> parseSiteId(final Context context) {
        return new Function<String, Site>() {
            @Override
            public Site apply(String input) {
                Site result;
                try {
                    JSONObject object = new JSONObject(input);
                    result = new SiteContainer(object).getCurrentSite(context);
                } catch (JSONException e) {
                    Log.e(TAG, "parseSiteId: Json parse error", e);
                    result = new Site(new JSONObject());
                }
                return result;
            }
        };
    }

    /**
     * Treats the whole body as a single menu entry, with no member array and no status or title
     * filter, unlike the drawer menu parser.
     */
    public static final Function<String, NavMenuComp> parseSuperPin(final Context context) {
        return new Function<String, NavMenuComp>() {
            @Override
            public NavMenuComp apply(String input) {
                NavMenuComp result;
                try {
                    result = new NavMenuComp(context, new JSONObject(input));
                } catch (JSONException e) {
                    Log.e(TAG, "parseSuperPin: Json parse error", e);
                    result = new NavMenuComp(context, new JSONObject());
                }
                return result;
            }
        };
    }

    /**
     * Same member-to-Article mapping as parseVideosByTaxonomy, without a starting capacity; on a
     * JSON error the list is replaced by an empty one.
     */
    public static final Function<String, ArrayList<Article>> parseArticlesByType(final Context context) {
        return new Function<String, ArrayList<Article>>() {
            @Override
            public ArrayList<Article> apply(String input) {
                ArrayList<Article> result = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(input);

                    JSONArray jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result.add(new Article(context, jsonArray.optJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parseArticlesByType: Json parse error", e);
                    result = new ArrayList<>(0);
                }
                return result;
            }
        };
    }

    /**
     * The whole body is a single Article; a parse error gives an Article built from an empty
     * JSONObject with the same Context.
     */
    public static final Function<String, Article> parseHighlightInfo(final Context context) {
        return new Function<String, Article>() {
            @Override
            public Article apply(String input) {
                Article result = null;
                try {
                    JSONObject jsonObject = new JSONObject(input);
                    result = new Article(context, jsonObject);
                } catch (JSONException e) {
                    Log.e(TAG, "parseHighlightInfo: Json parse error", e);
                    result = new Article(context, new JSONObject());
                }
                return result;
            }
        };
    }

    /**
     * Like the other article lists, except that non-object entries are skipped rather than passed
     * on. The catch keeps whatever was collected, and its log message names parseHighlightInfo.
     */
    public static final Function<String, List<Article>> parseContentCategory(final Context context) {
        return new Function<String, List<Article>>() {
            @Override
            public List<Article> apply(String input) {
                List<Article> result = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(input);
                    JSONArray jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    JSONObject jsonObjectAtIndex;
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObjectAtIndex = jsonArray.optJSONObject(i);
                            if (jsonObjectAtIndex != null) {
                                result.add(new Article(context, jsonObjectAtIndex));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parseHighlightInfo: Json parse error", e);
                }
                return result;
            }
        };
    }

    /**
     * Builds each Article without a Context, through the single-argument constructor. A JSON error
     * replaces the list with an empty one, and the log message names parseArticlesByType.
     */
    public static final Function<String, ArrayList<Article>> parseMediaArticle() {
        return new Function<String, ArrayList<Article>>() {
            @Override
            public ArrayList<Article> apply(String input) {
                ArrayList<Article> result = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(input);

                    JSONArray jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            result.add(new Article((jsonArray.optJSONObject(i))));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parseArticlesByType: Json parse error", e);
                    result = new ArrayList<>(0);
                }
                return result;
            }
        };
    }

    /**
     * Scans the members in order and returns the first "taxonomy" value that is usable; when none
     * is found, or the body fails to parse, it returns an empty string.
     */
    public static final Function<String, String> PARSE_TAXONOMY_ID = new Function<String, String>() {
        @Override
        public String apply(String input) {
            String result = "";
            JSONArray jsonArray = null;

            try {
                JSONObject jsonObject = new JSONObject(input);
                jsonArray = jsonObject.optJSONArray(HYDRA_MEMBER);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectAtIndex = jsonArray.optJSONObject(i);
                        if (jsonObjectAtIndex != null) {
                            // optString returns an empty string for a missing key and the text
                            // "null" for a JSON null, which is why both are skipped below. Given
                            // members with taxonomy null and then "42", the first is skipped and
                            // "42" is returned.
                            String id = jsonObjectAtIndex.optString("taxonomy");
                            if (!TextUtils.isEmpty(id) && !id.equals("null")) {
                                return id;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, "PARSE_TAXONOMY_ID Json parse error", e);
            }
            return result;
        }
    };

}
