package com.galvimex.beinmaster.cache;

public class MatchDayVariableCache extends CacheItem {

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.MATCH_DAY;
    }
}
