/*
 * Keeps one process-wide registry of cache items keyed by CacheItem.CacheItemType. initCache
 * stores an item under the type the item reports, and each typed getter casts the stored item to
 * its class. When nothing is stored for a type, a getter returns a new instance that is not put in
 * the map, so changes to it are lost unless it is passed to initCache. initManager replaces the
 * singleton and so drops every registered item.
 */
package com.galvimex.beinmaster.cache;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.fragment.schedule.smile.EventScheduleItemsSmileCache;

import java.util.HashMap;

public final class LocalCacheVariableManager {
    /**
     * Created lazily by getInstance, or replaced outright by initManager.
     */
    private static LocalCacheVariableManager mInstance = null;

    /**
     * Holds at most one item per type; registering a second item of the same type replaces the
     * first.
     */
    private HashMap<CacheItem.CacheItemType, CacheItem> mCacheMap = new HashMap<>();

    private LocalCacheVariableManager() {
    }

    public static synchronized LocalCacheVariableManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocalCacheVariableManager();
        }
        return mInstance;
    }

    /**
     * Unlike getInstance, this always builds a new manager, even if one exists, so previously
     * registered caches are discarded.
     */
    public static void initManager() {
        mInstance = new LocalCacheVariableManager();
    }

    /**
     * Every getter below follows this pattern: it never returns null, and a cache that was never
     * registered comes back as a new, unregistered object on each call.
     */
    @NonNull
    public EpgVariableCache getEpgChannelsCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.EPG);
        if (result != null) {
            return (EpgVariableCache) result;
        } else {
            return new EpgVariableCache();
        }
    }

    @NonNull
    public EventScheduleItemsCache getEventScheduleItemsCache() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.EVENT_SCHEDULE);
        if (result != null) {
            return (EventScheduleItemsCache) result;
        } else {
            return new EventScheduleItemsCache();
        }
    }

    /**
     * Uses the same EVENT_SCHEDULE key as getEventScheduleItemsCache, so only one of the two can
     * be stored. The cast throws ClassCastException if the stored item is not an
     * EventScheduleItemsSmileCache.
     */
    @NonNull
    public EventScheduleItemsSmileCache getEventScheduleItemsSmileCache() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.EVENT_SCHEDULE);
        if (result != null) {
            return (EventScheduleItemsSmileCache) result;
        } else {
            return new EventScheduleItemsSmileCache();
        }
    }

    @NonNull
    public GoalsVariableCache getGoalsCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.GOALS);
        if (result != null) {
            return (GoalsVariableCache) result;
        } else {
            return new GoalsVariableCache();
        }
    }

    @NonNull
    public LiveVariableCache getLiveCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.LIVE);
        if (result != null) {
            return (LiveVariableCache) result;
        } else {
            return new LiveVariableCache();
        }
    }

    @NonNull
    public MatchVariableCache getMatchCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.MATCH);
        if (result != null) {
            return (MatchVariableCache) result;
        } else {
            return new MatchVariableCache();
        }
    }

    @NonNull
    public MatchDayVariableCache getMatchDayCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.MATCH_DAY);
        if (result != null) {
            return (MatchDayVariableCache) result;
        } else {
            return new MatchDayVariableCache();
        }
    }

    @NonNull
    public MatchHistoryVariableCache getMatchHistoryCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.MATCH_HISTORY);
        if (result != null) {
            return (MatchHistoryVariableCache) result;
        } else {
            return new MatchHistoryVariableCache();
        }
    }

    @NonNull
    public MediaArticleVariableCache getMediaArticleCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.MEDIA_ARTICLE);
        if (result != null) {
            return (MediaArticleVariableCache) result;
        } else {
            return new MediaArticleVariableCache();
        }
    }

    @NonNull
    public ResultVariableCache getResultCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.RESULT);
        if (result != null) {
            return (ResultVariableCache) result;
        } else {
            return new ResultVariableCache();
        }
    }

    @NonNull
    public StandingsVariableCache getStandingsCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.STANDINGS);
        if (result != null) {
            return (StandingsVariableCache) result;
        } else {
            return new StandingsVariableCache();
        }
    }

    @NonNull
    public TimeLineVariableCache getTimeLineCacheItem() {
        CacheItem result = mCacheMap.get(CacheItem.CacheItemType.TIME_LINE);
        if (result != null) {
            return (TimeLineVariableCache) result;
        } else {
            return new TimeLineVariableCache();
        }
    }


    /**
     * The map key comes from the item itself, so the type an item reports must match the class its
     * getter casts to. A null item throws NullPointerException when its type is read.
     */
    public void initCache(CacheItem cacheItem) {
        mCacheMap.put(cacheItem.getCacheItemType(), cacheItem);
    }
}
