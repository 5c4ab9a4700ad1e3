/*
 * Retrofit interface for bookings. Seven of its methods hit the same app_bookings path and differ
 * only in which of period, sort, event_types, limit and offset they send. The two getEvents
 * overloads and the two getEventsPeriodPaginator overloads are told apart by argument count.
 * Fetching and deleting a single booking use the igolf bookings paths.
 */
package com.eldevio.anwb_birdy.api.services;

import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface EventService {

    @GET("/api/v1/app_bookings")
    Observable<Response> getEvents(@Query("period") String period);

    @GET("/api/v1/app_bookings")
    Observable<Response> getEvents(@Query("period") String period, @Query("sort") String sort);

    @GET("/api/v1/app_bookings")
    Observable<Response> getEventsByTypeAndPeriod(@Query("event_types") String event_types, @Query("period") String period);

    @GET("/api/v1/app_bookings")
    Observable<Response> getEventsWithAllParamethers(@Query("period") String period, @Query("event_types") String event_types, @Query("limit") int limit, @Query("offset") int offset);

    @GET("/api/v1/app_bookings")
    Observable<Response> getEventsPeriodPaginator(@Query("period") String period, @Query("limit") int limit, @Query("offset") int offset);

    @GET("/api/v1/app_bookings")
    Observable<Response> getEventsPeriodPaginator(@Query("period") String period, @Query("limit") int limit, @Query("offset") int offset, @Query("sort") String sort);

    @GET("/api/v1/app_bookings")
    Observable<Object> getMyEvents();

    @GET("/api/v1/igolf/bookings/{id}")
    Observable<Response> getEventById(@Path("id") int id);

    /**
     * Deletion needs both the lesson book id and the booking id in the path.
     */
    @DELETE("/api/v1/igolf/lesson_books/{lesson_book_id}/bookings/{booking_id}")
    Observable<Response> deleteBooking(@Path("lesson_book_id") int lesoon_book_id, @Path("booking_id") int booking_id);

}
