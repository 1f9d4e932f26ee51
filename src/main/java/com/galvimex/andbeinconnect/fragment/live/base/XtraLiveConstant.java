/*
 * Shared string key constants; as interface fields they are implicitly public static final.
 */
package com.galvimex.andbeinconnect.fragment.live.base;

public interface XtraLiveConstant {

    String SOCCER_FEED = "soccer_feed";
    String RIBBON_ID = "ribbon_id";
    String TIME_LINE = "time_line";
    String LIVE_EVENT = "live_event";
    String IS_LOGIN = "is_login";
    String MATCH_ITEM = "match_item";
    String MATCH_ITEM_ID = "match_item_id";

}
