package com.galvimex.beinmaster.api;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Request helpers shared by the API managers and the screens that start them.
 */
public final class RequestManagerHelper {

    private static final String HAS_RIGHTS = "has_rights";
    private static final String HAS_RIGHTS_REGIONS = "has_rights_regions";
    private static final String MENU_ITEM = "MENU_ITEM";
    private static final String MATCH = "MATCH";

    private RequestManagerHelper() {
    }

    public enum STANDINGS_TYPES {
        GENERAL, HOME, AWAY
    }

    public enum RequestTypeMenuItem {
        HEADER, SPORT, LEAGUES, PINBAR
    }

    /** The match key telling whether the app holds the rights to the match. */
    public static String getHasRightsKey() {
        return HAS_RIGHTS;
    }

    /** The regions listed in the match's "has_rights_regions". */
    public static ArrayList<String> getHasRightsArray(final JSONObject match, final Context context) {
        final ArrayList<String> regions = new ArrayList<>();
        final JSONArray array = match.optJSONArray(HAS_RIGHTS_REGIONS);
        for (int i = 0; array != null && i < array.length(); i++) {
            regions.add(array.optString(i));
        }
        return regions;
    }

    /** Extras of the match centre: "MENU_ITEM" (when given) and "MATCH". */
    public static Bundle getMatchCenterBundle(final NavMenuComp menuItem, final android.os.Parcelable match) {
        final Bundle bundle = new Bundle();
        if (menuItem != null) {
            bundle.putParcelable(MENU_ITEM, menuItem);
        }
        bundle.putParcelable(MATCH, match);
        return bundle;
    }

    /**
     * Filter of the Smile EPG events request. Values come back URL-encoded, as the service sends
     * them unencoded; an unset filter is null and left out of the request.
     */
    public static class EpgFilterBuilder {
        private static final String ITEMS_PER_PAGE = "itemsPerPage";
        private static final String BEFORE = "broadcastDate[before]";
        private static final String AFTER = "broadcastDate[after]";
        private static final String EXTERNAL_UNIQUE_ID = "channel.externalUniqueId";

        private final Map<String, String> values = new HashMap<>();
        private final List<String> externalChannelIds = new ArrayList<>();
        private final int sorting;
        private Date broadcastAfter;

        public EpgFilterBuilder(final Context context, final int sorting) {
            this.sorting = sorting;
            values.put("relatedSites", PreferenceHelper.getSiteId());
        }

        public String byName(final String queryKey) {
            return encode(values.get(queryKey));
        }

        public List<String> externalChannelIds() {
            final List<String> encoded = new ArrayList<>();
            for (String id : externalChannelIds) {
                encoded.add(encode(id));
            }
            return encoded;
        }

        public int getSorting() {
            return sorting;
        }

        public Date getBroadcastAfter() {
            return broadcastAfter;
        }

        public EpgFilterBuilder setBroadcastAfter(final Date date) {
            broadcastAfter = date;
            values.put(AFTER, format(date));
            return this;
        }

        public EpgFilterBuilder setBroadcastBefore(final Date date) {
            values.put(BEFORE, format(date));
            return this;
        }

        public EpgFilterBuilder itemsPerPage(final int count) {
            values.put(ITEMS_PER_PAGE, String.valueOf(count));
            return this;
        }

        public EpgFilterBuilder setExternalUniqueId(final String id) {
            values.put(EXTERNAL_UNIQUE_ID, id);
            return this;
        }

        public EpgFilterBuilder addChannelExternalUniqueId(final String id) {
            externalChannelIds.add(id);
            return this;
        }

        private static String format(final Date date) {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date);
        }

        private static String encode(final String value) {
            if (value == null) {
                return null;
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return value;
            }
        }
    }
}
