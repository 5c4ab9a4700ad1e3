/*
 * Retrofit interface with one GET that returns the About entries from app-pages.json as an
 * Observable list.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.apisettings.About;

import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface AboutService {

    @GET("/app-pages.json")
    Observable<List<About>> getAbout();
}
