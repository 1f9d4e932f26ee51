package com.galvimex.beinmaster.cache;

public class TimeLineVariableCache extends CacheItem {

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.TIME_LINE;
    }
}
