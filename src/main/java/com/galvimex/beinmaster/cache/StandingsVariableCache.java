package com.galvimex.beinmaster.cache;

public class StandingsVariableCache extends CacheItem {

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.STANDINGS;
    }
}
