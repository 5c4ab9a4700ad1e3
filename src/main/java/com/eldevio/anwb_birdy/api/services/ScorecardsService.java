/*
 * Declares Retrofit endpoints for scorecards, club courses and score calculations, each run when
 * its Observable is subscribed. Several calls come in pairs that hit the same URL: one identifies
 * a single course by course_id and the other a course combination by course_combination_id.
 * Callers therefore pick the method that matches the course kind. Methods typed with the raw
 * Response leave parsing of the body to the caller.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.course.Courses;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.api.models.scorecard.ScorecardResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ScorecardsService {
    /**
     * limit and offset are passed straight through as query values for paging the scorecard list.
     */
    @GET("/api/v1/scorecards")
    Observable<ScorecardResponse> getScorecards(
        @Query("limit") int limit,
        @Query("offset") int offset
    );

    @GET("/api/v1/clubs/{club_id}/courses")
    Observable<Courses> getCourses(
            @Path("club_id") int club_id
    );

    @GET("/api/v1/clubs/{club_id}/course_combinations")
    Observable<Courses> getCombinationCourses(
            @Path("club_id") int club_id
    );

    /**
     * Sends one hole's stroke count together with the course, tee and hole number. The computed
     * result comes back unparsed in the raw Response.
     */
    @GET("/api/v1/scorecards/calculate_score")
    Observable<Response> getScore (
            @Query("course_id") int course_id,
            @Query("course_tee_id") int course_tee_id,
            @Query("hole_nr") int hole_nr,
            @Query("stroke") int stroke
    );

    @GET("/api/v1/scorecards/calculate_score")
    Observable<Response> getScoreCombinationCourse (
            @Query("course_combination_id") int course_combination_id,
            @Query("course_tee_id") int course_tee_id,
            @Query("hole_nr") int hole_nr,
            @Query("stroke") int stroke
    );

    /**
     * The ScoreCard is serialized as the request body, and the reply is returned unparsed.
     */
    @POST("/api/v1/scorecards")
    Observable<Response> setScoreCard(
            @Body ScoreCard scoreCard
    );

    /**
     * Takes the same course and tee keys as getScore but no hole or stroke, so it is requested per
     * tee rather than per hole.
     */
    @GET("/api/v1/scorecards/ahs")
    Observable<Response> getAHS (
            @Query("course_id") int course_id,
            @Query("course_tee_id") int course_tee_id
    );

    @GET("/api/v1/scorecards/ahs")
    Observable<Response> getAHSCombinationCourses (
            @Query("course_combination_id") int course_combination_id,
            @Query("course_tee_id") int course_tee_id
    );

}
