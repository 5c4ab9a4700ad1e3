/*
 * Retrofit interface for loading ApiSettings. Its four GETs differ only in path, two accept files
 * and two prod files across two settings families. Each maps the reply into the same ApiSettings
 * type.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;

import retrofit.http.GET;

import rx.Observable;

public interface ApiSettingsService {

    @GET("//settings.example/cfg/partner_accept.json")
    Observable<ApiSettings> getAnwbAcceptApiSettings();

    @GET("//settings.example/cfg/partner_prod.json")
    Observable<ApiSettings> getAnwbApiSettings();

    @GET("//settings.example/cfg/accept.json")
    Observable<ApiSettings> getBirdyAcceptApiSettings();

    @GET("//settings.example/cfg/app_prod.json")
    Observable<ApiSettings> getBirdyApiSettings();
}
