package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.bo.opta.f13.Message;

import java.util.ArrayList;

public class GoalsVariableCache extends CacheItem {

    private final ArrayList<Message> mMessages;

    public GoalsVariableCache() {
        this(new ArrayList<>());
    }

    public GoalsVariableCache(ArrayList<Message> messages) {
        mMessages = messages;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.GOALS;
    }
}
