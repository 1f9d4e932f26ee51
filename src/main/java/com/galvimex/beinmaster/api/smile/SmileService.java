package com.galvimex.beinmaster.api.smile;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The Smile (API-Platform, Hydra JSON-LD) content API. Every answer is handed on as text and
 * parsed by SmileRxParser.
 */
interface SmileService {

    @GET
    Single<String> getAboutData(@Url String url);

    @GET("/sites")
    Single<String> getSite();

    @GET("/articles")
    Single<String> GetSmileHighlightInfo(@Query("externalId") String id, @Query("site") String site,
                                         @Query("relatedSites") String relatedSites);

    @GET("/videos")
    Single<String> GetVideosByTaxonomy(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                       @Query("page") int page, @Query("taxonomies") String taxonomyId);

    @GET("/videos")
    Single<String> GetVideosByTaxonomy(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                       @Query("taxonomies") String taxonomyId);

    @GET("/videos")
    Single<String> GetVideosByTaxonomyAndCompetition(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                                     @Query("itemsPerPage") int pageSize, @Query("taxonomies") String taxonomyId,
                                                     @Query("competition") String competitionId);

    @GET("/dropdowns/video_tags")
    Single<String> GetVideosTags(@Query("site") String site);

    @GET("/dropdowns/replay_tags")
    Single<String> getReplayVideosTags(@Query("site") String site);

    @GET("/contents")
    Single<String> getCategoriesContent(@Query("categories[]") List<String> categories, @Query("itemsPerPage") int count,
                                        @Query("page") int page);

    @GET("/contents/manual")
    Single<String> getCategoriesContentManualType(@Query("ids[]") List<String> categories, @Query("itemsPerPage") int count,
                                                  @Query("page") int page);

    @GET("/{type}")
    Single<String> GetArticlesByType(@Path("type") String type, @Query("itemsPerPage") int count, @Query("page") int page,
                                     @Query("site") String site, @Query("relatedSites") String relatedSites,
                                     @Query("language") String language, @Query("languageFilter") String languageFilter);

    @GET("/media/clips")
    Single<String> getClipsMedia(@Query("pid") String pid, @Query("assetId") String assetId);

    @GET("/media/highlights")
    Single<String> getHighlightsMedia(@Query("pid") String pid, @Query("assetId") String assetId);

    @GET("/personalisations/{userId}/main_blocks")
    Single<String> GetMainBlocksPersonalisation(@Path("userId") String userId);

    @GET("/personalisations/block")
    Single<String> GetMobilePersonalisationBlock(@Query("itemsPerPage") int pageSize, @Query("page") int page,
                                                 @Query("site") String site, @Query("options[]") Object[] options,
                                                 @Query("savedIds[]") Object[] savedIds);

    @GET
    Single<String> getSmileMediaInfo(@Url String path);

    @GET("/menus/superpin")
    Single<String> GetSuperPin(@Query("site") String site);

    @GET("/teams")
    Single<String> getTeams(@Query("site") String site, @Query("sport") String sportId);

    @GET("/{type}")
    Single<String> GetTeamArticlesByType(@Path("type") String type, @Query("itemsPerPage") int count, @Query("page") int page,
                                         @Query("site") String site, @Query("relatedSites") String relatedSites,
                                         @Query("teams") String teamId);

    @GET("/media/stream")
    Single<String> getMediaStream(@Query("pid") String pid);

    @GET("/articles")
    Single<String> getRelatedNewsByTaxonomy(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                            @Query("itemsPerPage") int pageSize, @Query("taxonomies") String taxonomyId);

    @GET("/videos")
    Single<String> getRelatedVideosByTaxonomy(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                              @Query("itemsPerPage") int pageSize, @Query("taxonomies") String taxonomyId);

    @GET("/media/url")
    Single<String> getMediaUrl(@Query("pid") String pid, @Query("id") String id);

    @GET("/content_clusters")
    Single<String> GetContentClusters(@Query("site") String site, @Query("relatedSites") String relatedSites);

    @GET("/content_clusters/personal")
    Single<String> GetContentClustersPersonalBlock(@Query("site") String site);

    @GET("/taxonomies/{id}/perform_mapping")
    Single<String> GetTaxonomyPerformMappingKey(@Path("id") String taxonomyId);

    @GET("/content_clusters")
    Single<String> GetContentWithCategoryClusters(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                                  @Query("category") String code);

    @GET("/content_clusters/videos")
    Single<String> GetContentVideoClusters(@Query("site") String site, @Query("relatedSites") String relatedSites);

    @GET("/layouts")
    Single<String> GetLayout(@Query("taxonomy") String taxonomyId);

    @GET("/personalisations/{userId}/layout")
    Single<String> GetLayoutPersonalisation(@Path("userId") String userId);

    @GET("/dropdowns/playlists")
    Single<String> getPlaylists(@Query("site") String site);

    @GET("/dropdowns/sports")
    Single<String> getSports(@Query("site") String site);

    @GET("/taxonomies/{id}")
    Single<String> getTaxonomy(@Path("id") String taxonomyId, @Query("site") String site, @Query("full") String full);

    @GET("/videos")
    Single<String> getFilteredVideos(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                     @Query("category") String categoryId, @Query("tag") String tagId);

    @GET("/videos")
    Single<String> getFilteredVideosByCategory(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                               @Query("category") String categoryId);

    @GET("/videos")
    Single<String> getFilteredVideosByTag(@Query("site") String site, @Query("relatedSites") String relatedSites,
                                          @Query("tag") String tagId);

    @GET("/menus")
    Single<String> GetNavigationDrawerMenu(@Query("site") String site, @Query("tab") int tab,
                                           @Query("placement") int placement, @Query("lvl") int level);

    @GET("/menus/sports/france")
    Single<String> GetNavigationDrawerMenuSportsFrance(@Query("site") String site, @Query("tab") int tab,
                                                       @Query("placement") int placement, @Query("sport") String sportTaxonomy);

    @GET("/menus/sports")
    Single<String> GetNavigationDrawerMenuSports(@Query("site") String site, @Query("tab") int tab,
                                                 @Query("placement") int placement, @Query("sport") String sportTaxonomy);

    @GET("/menus/leagues/france")
    Single<String> GetNavigationDrawerMenuLeaguesFrance(@Query("site") String site, @Query("tab") int tab,
                                                        @Query("sport") String sportTaxonomy);

    @GET("/menus/leagues")
    Single<String> GetNavigationDrawerMenuLeagues(@Query("site") String site, @Query("tab") int tab,
                                                  @Query("sport") String sportTaxonomy);

    @GET("/media/opta_events")
    Single<String> getOptaEventsMedia(@Query("site") String site, @Query("eventId") String eventId, @Query("gId") String gId);

    @GET("/taxonomies")
    Single<String> GetTaxonomyByOptaId(@Query("optaId") String optaId, @Query("site") String site);
}
