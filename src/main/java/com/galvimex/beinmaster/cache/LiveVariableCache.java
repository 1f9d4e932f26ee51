package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;

public class LiveVariableCache extends CacheItem {

    private final NavMenuComp mLeague;
    private final League mLocalLeague;

    public LiveVariableCache() {
        this(null, null);
    }

    public LiveVariableCache(NavMenuComp league, League localLeague) {
        mLeague = league;
        mLocalLeague = localLeague;
    }

    public NavMenuComp getLeague() {
        return mLeague;
    }

    public League getLocalLeague() {
        return mLocalLeague;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.LIVE;
    }
}
