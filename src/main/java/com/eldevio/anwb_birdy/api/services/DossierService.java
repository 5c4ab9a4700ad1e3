/*
 * Retrofit interface for dossier items, lesson types, distance tables and golf clubs. Listing
 * calls and uploads return a raw Response. Saving a dossier item and creating, reading or updating
 * a distance table map to typed models. A single distance table is addressed by both a
 * lesson_book_id and a table id in the path.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.distancetable.Clubs;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTable;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface DossierService {

    @GET("/api/v1/igolf/distance_tables")
    Observable<Response> getAllDistanceTables();

    /**
     * Each map entry becomes its own query parameter, with the key as name and the Boolean as true
     * or false. For example, {taggable: true} with offset 20 adds taggable=true and offset=20.
     */
    @GET("/api/v1/igolf/dossier_items")
    Observable<Response> getAllDossiers(@QueryMap Map<String, Boolean> taggable, @Query("offset") int offset);

    @GET("/api/v1/igolf/dossier_items")
    Observable<Response> getDossierByPro(@Query("lesson_book_id") int id, @QueryMap Map<String, Boolean> lesson, @Query("offset") int offset);

    @GET("/api/v1/igolf/lesson_types")
    Observable<Response> getLessontypes(@Query("lesson_book_id") int id, @Query("allowed_for") String allowed_for);

    /**
     * Multipart POST with a single part named file that holds the TypedFile's bytes and mime type.
     */
    @Multipart
    @POST("/api/v1/file_upload")
    Observable<Response> uploadFileDossier(@Part("file")TypedFile file);

    @POST("/api/v1/igolf/dossier_items")
    Observable<Dossier> saveItemDossier(@Body Dossier dossier);

    @POST("/api/v1/igolf/distance_tables")
    Observable<DistanceTableResponse> postDistanceTable(@Body DistanceTable distanceTable);

    @GET("/api/v1/igolf/lesson_books/{lesson_book_id}/distance_tables/{id}")
    Observable<DistanceTableResponse> getDistanceTable(@Path("lesson_book_id") int lesson_book_id, @Path("id") int id);

    @DELETE("/api/v1/igolf/lesson_books/{lesson_book_id}/distance_tables/{id}")
    Observable<Response> deleteDistanceTable(@Path("lesson_book_id") int lesson_book_id, @Path("id") int id);

    /**
     * Sends the table to the given pair of ids and maps the reply to DistanceTable, not to
     * DistanceTableResponse as the POST and GET do.
     */
    @PUT("/api/v1/igolf/lesson_books/{lesson_book_id}/distance_tables/{id}")
    Observable<DistanceTable> updateDistanceTable(@Path("lesson_book_id") int lesson_book_id, @Path("id") int id, @Body DistanceTable distanceTable);

    @GET("/api/v1/igolf/golf_clubs")
    Observable<Clubs> getClubs();

}
