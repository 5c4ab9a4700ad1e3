/*
 * Retrofit interface that lists registrations for activities, competitions and lessons. It has one
 * GET per kind, and each returns a raw Response that the caller parses.
 */
package com.eldevio.anwb_birdy.api.services;

import retrofit.client.Response;
import retrofit.http.GET;

import rx.Observable;

public interface MyEventsService {

    @GET("/api/v1/activities/registrations")
    Observable<Response> getActivityReservations();

    @GET("/api/v1/competitions/registrations")
    Observable<Response> getCompetitionReservations();

    @GET("/api/v1/lessons/registrations")
    Observable<Response> getLessonReservations();

}
