/*
 * Retrofit interface that fetches the igolf schedule for one lesson book between a start date and
 * an end date. The dates are passed as caller-formatted strings, and the result is a raw Response.
 */
package com.eldevio.anwb_birdy.api.services;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface LessonService {

    @GET("/api/v1/igolf/schedule")
    Observable<Response> getSchedule(@Query("lesson_book_id") int lesson_book_id, @Query("start_date") String start_date, @Query("end_date") String end_date);
}
