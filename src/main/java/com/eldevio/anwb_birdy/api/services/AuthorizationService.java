/*
 * Retrofit interface for the token exchange. Every call returns the raw Response, so the caller
 * reads the status and body itself.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface AuthorizationService {


    /**
     * Both request_token calls post to the same path. Only the body type differs, LoginBody or
     * FacebookAccessToken, and the converter serializes each.
     */
    @POST("/api/v1/request_token")
    Observable<Response> getRequestToken(@Body LoginBody body);

    @POST("/api/v1/request_token")
    Observable<Response> getRequestTokenFacebook(@Body FacebookAccessToken accessToken);

    /**
     * Takes a TypedInput, so the body is sent as given instead of passing through the converter.
     */
    @POST("/api/v1/access_token")
    Observable<Response> getAccessToken(@Body TypedInput body);

    @POST("/api/register")
    Observable<Response> test(@Body LoginBody body);
}
