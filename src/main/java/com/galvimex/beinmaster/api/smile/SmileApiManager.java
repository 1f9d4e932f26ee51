/*
 * Wraps a Retrofit service for the Smile content API in RxJava Single calls. Each public method
 * calls one service endpoint, or picks one from its arguments. It then maps the string response
 * through a SmileRxParser function into app objects such as articles, clusters, taxonomies,
 * dropdown entries or menus. The service is built lazily on first use and kept in a static field,
 * so every instance shares one client and one base URL. getContentClustersWithTaxonomy chains
 * calls: it fetches clusters first, then makes one highlight request per cluster context, and
 * gathers the answers into cluster/article pairs.
 */
package com.galvimex.beinmaster.api.smile;

import com.galvimex.beinmaster.R;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import androidx.core.util.Pair;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.bo.about.AboutSmile;
import com.galvimex.beinmaster.bo.config.Settings;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.menu.NavMenuTeam;
import com.galvimex.beinmaster.bo.menu.Taxonomy;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.bo.smile.ContentCluster;
import com.galvimex.beinmaster.bo.smile.MainBlock;
import com.galvimex.beinmaster.bo.smile.MediaInfo;
import com.galvimex.beinmaster.bo.smile.Site;
import com.galvimex.beinmaster.bo.smile.VideoStream;
import com.galvimex.beinmaster.entity.DropdownElement;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SmileApiManager {

    private static final boolean IS_UAT = false;
    private static final boolean IS_INTEGRATION = false;

    /**
     * Static and shared by every instance; it stays null until the first getApiService call
     * creates it.
     */
    private static SmileService mSmileService;

    /**
     * Each constant carries the code sent as the type argument of the by-type article requests;
     * for example, TYPE_VIDEOS sends "3".
     */
    public enum ArticleType {
        TYPE_NEWS("1"), TYPE_PHOTOS("2"), TYPE_VIDEOS("3");

        private String value;

        ArticleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum WorkerType {
        SMILE_GET_VIDEOS,
        SMILE_GET_PHOTOS
    }

    /**
     * Builds the service once, with an OkHttp client that uses the cache from
     * BeinApi.getClientCache(), a 20 s connect timeout and a 37 s read timeout. The scalars
     * converter lets responses come back as strings for the parsers. The RxJava2 adapter
     * subscribes each call on Schedulers.io(), so results arrive on an io thread unless the caller
     * adds observeOn. The base URL is read only here, so init settings that change after the first
     * call are not picked up.
     */
    private SmileService getApiService() {
        if (mSmileService == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .cache(BeinApi.getClientCache())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(37, TimeUnit.SECONDS);

            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getSmileBaseUrl(MelsazaApplication.getInstance()))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(clientBuilder.build())
                    .build();

            mSmileService = retrofit.create(SmileService.class);
        }

        return mSmileService;
    }

    /**
     * The built-in default is used when the application has no init settings yet, or when init
     * exists but its smileUrl is null.
     */
    private static String getSmileBaseUrl(Context context) {
        final Settings init = ((MelsazaApplication)context.getApplicationContext()).getInit();
        String url = context.getString(R.string.smile_default_base_url);
        if (init != null && init.smileUrl != null) {
            // the configured url always gets a trailing slash
            url = init.smileUrl;
            if (url != null && !url.endsWith("/")) {
                url += "/";
            }
        }

        return url;
    }

    public Single<AboutSmile> getAboutData(final String key) {
        return getApiService().getAboutData(key).map(SmileRxParser.PARSE_ABOUT_DATA);
    }

    public Single<Site> getSite() {
        return getApiService().getSite().map(SmileRxParser.parseSiteId(MelsazaApplication.getInstance()));
    }

    public Single<Article> getHighlightInfo(String id, String siteId) {
        // The site id fills two arguments of the service call; the later methods that pass siteId
        // twice do the same.
        return getApiService().GetSmileHighlightInfo(id, siteId, siteId)
                .map(SmileRxParser.parseHighlightInfo(MelsazaApplication.getInstance()));
    }

    /**
     * Paged variant; the overload below makes the same taxonomy request without a page argument,
     * and both use the same parser.
     */
    public Single<ArrayList<Article>> getVideosByTaxonomy(final String siteId, String taxonomyId, int page) {
        return getApiService().GetVideosByTaxonomy(siteId, siteId, page, taxonomyId)
                .map(SmileRxParser.parseVideosByTaxonomy(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<Article>> getVideosByTaxonomy(final String siteId, String taxonomyId) {
        return getApiService().GetVideosByTaxonomy(siteId, siteId, taxonomyId)
                .map(SmileRxParser.parseVideosByTaxonomy(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<Article>> getVideosByTaxonomyAndCompetition(String siteId, String taxonomyId, String competitionId, int pageSize) {
        return getApiService().GetVideosByTaxonomyAndCompetition(siteId, siteId, pageSize, taxonomyId, competitionId)
                .map(SmileRxParser.parseVideosByTaxonomy(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<Taxonomy>> getVideosTags(String siteId) {
        return getApiService().GetVideosTags(siteId).map(SmileRxParser.PARSE_TAXONOMIES);
    }

    public Single<ArrayList<Taxonomy>> getReplayVideosTags(String siteId) {
        return getApiService().getReplayVideosTags(siteId).map(SmileRxParser.PARSE_TAXONOMIES);
    }

    public Single<List<Article>> getCategoriesContent(List<String> categories, int count, final int page) {
        return getApiService().getCategoriesContent(categories, count, page)
                .map(SmileRxParser.parseContentCategory(MelsazaApplication.getInstance()));
    }

    public Single<List<Article>> getCategoriesContentManualType(List<String> categories, int count, final int page) {
        return getApiService().getCategoriesContentManualType(categories, count, page)
                .map(SmileRxParser.parseContentCategory(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<Article>> getArticlesByType(final ArticleType type, int count, final int page, final String siteId, final String language) {
        // languageFilter is "1" only when a language is given. For example, language "fr" sends
        // "fr" with "1", while a null language sends null for both arguments.
        String languageFilter = (language!= null) ? "1" : null;
        return getApiService().GetArticlesByType(type.getValue(), count, page, siteId, siteId, language, languageFilter)
                .map(SmileRxParser.parseArticlesByType(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<Article>> getClipsMedia(String pid, final String assetId) {
        return getApiService().getClipsMedia(pid, assetId).map(SmileRxParser.parseMediaArticle());
    }

    public Single<ArrayList<Article>> getHighlightsMedia(String pid, final String assetId) {
        return getApiService().getHighlightsMedia(pid, assetId).map(SmileRxParser.parseMediaArticle());
    }

    public Single<ArrayList<MainBlock>> getMainBlocksPersonal(String fromTime) {
        // Only the last path segment is used as the user id. For example, "users/42" and
        // "users/42/" both give "42", because split drops trailing empty strings. "/" splits to an
        // empty array, so "0" is used.
        String[] split = fromTime.split("/");
        String userId = split.length > 0 ? split[split.length - 1] : "0";
        return getApiService().GetMainBlocksPersonalisation(userId).map(SmileRxParser.PARSE_PERSONAL_MAIN_BLOCKS);
    }

    public Single<ArrayList<Article>> getPersonalisationNews(Object[] options, Object[] savedIds, int pageSize, final int page, String siteId) {
        // options and savedIds are passed straight to the service, and the answer goes through the
        // same parser as getArticlesByType.
        return getApiService().GetMobilePersonalisationBlock(pageSize, page, siteId, options, savedIds)
                .map(SmileRxParser.parseArticlesByType(MelsazaApplication.getInstance()));
    }

    public Single<MediaInfo> getSmileMediaInfo(String mediaId) {
        // Only one leading slash is removed: "/123" becomes "123", but "//123" becomes "/123".
        if (mediaId.startsWith("/")) {
            mediaId = mediaId.substring(1);
        }
        return getApiService().getSmileMediaInfo(mediaId).map(SmileRxParser.PARSE_MEDIA_INFO);
    }

    public Single<NavMenuComp> getSuperPin(String siteId) {
        return getApiService().GetSuperPin(siteId).map(SmileRxParser.parseSuperPin(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<NavMenuTeam>> getTeams(String siteId, String sportId) {
        return getApiService().getTeams(siteId, sportId).map(SmileRxParser.PARSE_MENU_TEAMS);
    }

    public Single<ArrayList<Article>> getTeamArticlesByType(final ArticleType type, int count, final int page, final String siteId, final String teamId) {
        return getApiService().GetTeamArticlesByType(type.getValue(), count, page, siteId, siteId, teamId)
                .map(SmileRxParser.parseArticlesByType(MelsazaApplication.getInstance()));
    }

    public Single<VideoStream> getMediaStream(String pid) {
        return getApiService().getMediaStream(pid).map(SmileRxParser.PARSE_MEDIA_STREAM);
    }

    public Single<ArrayList<Article>> getRelatedNewsByTaxonomy(String siteId, String taxonomyId, int pageSize) {
        return getApiService().getRelatedNewsByTaxonomy(siteId, siteId, pageSize, taxonomyId)
                .map(SmileRxParser.parseVideosByTaxonomy(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<Article>> getRelatedVideosByTaxonomy(String siteId, String taxonomyId, int pageSize) {
        return getApiService().getRelatedVideosByTaxonomy(siteId, siteId, pageSize, taxonomyId)
                .map(SmileRxParser.parseVideosByTaxonomy(MelsazaApplication.getInstance()));
    }

    public Single<String> getMediaUtl(String pid, String id) {
        return getApiService().getMediaUrl(pid, id).map(SmileRxParser.PARSE_MEDIA_URL);
    }

    public Single<ArrayList<ContentCluster>> getContentClusters(String siteId) {
        return getApiService().GetContentClusters(siteId, siteId).map(SmileRxParser.PARSE_CONTENT_CLUSTERS);
    }

    public Single<ArrayList<ContentCluster>> getContentClustersPersonal(String siteId) {
        return getApiService().GetContentClustersPersonalBlock(siteId).map(SmileRxParser.PARSE_CONTENT_CLUSTERS);
    }

    /**
     * Resolves a list of content clusters, then fetches every highlight named in each cluster's
     * contexts. It returns the clusters paired with their articles, in the order the clusters and
     * contexts are listed.
     */
    public Single<ArrayList<Pair<ContentCluster, ArrayList<Article>>>> getContentClustersWithTaxonomy(String siteId, String taxonomyId) {
        Single<ArrayList<ContentCluster>> clusters;
        if (taxonomyId != null) {
            // Ids without either prefix first go through getTaxonomyKey, and the key it returns
            // selects the category clusters. Note that both this branch and the prefixed branch
            // use PreferenceHelper.getSiteId(), not the siteId argument.
            if (!taxonomyId.startsWith("taxonomy_") && !taxonomyId.startsWith("/taxonomies")) {
                clusters = BeinApi.getSmileApiManager()
                        .getTaxonomyKey(taxonomyId)
                        .flatMap(key -> getContentWithCategoryClusters(PreferenceHelper.getSiteId(), key));

            } else {
                // Prefixed ids skip the key lookup; the value returned by
                // AppHelper.getNumberFromString is used directly as the taxonomy code.
                String taxonomyCode = AppHelper.getNumberFromString(taxonomyId);
                clusters = getContentWithCategoryClusters(PreferenceHelper.getSiteId(), taxonomyCode);
            }
        } else {
            // With no taxonomy, the personal cluster block for the given siteId is used.
            clusters = getContentClustersPersonal(siteId);
        }

        return clusters.flatMap(contentClusters -> {
            // Seeds the chain with an empty list; each zipWith below adds one highlight result to
            // it. If the cluster list is null, this empty list is the result.
            Single<ArrayList<Pair<ContentCluster, ArrayList<Article>>>> observable = Single.create(emitter -> emitter.onSuccess(new ArrayList<>()));
            if (contentClusters != null) {
               for (ContentCluster cluster : contentClusters) {
                   for (String highlightId : cluster.contexts) {
                       // A failed highlight request is replaced by an Article built from an empty
                       // JSONObject. One failing request therefore leaves a placeholder in that
                       // slot instead of failing the whole Single.
                       Single<Article> defaultSource = Single.just(new Article(new JSONObject()));
                       // each highlight is added to the article list of its cluster
                       observable = observable.zipWith(
                               BeinApi.getSmileApiManager().getHighlightInfo(highlightId, PreferenceHelper.getSiteId()).onErrorResumeNext(defaultSource),
                               (pairs, article) -> {
                                   // Finds the pair already created for this cluster by equals, so
                                   // clusters that compare equal share one article list. A cluster
                                   // whose contexts list is empty gets no pair at all. For
                                   // example, A with [h1, h2] and B with [h3] give [(A, [a1, a2]),
                                   // (B, [a3])].
                                   for (Pair<ContentCluster, ArrayList<Article>> pair : pairs) {
                                       if (pair.first != null && pair.first.equals(cluster)) {
                                           pair.second.add(article);
                                           return pairs;
                                       }
                                   }
                                   ArrayList<Article> articles = new ArrayList<>();
                                   articles.add(article);
                                   pairs.add(new Pair<>(cluster, articles));
                                   return pairs;
                               });
                   }
               }
            }
            // The returned Single emits only after every highlight request in the chain has
            // finished.
            return observable;
        });
    }

    public Single<String> getTaxonomyKey(String taxonomyId) {
        return getApiService().GetTaxonomyPerformMappingKey(taxonomyId).map(SmileRxParser.PARSE_TAXONOMY_KEY);
    }

    public Single<ArrayList<ContentCluster>> getContentWithCategoryClusters(String siteId, String taxonomyCode) {
        return getApiService().GetContentWithCategoryClusters(siteId, siteId, taxonomyCode)
                .map(SmileRxParser.PARSE_CONTENT_CLUSTERS);
    }

    public Single<ArrayList<ContentCluster>> getContentVideoClusters(String siteId) {
        return getApiService().GetContentVideoClusters(siteId, siteId).map(SmileRxParser.PARSE_CONTENT_CLUSTERS);
    }

    public Single<ArrayList<MainBlock>> getLayoutWithTaxonomy(String taxonomyId) {
        return getApiService().GetLayout(taxonomyId).map(SmileRxParser.PARSE_MAIN_BLOCKS_FROM_LAYOUTS);
    }

    public Single<String> getPersonalLayout(String userId) {
        return getApiService().GetLayoutPersonalisation(userId).map(SmileRxParser.PARSE_PERSONAL_LAYOUT);
    }

    public Single<ArrayList<DropdownElement>> getPlaylists(String siteId) {
        return getApiService().getPlaylists(siteId).map(SmileRxParser.PARSE_PLAYLISTS_DROPDOWN(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<DropdownElement>> getSports(String siteId) {
        return getApiService().getSports(siteId).map(SmileRxParser.PARSE_SPORTS_DROPDOWN(MelsazaApplication.getInstance()));
    }

    public Single<Taxonomy> getTaxonomy(String taxonomyId, String siteId) {
        // The taxonomy request always passes the fixed third argument "1".
        return getApiService().getTaxonomy(taxonomyId, siteId, "1").map(SmileRxParser.PARSE_SMILE_TAXONOMY);
    }

    public Single<ArrayList<Article>> getFilteredVideos(String siteId, String categoryId, String tagId) {
        Single<String> observable;
        // Picks the endpoint from which filters are non-empty: category "5" with tag "9" uses
        // both, category "5" with tag "" uses the category endpoint, and anything else goes to the
        // tag endpoint. That includes both being empty, which sends an empty tag. Null arguments
        // throw a NullPointerException here.
        if (!categoryId.isEmpty() && !tagId.isEmpty()) {
            observable = getApiService().getFilteredVideos(siteId, siteId, categoryId, tagId);
        } else if (!categoryId.isEmpty()) {
            observable = getApiService().getFilteredVideosByCategory(siteId, siteId, categoryId);
        } else {
            observable = getApiService().getFilteredVideosByTag(siteId, siteId, tagId);
        }
        return observable.map(SmileRxParser.PARSE_FILTERED_VIDEOS(MelsazaApplication.getInstance()));
    }

    public Single<Pair<ArrayList<NavMenuComp>, Boolean>> getNavigationDrawerMenuItems(String siteId, int tab, String sportTaxonomy, RequestManagerHelper.RequestTypeMenuItem requestType) {
        // A null requestType throws a NullPointerException at this switch. Every case maps its
        // answer through the same navigation drawer parser.
        switch (requestType) {
            case HEADER:
                // HEADER sends the same 0, 0 arguments as the default case; only PINBAR sends 3,
                // 1.
                return getApiService().GetNavigationDrawerMenu(siteId, tab, 0, 0)
                        .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
            case SPORT:
                // SPORT and LEAGUES each have a separate endpoint, which is chosen when
                // AppHelper.isFrance() is true.
                if (AppHelper.isFrance()) {
                    return getApiService().GetNavigationDrawerMenuSportsFrance(siteId, tab, 0, sportTaxonomy)
                            .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
                } else {
                    return getApiService().GetNavigationDrawerMenuSports(siteId, tab, 0, sportTaxonomy)
                            .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
                }
            case LEAGUES: {
                if (AppHelper.isFrance()) {
                    return getApiService().GetNavigationDrawerMenuLeaguesFrance(siteId, tab, sportTaxonomy)
                            .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
                } else {
                    return getApiService().GetNavigationDrawerMenuLeagues(siteId, tab, sportTaxonomy)
                            .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
                }
            }

            case PINBAR:
                return getApiService().GetNavigationDrawerMenu(siteId, tab, 3, 1)
                        .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
            default:
                return getApiService().GetNavigationDrawerMenu(siteId, tab, 0, 0)
                        .map(SmileRxParser.parseNavigationDrawerMenu(MelsazaApplication.getInstance()));
        }
    }

    public Single<ArrayList<Article>> getOptaEventsMedia(String siteId, final long eventId, String gId) {
        // The numeric event id gets a "g" prefix before it is sent; for example, eventId 123 is
        // sent as "g123".
        return getApiService().getOptaEventsMedia(siteId, "g" + eventId, gId).map(SmileRxParser.parseMediaArticle());
    }

    public Single<String> getTaxonomyByOptaId(String optaId, String siteId) {
        return getApiService().GetTaxonomyByOptaId(optaId, siteId).map(SmileRxParser.PARSE_TAXONOMY_ID);
    }
}
