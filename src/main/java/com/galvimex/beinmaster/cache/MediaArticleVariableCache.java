package com.galvimex.beinmaster.cache;

import com.galvimex.beinmaster.api.sso.models.MediaArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaArticleVariableCache extends CacheItem {

    private final List<MediaArticle> mListArticles;
    private final int mCurrentArticleId;
    private final Map<String, String> mCategoriesMap;

    public MediaArticleVariableCache() {
        this(new ArrayList<>(), 0, new HashMap<>());
    }

    public MediaArticleVariableCache(Map<String, String> categoriesMap) {
        this(new ArrayList<>(), 0, categoriesMap);
    }

    public MediaArticleVariableCache(List<MediaArticle> articles, int currentArticleId) {
        this(articles, currentArticleId, new HashMap<>());
    }

    public MediaArticleVariableCache(List<MediaArticle> articles, int currentArticleId, Map<String, String> categoriesMap) {
        mListArticles = articles;
        mCurrentArticleId = currentArticleId;
        mCategoriesMap = categoriesMap;
    }

    public List<MediaArticle> getListArticles() {
        return mListArticles;
    }

    /**
     * The position of the chosen article in getListArticles().
     */
    public int getCurrentArticleId() {
        return mCurrentArticleId;
    }

    public Map<String, String> getCategoriesMap() {
        return mCategoriesMap;
    }

    @Override
    public CacheItemType getCacheItemType() {
        return CacheItemType.MEDIA_ARTICLE;
    }
}
