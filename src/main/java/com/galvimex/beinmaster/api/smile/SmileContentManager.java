/*
 * Loads home-screen and personal-screen content from the Smile API and hands it to a listener on
 * the Android main thread. Each layout loader first fetches a list of MainBlock entries and maps
 * each block type code to its own request. It joins those requests with Single.zip and delivers
 * one map keyed by the block type constants. Most block-level requests replace a failure with an
 * empty list, so one failing block leaves the rest of the screen filled, while a failure fetching
 * the layout itself reaches the listener's onError. Every public loader returns a Disposable that
 * cancels delivery, and the shared singleton holds no other state.
 */
package com.galvimex.beinmaster.api.smile;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.menu.NavMenuItem;
import com.galvimex.beinmaster.bo.menu.NavMenuTeam;
import com.galvimex.beinmaster.bo.menu.Taxonomy;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.bo.smile.ContentCluster;
import com.galvimex.beinmaster.bo.smile.MainBlock;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function5;
import io.reactivex.functions.Function6;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SmileContentManager {
    /**
     * Block type codes are kept as strings. MainBlock.type is an int and is matched through
     * String.valueOf, so type 5 becomes "5" and selects the clusters request. The same strings are
     * the keys of the maps passed to listeners.
     */
    private static final String CLUSTERS_BLOCK = "5";
    private static final String LATEST_VIDEOS_BLOCK = "6";
    private static final String LATEST_PHOTOS_BLOCK = "7";
    private static final String LATEST_NEWS_BLOCK = "8";
    /**
     * Content category blocks are not dispatched by type one at a time; they are collected and
     * loaded together by getContentCategoryData.
     */
    private static final String CONTENT_CATEGORY = "10";
    /**
     * Only getPersonalLayout requests this type. In getNewHomeLayout a block of type 16 falls to
     * the default empty list, and its result is left out of the zip.
     */
    private static final String PERSONAL_BLOCK = "16";


    /**
     * volatile so a thread reading instance outside the lock sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile SmileContentManager instance;

    /**
     * Double-checked locking. Once the instance exists, the unlocked read on the fast path skips
     * the lock. The second read inside the lock stops two threads that both saw null from creating
     * two instances.
     */
    public static SmileContentManager getInstance() {
        // Copying the volatile field into a local keeps the common path to a single volatile read.
        SmileContentManager localInstance = instance;
        if (localInstance == null) {
            synchronized (SmileContentManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Assigning both in one statement makes the local returned below the same
                    // object just published to the field.
                    instance = localInstance = new SmileContentManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Callback for the public loaders. Each request calls exactly one of the two methods, on the
     * main thread because of observeOn, unless the returned Disposable was disposed first.
     */
    public interface SmileContentListener<T> {
        void onSuccess(T t);

        void onError(Throwable e);
    }

    /**
     * Builds the request for one block of a personal layout. Each branch that calls the API
     * replaces an API error with an empty list, and unknown types get an empty list straight away.
     * The raw Single lets branches emit different element types, either clusters or articles.
     */
    private Single getPersonalBlocksData(int type, final List<NavMenuComp> menu, final String selectedTaxonomy) {
        switch (String.valueOf(type)) {
            case CLUSTERS_BLOCK:
                // The clusters request ignores selectedTaxonomy and always passes null, unlike the
                // article branches below.
                return BeinApi.getSmileApiManager().getContentClustersWithTaxonomy(PreferenceHelper.getSiteId(), null).onErrorResumeNext(Single.just(new ArrayList<>()));

            case LATEST_VIDEOS_BLOCK: {
                return BeinApi.getSmileApiManager().getArticlesByType(SmileApiManager.ArticleType.TYPE_VIDEOS, 7, 1,
                        PreferenceHelper.getSiteId(), selectedTaxonomy).onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            case LATEST_PHOTOS_BLOCK: {
                return BeinApi.getSmileApiManager().getArticlesByType(SmileApiManager.ArticleType.TYPE_PHOTOS, 7, 1,
                        PreferenceHelper.getSiteId(), selectedTaxonomy).onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            case LATEST_NEWS_BLOCK: {
                return BeinApi.getSmileApiManager().getArticlesByType(SmileApiManager.ArticleType.TYPE_NEWS, 7, 1,
                        PreferenceHelper.getSiteId(), selectedTaxonomy).onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            // Flattens the menu into ids. Each top-level competition and each child competition
            // goes into the competitions list, and teams are read only from the children. For
            // example, one top-level competition with two children holding three teams each yields
            // 3 competition ids and 6 team ids. menu must be non-null whenever the layout contains
            // this block type, because the loop dereferences it.
            case PERSONAL_BLOCK: {
                List<Object> taxonomyIds = new ArrayList<>();
                List<Object> teamIds = new ArrayList<>();
                for (NavMenuComp comp : menu) {
                    taxonomyIds.add(AppHelper.getNumberFromString(comp.getTaxonomy()));
                    for (NavMenuComp childComp : comp.children) {
                        taxonomyIds.add(AppHelper.getNumberFromString(childComp.getTaxonomy()));
                        for (NavMenuTeam team : childComp.getTeams()) {
                            teamIds.add(AppHelper.getNumberFromString(team.getTaxonomy()));
                        }
                    }
                }
                // The arrays keep the traversal order, so a parent's id always comes before its
                // children's ids.
                Object competitions[] = taxonomyIds.toArray();
                Object teams[] = teamIds.toArray();
                return BeinApi.getSmileApiManager()
                        .getPersonalisationNews(competitions, teams, 10, 1, PreferenceHelper.getSiteId()).onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            default:
                return Single.just(new ArrayList<>());
        }
    }

    /**
     * Same dispatch as getPersonalBlocksData, but for the home screen. Each request, clusters
     * included, is filtered by the selected menu item's taxonomy, or sent with null when no item
     * is selected. There is no personal-news branch, so type 16 ends in the default empty list.
     */
    private Single getNewHomeBlocksData(MainBlock mainBlock, NavMenuItem selectedNavMenuItem) {
        switch (String.valueOf(mainBlock.type)) {
            case CLUSTERS_BLOCK:
                return BeinApi.getSmileApiManager().getContentClustersWithTaxonomy(PreferenceHelper.getSiteId(),
                        selectedNavMenuItem != null ? selectedNavMenuItem.getTaxonomy() : null).onErrorResumeNext(Single.just(new ArrayList<>()));

            case LATEST_VIDEOS_BLOCK: {
                return BeinApi.getSmileApiManager().getArticlesByType(SmileApiManager.ArticleType.TYPE_VIDEOS, 7, 1,
                        PreferenceHelper.getSiteId(), selectedNavMenuItem != null ? selectedNavMenuItem.getTaxonomy() : null).
                        onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            case LATEST_PHOTOS_BLOCK: {
                return BeinApi.getSmileApiManager().getArticlesByType(SmileApiManager.ArticleType.TYPE_PHOTOS, 7, 1,
                        PreferenceHelper.getSiteId(), selectedNavMenuItem != null ? selectedNavMenuItem.getTaxonomy() : null)
                        .onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            case LATEST_NEWS_BLOCK: {
                return BeinApi.getSmileApiManager().getArticlesByType(SmileApiManager.ArticleType.TYPE_NEWS, 7, 1,
                        PreferenceHelper.getSiteId(), selectedNavMenuItem != null ? selectedNavMenuItem.getTaxonomy() : null)
                        .onErrorResumeNext(Single.just(new ArrayList<>()));
            }

            default:
                return Single.just(new ArrayList<>());
        }
    }

    /**
     * Loads all content category blocks and emits one list of Pair(title, content) in the same
     * order as the blocks. For example, an automatic block "A" with two ids and a manual block "B"
     * with no entries produce [("A", contentA), ("B", [])].
     */
    private Single getContentCategoryData(List<MainBlock> mainBlocks) {
        // flatMap defers the loop until subscription, so the per-block requests are built only
        // when the outer zip subscribes.
        return Single.just(mainBlocks).flatMap(blocks -> {
            // The accumulator starts as an empty list. Each loop step wraps the previous Single in
            // zipWith, so after n blocks the chain is n zips deep. The list grows by one pair per
            // block in loop order, whatever order the responses arrive in.
            Single categories = Single.just(new ArrayList<>());

            for (MainBlock block : blocks) {
                // A block whose config type matches neither branch, or whose list is empty, still
                // adds a pair with an empty list, which keeps positions aligned with the blocks.
                Single list = Single.just(new ArrayList<>());
                // Automatic blocks need at least one category id, and manual blocks need at least
                // one manual entry. Both pass the block's max content and offset straight to the
                // API.
                if (block.getConfigType() == MainBlock.ConfigType.AUTOMATIC.getValue() && block.getCategoriesIdList().size() > 0) {
                    list = BeinApi.getSmileApiManager().getCategoriesContent(block.getCategoriesIdList(), block.getMaxContent(), block.getOffset())
                            .onErrorResumeNext(Single.just(new ArrayList<>()));

                } else if (block.getConfigType() == MainBlock.ConfigType.MANUAL_CONF.getValue() && !block.getManualConfList().isEmpty()) {
                    list = BeinApi.getSmileApiManager().getCategoriesContentManualType(block.getManualConfList(), block.getMaxContent(), block.getOffset())
                            .onErrorResumeNext(Single.just(new ArrayList<>()));
                }

                // each category block is stored as a (title, content) pair
                categories = categories.zipWith(list,
                        (allContent, contentCategory) -> {
                            ((List) allContent).add(new Pair<>(block.getTitle(), contentCategory));
                            return allContent;
                        }).onErrorResumeNext(Single.just(new ArrayList<>()));
            }
            // If a zip step fails, the resume after it replaces the accumulated list with a fresh
            // empty one, so pairs gathered before the failure are dropped. With no blocks, the
            // initial empty list is emitted.
            return categories;
        });
    }

    /**
     * Loads the personal layout in stages: site id, then layout id, then main blocks, then six
     * block requests, then one map keyed by block type. menuComps and selectedTaxonomy feed only
     * the personal-news and article requests. Errors while fetching the layout id or its blocks
     * reach the listener's onError.
     */
    public Disposable getPersonalLayout(final List<NavMenuComp> menuComps, final String selectedTaxonomy,
                                        final SmileContentListener<Map<String, ArrayList>> smileContentListener) {
        // Each flatMap starts the next request only after the previous one has emitted. The layout
        // id is passed to getMainBlocksPersonal as it is.
        Single<Map<String, ArrayList>> request = BeinApi.getSmileApiManager().getPersonalLayout(PreferenceHelper.getSiteId()).flatMap(new Function<String, Single<ArrayList<MainBlock>>>() {
            @Override
            public Single<ArrayList<MainBlock>> apply(String layoutId) throws Exception {
                return BeinApi.getSmileApiManager().getMainBlocksPersonal(layoutId);
            }
        }).flatMap(new Function<ArrayList<MainBlock>, Single<Map<String, ArrayList>>>() {
            @Override
            public Single<Map<String, ArrayList>> apply(ArrayList<MainBlock> mainBlocks) throws Exception {
                // Each key the zip reads is pre-filled with an empty result. A layout missing a
                // block type, or a null block list, therefore still yields a map with all six
                // keys.
                Map<String, Single> requests = new HashMap<>();
                requests.put(CLUSTERS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(LATEST_VIDEOS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(LATEST_PHOTOS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(PERSONAL_BLOCK, Single.just(new ArrayList<>()));
                requests.put(LATEST_NEWS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(CONTENT_CATEGORY, Single.just(new ArrayList<>()));


                if (mainBlocks != null) {
                    List<MainBlock> categories = new ArrayList<>();
                    for (int i = 0; i < mainBlocks.size(); i++) {
                        MainBlock block = mainBlocks.get(i);
                        // Category blocks are held back and fetched as one batch, and every other
                        // block replaces the default for its type key. If two blocks share a type,
                        // the later block's request wins. Types outside the six keys are stored
                        // but never read by the zip.
                        if (TextUtils.equals(String.valueOf(block.type), CONTENT_CATEGORY)) {
                            categories.add(block);
                        } else {
                            requests.put(String.valueOf(block.type), getPersonalBlocksData(block.type, menuComps, selectedTaxonomy));
                        }
                    }
                    // This runs even when no category block was found; an empty list makes
                    // getContentCategoryData emit an empty list.
                    requests.put(CONTENT_CATEGORY, getContentCategoryData(categories));

                }

                // Argument order must match the Function6 parameters: clusters, videos, personal
                // news, latest news, photos, categories. The Singles are raw, so swapping two here
                // compiles and puts one block's data under another block's key. zip emits only
                // after all six sources have succeeded.
                return Single.zip(requests.get(CLUSTERS_BLOCK),
                        requests.get(LATEST_VIDEOS_BLOCK),
                        requests.get(PERSONAL_BLOCK),
                        requests.get(LATEST_NEWS_BLOCK),
                        requests.get(LATEST_PHOTOS_BLOCK),
                        requests.get(CONTENT_CATEGORY),
                        new Function6<ArrayList<ContentCluster>,
                                ArrayList<Article>,
                                ArrayList<Article>,
                                ArrayList<Article>,
                                ArrayList<Article>,
                                ArrayList, Map<String, ArrayList>>() {
                            @Override
                            public Map<String, ArrayList> apply(ArrayList<ContentCluster> clusters,
                                                                ArrayList<Article> videosList,
                                                                ArrayList<Article> personalNewsList,
                                                                ArrayList<Article> ordinaryNewsList,
                                                                ArrayList<Article> photosList,
                                                                ArrayList contentCategories) throws Exception {
                                // A new HashMap is built per emission. Listeners read it by block
                                // type constant, not by position.
                                Map<String, ArrayList> map = new HashMap<>();
                                map.put(CLUSTERS_BLOCK, clusters);
                                map.put(LATEST_VIDEOS_BLOCK, videosList);
                                map.put(PERSONAL_BLOCK, personalNewsList);
                                map.put(LATEST_NEWS_BLOCK, ordinaryNewsList);
                                map.put(LATEST_PHOTOS_BLOCK, photosList);
                                map.put(CONTENT_CATEGORY, contentCategories);
                                return map;
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());

        // Forwards either outcome to the listener when one was given. With a null listener the
        // request still runs and its result is discarded.
        DisposableSingleObserver<Map<String, ArrayList>> disposable = new DisposableSingleObserver<Map<String, ArrayList>>() {
            @Override
            public void onSuccess(Map<String, ArrayList> values) {
                if (smileContentListener != null) {
                    smileContentListener.onSuccess(values);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (smileContentListener != null) {
                    smileContentListener.onError(e);
                }
            }
        };
        // subscribe starts the request chain at once. The observer itself is the returned
        // Disposable, so disposing it stops delivery to the listener.
        request.subscribe(disposable);
        return disposable;
    }

    /**
     * Loads the home layout for the selected menu item, or the personal layout when none is
     * selected, and resolves it into five block results. Unlike getPersonalLayout, the resulting
     * map has no personal-news entry.
     */
    public Disposable getNewHomeLayout(final NavMenuItem selectedNavMenuItem,
                                       final SmileContentListener<Map<String, ArrayList>> smileContentListener) {
        // Chooses where the main blocks come from. With no item, the personal layout is fetched by
        // site id. A taxonomy starting with "taxonomy_" or "/taxonomies" has a number taken from
        // it by getNumberFromString, and that number is used directly as the layout key. Any other
        // taxonomy is first resolved by getTaxonomyKey, and the layout is then fetched with that
        // key. A selected item must have a non-null taxonomy, since startsWith is called on it.
        Single<Map<String, ArrayList>> request = (selectedNavMenuItem == null ?
                BeinApi.getSmileApiManager().getPersonalLayout(PreferenceHelper.getSiteId()).flatMap(new Function<String, Single<ArrayList<MainBlock>>>() {
                    @Override
                    public Single<ArrayList<MainBlock>> apply(String layoutId) throws Exception {
                        return BeinApi.getSmileApiManager().getMainBlocksPersonal(layoutId);
                    }
                }) :
                selectedNavMenuItem.getTaxonomy().startsWith("taxonomy_") || selectedNavMenuItem.getTaxonomy().startsWith("/taxonomies") ?
                        BeinApi.getSmileApiManager().getLayoutWithTaxonomy(AppHelper.getNumberFromString(selectedNavMenuItem.getTaxonomy())) :
                        BeinApi.getSmileApiManager().getTaxonomyKey(selectedNavMenuItem.getTaxonomy()).flatMap(new Function<String, Single<ArrayList<MainBlock>>>() {
                            @Override
                            public Single<ArrayList<MainBlock>> apply(String taxonomyKey) throws Exception {
                                return BeinApi.getSmileApiManager().getLayoutWithTaxonomy(taxonomyKey);
                            }
                        })).flatMap(new Function<ArrayList<MainBlock>, Single<Map<String, ArrayList>>>() {
            @Override
            public Single<Map<String, ArrayList>> apply(ArrayList<MainBlock> mainBlocks) throws Exception {
                // Defaults for the five keys the zip reads; PERSONAL_BLOCK is not among them.
                Map<String, Single> requests = new HashMap<>();
                requests.put(CLUSTERS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(LATEST_VIDEOS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(LATEST_PHOTOS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(LATEST_NEWS_BLOCK, Single.just(new ArrayList<>()));
                requests.put(CONTENT_CATEGORY, Single.just(new ArrayList<>()));

                if (mainBlocks != null) {
                    List<MainBlock> categories = new ArrayList<>();
                    for (int i = 0; i < mainBlocks.size(); i++) {
                        MainBlock block = mainBlocks.get(i);
                        if (TextUtils.equals(String.valueOf(block.type), CONTENT_CATEGORY)) {
                            categories.add(block);
                        } else {
                            // A type-16 block lands here under key "16" with the default empty
                            // list, and the five-way zip never reads it.
                            requests.put(String.valueOf(block.type), getNewHomeBlocksData(block, selectedNavMenuItem));
                        }
                    }
                    requests.put(CONTENT_CATEGORY, getContentCategoryData(categories));
                }

                // Order must match the Function5 parameters: clusters, videos, photos, latest
                // news, categories. Photos comes before news here, unlike the six-way zip in
                // getPersonalLayout.
                return Single.zip(requests.get(CLUSTERS_BLOCK),
                        requests.get(LATEST_VIDEOS_BLOCK),
                        requests.get(LATEST_PHOTOS_BLOCK),
                        requests.get(LATEST_NEWS_BLOCK),
                        requests.get(CONTENT_CATEGORY),
                        new Function5<ArrayList<ContentCluster>,
                                ArrayList<Article>,
                                ArrayList<Article>,
                                ArrayList<Article>,
                                ArrayList, Map<String, ArrayList>>() {
                            @Override
                            public Map<String, ArrayList> apply(ArrayList<ContentCluster> clusters,
                                                                ArrayList<Article> videosList,
                                                                ArrayList<Article> photosList,
                                                                ArrayList<Article> ordinaryNewsList,
                                                                ArrayList contentCategories) throws Exception {
                                Map<String, ArrayList> map = new HashMap<>();
                                map.put(CLUSTERS_BLOCK, clusters);
                                map.put(LATEST_VIDEOS_BLOCK, videosList);
                                map.put(LATEST_PHOTOS_BLOCK, photosList);
                                map.put(LATEST_NEWS_BLOCK, ordinaryNewsList);
                                map.put(CONTENT_CATEGORY, contentCategories);
                                return map;
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());

        DisposableSingleObserver<Map<String, ArrayList>> disposable = new DisposableSingleObserver<Map<String, ArrayList>>() {
            @Override
            public void onSuccess(Map<String, ArrayList> values) {
                if (smileContentListener != null) {
                    smileContentListener.onSuccess(values);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (smileContentListener != null) {
                    smileContentListener.onError(e);
                }
            }
        };
        request.subscribe(disposable);
        return disposable;
    }

    /**
     * getArticles only chooses which cluster list is read, article clusters or video clusters; the
     * videos-by-tag section from getVideosSingle is appended in both cases. The listener receives
     * a LinkedHashMap whose first entry has a null key and holds the cluster highlights, followed
     * by one entry per video tag name.
     */
    public Disposable getArticlesOrVideos(boolean getArticles,
                                          final SmileContentListener<Map<String, ArrayList<Article>>> smileContentListener) {
        Single<ArrayList<ContentCluster>> getClusters;
        if (getArticles) {
            getClusters = BeinApi.getSmileApiManager().getContentClusters(PreferenceHelper.getSiteId());
        } else {
            getClusters = BeinApi.getSmileApiManager().getContentVideoClusters(PreferenceHelper.getSiteId());
        }
        // A failure of the cluster request itself is not caught and reaches the listener's
        // onError.
        Single<Map<String, ArrayList<Article>>> request = getClusters.flatMap(new Function<ArrayList<ContentCluster>, Single<ArrayList<Article>>>() {
            @Override
            public Single<ArrayList<Article>> apply(ArrayList<ContentCluster> clusters) throws Exception {
                // Starts from an empty list and zips in one highlight request per context of each
                // cluster. The list follows cluster order, and context order within a cluster. Two
                // clusters with 3 and 2 contexts give five requests and five articles.
                Single<ArrayList<Article>> result = Single.just(new ArrayList<>());
                if (clusters != null) {
                    for (ContentCluster cluster : clusters) {
                        for (String context : cluster.contexts) {
                            // A failed highlight becomes an Article built from an empty JSONObject
                            // instead of an error, so one bad context does not fail the whole
                            // list. That placeholder is non-null and is added like any other
                            // article.
                            result = result.zipWith(BeinApi.getSmileApiManager().getHighlightInfo(context, PreferenceHelper.getSiteId())
                                            .onErrorResumeNext(Single.just(new Article(new JSONObject()))),
                                    new BiFunction<ArrayList<Article>, Article, ArrayList<Article>>() {
                                        @Override
                                        public ArrayList<Article> apply(ArrayList<Article> articlesList, Article article) throws Exception {
                                            if (article != null) {
                                                articlesList.add(article);
                                            }
                                            return articlesList;
                                        }
                                    });
                        }
                    }
                }
                return result;
            }
        }).flatMap(new Function<ArrayList<Article>, Single<Map<String, ArrayList<Article>>>>() {
            @Override
            public Single<Map<String, ArrayList<Article>>> apply(final ArrayList<Article> articles) throws Exception {
                // Single.create wraps the article list in a LinkedHashMap under the null key,
                // which LinkedHashMap accepts. Insertion order keeps this entry first.
                return Single.create(new SingleOnSubscribe<Map<String, ArrayList<Article>>>() {
                    @Override
                    public void subscribe(SingleEmitter<Map<String, ArrayList<Article>>> e) throws Exception {
                        Map<String, ArrayList<Article>> articlesMap = new LinkedHashMap<>();
                        articlesMap.put(null, articles);
                        e.onSuccess(articlesMap);
                    }
                })
                        .zipWith(getVideosSingle(), new BiFunction<Map<String, ArrayList<Article>>, Map<String, ArrayList<Article>>, Map<String, ArrayList<Article>>>() {
                            @Override
                            public Map<String, ArrayList<Article>> apply(Map<String, ArrayList<Article>> articlesMap,
                                                                         Map<String, ArrayList<Article>> videosMap) throws Exception {
                                // putAll appends the tags in videosMap order after the null entry.
                                // A tag whose name is null would replace the cluster articles in
                                // that first slot.
                                articlesMap.putAll(videosMap);
                                return articlesMap;
                            }
                        });

            }
        }).observeOn(AndroidSchedulers.mainThread());

        DisposableSingleObserver<Map<String, ArrayList<Article>>> disposable = new DisposableSingleObserver<Map<String, ArrayList<Article>>>() {
            @Override
            public void onSuccess(Map<String, ArrayList<Article>> values) {
                if (smileContentListener != null) {
                    smileContentListener.onSuccess(values);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (smileContentListener != null) {
                    smileContentListener.onError(e);
                }
            }
        };
        request.subscribe(disposable);
        return disposable;
    }


    /**
     * Fetches the video tags, then the videos of each tag, and returns a LinkedHashMap from tag
     * name to videos in tag order. Errors are absorbed at both levels: a failing tag yields no
     * entry, and a failing tag list yields an empty map. API errors therefore never make this
     * Single fail.
     */
    private Single<LinkedHashMap<String, ArrayList<Article>>> getVideosSingle() {
        Single<ArrayList<Taxonomy>> getTags = BeinApi.getSmileApiManager().getVideosTags(PreferenceHelper.getSiteId());
        return getTags.flatMap(new Function<ArrayList<Taxonomy>, Single<LinkedHashMap<String, ArrayList<Article>>>>() {
            @Override
            public Single<LinkedHashMap<String, ArrayList<Article>>> apply(ArrayList<Taxonomy> taxonomies) throws Exception {
                Single<LinkedHashMap<String, ArrayList<Article>>> tagsRequest = Single.just(new LinkedHashMap<>());
                if (taxonomies != null) {
                    for (final Taxonomy taxonomy : taxonomies) {
                        // Each tag adds one zip step to the chain, and the final loop variable
                        // lets the BiFunction read the tag's name.
                        tagsRequest = tagsRequest.zipWith(BeinApi.getSmileApiManager().getVideosByTaxonomy(PreferenceHelper.getSiteId(), taxonomy.id)
                                        .onErrorResumeNext(Single.just(new ArrayList<>())),
                                new BiFunction<LinkedHashMap<String, ArrayList<Article>>, ArrayList<Article>, LinkedHashMap<String, ArrayList<Article>>>() {
                                    @Override
                                    public LinkedHashMap<String, ArrayList<Article>> apply(LinkedHashMap<String, ArrayList<Article>> map, ArrayList<Article> videoList) throws Exception {
                                        // Tags with no videos are left out, including those whose
                                        // request failed. When two tags share a name, the later
                                        // list replaces the earlier one but keeps the earlier
                                        // position.
                                        if (map != null && !videoList.isEmpty()) {
                                            map.put(taxonomy.name, videoList);
                                        }
                                        return map;
                                    }
                                });
                    }
                }
                return tagsRequest;
            }
        }).onErrorResumeNext(Single.just(new LinkedHashMap<>()));

    }


}
