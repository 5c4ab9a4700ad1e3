/*
 * Declares Retrofit endpoints for lesson-book schedules, appointments and bookings. Each returns
 * an RxJava Observable that runs its HTTP request when subscribed. getSchedulePerDay and
 * getSchedule send the same query parameters to the same URL and differ only in result type: the
 * raw Response, or an Object built by the configured converter. makeBooking and
 * makeBookingWithAppointment both POST to the bookings path and differ only in the body type they
 * serialize.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.schedule.AppointmentBooking;
import com.eldevio.anwb_birdy.api.models.schedule.Booking;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.AppointmentInfo;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ScheduleService {
    /**
     * start_date and end_date are sent exactly as the caller formats them, since nothing here
     * parses or validates them. schedule_per_day travels as a plain integer query value.
     */
    @GET("/api/v1/igolf/schedule")
    Observable<Response> getSchedulePerDay(
            @Query("lesson_book_id") int lesson_book_id,
            @Query("start_date") String start_date,
            @Query("end_date") String end_date,
            @Query("schedule_per_day") int schedule_per_day
    );

    @GET("/api/v1/igolf/schedule")
    Observable<Object> getSchedule(
            @Query("lesson_book_id") int lesson_book_id,
            @Query("start_date") String start_date,
            @Query("end_date") String end_date,
            @Query("schedule_per_day") int schedule_per_day
    );

    /**
     * Both ids are substituted into the path, so an appointment is always addressed inside its
     * lesson book rather than by its own id alone.
     */
    @GET("/api/v1/igolf/lesson_books/{lesson_book_id}/appointments/{appointment_id}")
    Observable<AppointmentInfo> getAppointmentById(
            @Path("lesson_book_id") int lesson_book_id,
            @Path("appointment_id") int appointment_id
    );

    /**
     * Only the appointment id is needed here, with no lesson book in the path.
     */
    @GET("/api/v1/igolf/appointments/{appointment_id}/booking")
    Observable<BookingResponse> getBookingByAppointmentId(
            @Path("appointment_id") int appointment_id
    );

    @POST("/api/v1/igolf/bookings")
    Observable<BookingResponse> makeBooking(
            @Body Booking booking
    );

    @POST("/api/v1/igolf/bookings")
    Observable<BookingResponse> makeBookingWithAppointment(
            @Body AppointmentBooking appointmentBooking
    );
}
