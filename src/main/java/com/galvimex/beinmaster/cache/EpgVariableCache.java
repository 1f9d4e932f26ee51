package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.bo.tucano.EPGChannel;

import java.util.ArrayList;
import java.util.List;

public class EpgVariableCache extends CacheItem {

    private final List<EPGChannel> mListEPGChannels;
    private final EPGChannel mChannelEPG;

    public EpgVariableCache() {
        this(new ArrayList<>(), null);
    }

    public EpgVariableCache(List<EPGChannel> channels) {
        this(channels, null);
    }

    public EpgVariableCache(List<EPGChannel> channels, EPGChannel selected) {
        mListEPGChannels = channels;
        mChannelEPG = selected;
    }

    public List<EPGChannel> getListEPGChannels() {
        return mListEPGChannels;
    }

    public EPGChannel getChannelEPG() {
        return mChannelEPG;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.EPG;
    }
}
