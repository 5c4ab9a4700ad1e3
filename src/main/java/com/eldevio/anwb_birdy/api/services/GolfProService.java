/*
 * Retrofit interface with one GET that lists igolf lesson books as a raw Response.
 */
package com.eldevio.anwb_birdy.api.services;

import retrofit.client.Response;
import retrofit.http.GET;

import rx.Observable;

public interface GolfProService {

    @GET("/api/v1/igolf/lesson_books")
    Observable<Response> getAllGolfPros();
}
