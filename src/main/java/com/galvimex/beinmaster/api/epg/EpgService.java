/*
 * Retrofit declarations for the EPG endpoints: one paged channel listing, one filtered event
 * query, one full-URL fetch and one HEAD request that takes the same filters as the event query.
 * Bodies come back as raw Strings, which EpgRxParser parses. The event queries pass every filter
 * as an optional query parameter.
 */
package com.galvimex.beinmaster.api.epg;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Query;
import retrofit2.http.Url;

interface EpgService {

    /**
     * The page size is fixed at 200 in the path. The caller supplies only the site filter and the
     * page number.
     */
    @GET("/epg_channels?itemsPerPage=200")
    Call<String> getEpgChannels(@Query("relatedSites") String relatedSites, @Query("page") int page);

    /**
     * Every parameter is marked encoded, so its value is sent exactly as given and Retrofit does
     * not percent-encode it. Callers must escape values themselves. Retrofit leaves out null query
     * values, so any filter may be null. The list parameter emits one "channelExternalUniqueIds[]"
     * pair per element.
     */
    @GET("/epg_events")
    Call<String> getEpgEvents(@Query(value = "relatedSites", encoded = true) String relatedSites,
                              @Query(value = "broadcastDate[before]", encoded = true) String endDate,
                              @Query(value = "broadcastDate[after]", encoded = true) String startDate,
                              @Query(value = "channel", encoded = true) String channelId,
                              @Query(value = "channel.externalUniqueId", encoded = true) String externalId,
                              @Query(value = "category", encoded = true) String category,
                              @Query(value = "categoryName", encoded = true) String categoryName,
                              @Query(value = "externalId", encoded = true) String uid,
                              @Query(value = "channelExternalUniqueIds[]", encoded = true) List<String> channelExternalUniqueIds,
                              @Query(value = "itemsPerPage", encoded = true) String itemsPerPage,
                              @Query(value = "order[broadcastDate]", encoded = true) String order,
                              @Query(value = "live", encoded = true) String live,
                              @Query(value = "relatedSiteIds[]", encoded = true) String relatedSiteIds);

    @GET
    Single<String> getTestEpgEvents(@Url String url);

    /**
     * Sends the event filters without ordering or relatedSiteIds. The Void body means only the
     * status and headers are read.
     */
    @HEAD("/epg_events")
    Call<Void> getEpgEventsHeader(@Query(value = "relatedSites", encoded = true) String relatedSites,
                                  @Query(value = "broadcastDate[before]", encoded = true) String endDate,
                                  @Query(value = "broadcastDate[after]", encoded = true) String startDate,
                                  @Query(value = "channel", encoded = true) String channelId,
                                  @Query(value = "channel.externalUniqueId", encoded = true) String externalId,
                                  @Query(value = "category", encoded = true) String category,
                                  @Query(value = "categoryName", encoded = true) String categoryName,
                                  @Query(value = "externalId", encoded = true) String uid,
                                  @Query(value = "channelExternalUniqueIds[]", encoded = true) List<String> channelExternalUniqueIds,
                                  @Query(value = "itemsPerPage", encoded = true) String itemsPerPage,
                                  @Query(value = "live", encoded = true) String live);
}
