/*
 * Declares Retrofit calls for listing, fetching and requesting reservations and for reading a
 * country list under the clubs path. Each call runs when its Observable is subscribed.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.reservation.ReservationInfo;
import com.eldevio.anwb_birdy.api.models.teetimes.RequestTeeTime;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface TeeTimeService {

    @GET("/api/v1/reservations")
    public Observable<Response> getAllReservations();

    @GET("/api/v1/reservations/{reservation_id}")
    public Observable<ReservationInfo> getReservationById(
        @Path("reservation_id") int reservation_id
    );

    /**
     * The RequestTeeTime object is serialized as the POST body, and the reply comes back as an
     * unparsed Response.
     */
    @POST("/api/v1/reservations")
    Observable<Response> requestTeeTime(
        @Body RequestTeeTime TeetimeRequest
    );

    @GET("/api/v1/clubs/countries")
    Observable<Response> getFilterCountries() ;
}
