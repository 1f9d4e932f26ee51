package com.galvimex.beinmaster.cache;

/**
 * A value handed from one screen to the next through LocalCacheVariableManager; one per type.
 */
public abstract class CacheItem {

    public enum CacheItemType {
        EPG, EVENT_SCHEDULE, GOALS, LIVE, MATCH, MATCH_DAY, MATCH_HISTORY, MEDIA_ARTICLE, RESULT, STANDINGS, TIME_LINE
    }

    public abstract CacheItemType getCacheItemType();
}
