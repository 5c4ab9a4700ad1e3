/*
 * Retrofit interface for three event kinds: activities, competitions and lessons. Each kind has
 * the same four calls: a paged list, a detail fetch by id, a registration POST and a leave DELETE.
 * Register and leave share one path per kind and differ only in HTTP method. Lists, registrations,
 * leaves and getCalendar return a raw Response, while the detail calls map to typed models.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;
import com.eldevio.anwb_birdy.api.models.calendar.register.ActivityEventRegister;
import com.eldevio.anwb_birdy.api.models.calendar.register.CompetitionRegister;
import com.eldevio.anwb_birdy.api.models.calendar.register.LessonRegister;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface CalendarService {

    /**
     * limit and offset are primitive ints, so both are always sent. For example, limit 20 with
     * offset 40 skips the first forty entries and asks for the next twenty.
     */
    @GET("/api/v1/activities")
    Observable<Response> getActivities(@Query("limit") int limit, @Query("offset") int offset);

    @GET("/api/v1/activities/{event_id}")
    Observable<ActivityDetail> getActivityById(@Path("event_id") int id);

    /**
     * The id fills the event_id placeholder, so id 7 gives /api/v1/activities/7/registrations. The
     * converter serializes the body.
     */
    @POST("/api/v1/activities/{event_id}/registrations")
    Observable<Response> registerForActivity(@Body ActivityEventRegister eventRegister, @Path("event_id") int id);

    @DELETE("/api/v1/activities/{event_id}/registrations")
    Observable<Response> leaveActivity(@Path("event_id") int id);

    @GET("/api/v1/calendar")
    Observable<Response> getCalendar();

    @GET("/api/v1/competitions/{event_id}")
    Observable<CompetitionDetail> getCompetitionById(@Path("event_id") int id);

    @GET("/api/v1/competitions")
    Observable<Response> getCompetitions(@Query("limit") int limit, @Query("offset") int offset);

    @POST("/api/v1/competitions/{event_id}/registrations")
    Observable<Response> registerForCompetition(@Body CompetitionRegister competitionRegister, @Path("event_id") int id);

    @DELETE("/api/v1/competitions/{event_id}/registrations")
    Observable<Response> leaveCompetition(@Path("event_id") int id);

    @GET("/api/v1/lessons")
    Observable<Response> getLessons(@Query("limit") int limit, @Query("offset") int offset);

    @GET("/api/v1/lessons/{event_id}")
    Observable<LessonDetail> getLessonById(@Path("event_id") int id);

    @POST("/api/v1/lessons/{event_id}/registrations")
    Observable<Response> registerForLesson(@Body LessonRegister lessonRegister, @Path("event_id") int id);

    @DELETE("/api/v1/lessons/{event_id}/registrations")
    Observable<Response> leaveLesson(@Path("event_id") int id);
}
