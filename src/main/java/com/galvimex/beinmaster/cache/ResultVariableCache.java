package com.galvimex.beinmaster.cache;

public class ResultVariableCache extends CacheItem {

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.RESULT;
    }
}
