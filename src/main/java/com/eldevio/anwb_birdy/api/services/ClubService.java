/*
 * Retrofit interface for clubs, split into public endpoints under clubs_public and private ones
 * under clubs, plus favorites and tee times. Club lists come back as ClubResponse, single clubs as
 * ClubInfo, and a club's tee times as Club.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.clubs.ClubFavorite;
import com.eldevio.anwb_birdy.api.models.clubs.ClubInfo;
import com.eldevio.anwb_birdy.api.models.clubs.ClubResponse;
import com.eldevio.anwb_birdy.api.models.teetimes.Club;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ClubService {

    // Clubs Public

    @GET("/api/v1/clubs_public/{club_id}")
    Observable<ClubInfo> getClubById(@Path("club_id") int id);

    /**
     * Same path as getClubs, but this variant sends no query parameters, while getClubs adds sort
     * and coordinates.
     */
    @GET("/api/v1/clubs_public")
    Observable<ClubResponse> getPublicClubs();

    @GET("/api/v1/clubs_public")
    Observable<ClubResponse> getClubs(@Query("sort") String sort, @Query("latitude") double latitude, @Query("longitude") double longitude);

    // Clubs Private

    @GET("/api/v1/clubs/{club_id}")
    Observable<ClubInfo> getPrivateClubById(@Path("club_id") int id);

    @GET("/api/v1/clubs")
    Observable<ClubResponse> getPrivateClubs(@Query("sort") String sort, @Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * Every filter is sent as a query parameter. The int and double values are primitives, so they
     * are always present: holes 18 and players 2 add holes=18 and players=2. A null sort, country
     * or date string is left out.
     */
    @GET("/api/v1/clubs/teetimes")
    Observable<ClubResponse> getFilteredClubs(@Query("sort") String sort,
                                              @Query("country") String country,
                                              @Query("date") String date,
                                              @Query("holes") int holes,
                                              @Query("latitude") double latitude,
                                              @Query("longitude") double longitude,
                                              @Query("max_distance") int maxDistance,
                                              @Query("max_price") int maxPrice,
                                              @Query("players") int players);

    /**
     * Save and delete share the saved path for a club and differ only in HTTP method; save also
     * posts a ClubFavorite body.
     */
    @POST("/api/v1/clubs/{club_id}/saved")
    Observable<Response> saveClubToFavorite(@Path("club_id") int id, @Body ClubFavorite clubFavorite);

    @DELETE("/api/v1/clubs/{club_id}/saved")
    Observable<Response> deleteClubFromFavorite(@Path("club_id") int id);

    /**
     * Query names differ from the Java parameter names: hole is sent as holes and price as
     * max_price.
     */
    @GET("/api/v1/clubs/{club_id}/teetimes")
    Observable<Club> getTeeTimeClub(@Path("club_id") int id,
                                    @Query("date") String date,
                                    @Query("holes") int hole,
                                    @Query("players") int players,
                                    @Query("max_price") int price);

}
