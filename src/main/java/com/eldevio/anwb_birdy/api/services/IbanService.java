/*
 * Retrofit interface that posts one form field, account_number, to the iban endpoint and returns
 * the raw Response.
 */
package com.eldevio.anwb_birdy.api.services;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface IbanService {

    /**
     * FormUrlEncoded makes the body the form-encoded pair account_number=value instead of a
     * converter-serialized object.
     */
    @FormUrlEncoded
    @POST("/api/v1/iban")
    Observable<Response> iban(@Field("account_number") String account_number);
}
