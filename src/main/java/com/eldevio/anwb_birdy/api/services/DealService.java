/*
 * Retrofit interface for deals. It fetches single deals by id, lists deals as DealResponse, and
 * saves or removes favorites. Saving and deleting share one saved path per deal and differ only in
 * HTTP method.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.deal.DealFavorite;
import com.eldevio.anwb_birdy.api.models.deal.DealInfo;
import com.eldevio.anwb_birdy.api.models.deal.DealResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface DealService {

    @GET("/api/v1/deals/{deal_id}")
    Observable<DealInfo> getDealById(@Path("deal_id") int id);

    /**
     * getClubDeals, getFilteredDeals and getAllDeals call the same deals path and differ only in
     * the query parameters they send; getClubDeals sends just club_id.
     */
    @GET("/api/v1/deals")
    Observable<DealResponse> getClubDeals(@Query("club_id") int id);

    /**
     * deal_types is one string parameter sent as given, so several types must already be combined
     * into that single string.
     */
    @GET("/api/v1/deals")
    Observable<DealResponse> getFilteredDeals(@Query("limit") int limit,
                                              @Query("offset") int offset,
                                              @Query("deal_types") String dealTypes,
                                              @Query("latitude") double latitude,
                                              @Query("longitude") double longitude,
                                              @Query("max_distance") int maxDistance,
                                              @Query("max_price") int maxPrice);


    @POST("/api/v1/deals/{deal_id}/saved")
    Observable<Response> saveDeal(@Path("deal_id") int id, @Body DealFavorite dealFavorite);

    @DELETE("/api/v1/deals/{deal_id}/saved")
    Observable<Response> deleteDeal(@Path("deal_id") int id);


    @GET("/api/v1/deals")
    Observable<DealResponse> getAllDeals(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * Unlike the other list calls, this returns a raw Response, so the caller parses the saved
     * deals itself.
     */
    @GET("/api/v1/deals/saved")
    Observable<Response> getAllFavoriteDeals();

}
