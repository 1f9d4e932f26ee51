package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;

public class MatchVariableCache extends CacheItem {

    private Match mMatch;
    private final NavMenuComp mMenuItem;
    private final SoccerFeed mSoccerFeed;

    public MatchVariableCache() {
        this(null, null, null);
    }

    public MatchVariableCache(Match match, NavMenuComp menuItem) {
        this(match, menuItem, null);
    }

    /**
     * A new feed for the match and menu item already cached.
     */
    public MatchVariableCache(SoccerFeed soccerFeed) {
        this(LocalCacheVariableManager.getInstance().getMatchCacheItem().getMatch(),
                LocalCacheVariableManager.getInstance().getMatchCacheItem().getMenuItem(), soccerFeed);
    }

    public MatchVariableCache(Match match, SoccerFeed soccerFeed) {
        this(match, null, soccerFeed);
    }

    public MatchVariableCache(Match match, NavMenuComp menuItem, SoccerFeed soccerFeed) {
        mMatch = match;
        mMenuItem = menuItem;
        mSoccerFeed = soccerFeed;
    }

    public Match getMatch() {
        return mMatch;
    }

    public void setMatch(Match match) {
        mMatch = match;
    }

    public NavMenuComp getMenuItem() {
        return mMenuItem;
    }

    public SoccerFeed getSoccerFeed() {
        return mSoccerFeed;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.MATCH;
    }
}
