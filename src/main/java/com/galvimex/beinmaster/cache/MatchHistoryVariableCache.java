package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f2.PreviousMeetings;

public class MatchHistoryVariableCache extends CacheItem {

    private final MatchPreviews mMatchPreviews;
    private final PreviousMeetings mPreviousMeetings;

    public MatchHistoryVariableCache() {
        this(null, null);
    }

    public MatchHistoryVariableCache(MatchPreviews matchPreviews, PreviousMeetings previousMeetings) {
        mMatchPreviews = matchPreviews;
        mPreviousMeetings = previousMeetings;
    }

    public MatchPreviews getMatchPreviews() {
        return mMatchPreviews;
    }

    public PreviousMeetings getPreviousMeetings() {
        return mPreviousMeetings;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.MATCH_HISTORY;
    }
}
