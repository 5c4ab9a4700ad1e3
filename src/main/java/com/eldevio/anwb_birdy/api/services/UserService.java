/*
 * Declares Retrofit endpoints for registration, Facebook sign-in, sign-out, password reset, the
 * profile, linked member accounts and country lists. Each returns an Observable that issues its
 * request when subscribed. Most bodies are model objects serialized by the converter. logout and
 * selectMembership instead take a TypedInput, so the caller supplies an already-encoded body and
 * its MIME type.
 */
package com.eldevio.anwb_birdy.api.services;

import com.eldevio.anwb_birdy.api.models.accounts.AccountResponse;
import com.eldevio.anwb_birdy.api.models.accounts.ConnectAccount;
import com.eldevio.anwb_birdy.api.models.user.Country.Country;
import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;
import com.eldevio.anwb_birdy.api.models.user.ForgotPassword;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.api.models.user.register.RegisterUser;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface UserService {
    @POST("/api/v1/register")
    Observable<Response> registerUser(
            @Body RegisterUser user
    );

    @GET("/api/v1/profile")
    Observable<ProfileResponse> getProfile();

    /**
     * Sends the edited Membership with PUT and expects a Membership back in the response.
     */
    @PUT("/api/v1/profile")
    Observable<Membership> editProfile(
            @Body Membership profileResponse
    );

    @GET("/api/v1/members/accounts")
    Observable<AccountResponse> getAccounts();

    @POST("/api/v1/members/accounts")
    Observable<Response> linkAccount(
            @Body ConnectAccount account
    );

    /**
     * The TypedInput body is sent as-is, without passing through the converter.
     */
    @POST("/api/v1/sign-out")
    Observable<Response> logout(
            @Body TypedInput header
    );

    /**
     * The result is typed as Object, so the caller has to interpret the shape of the reply.
     */
    @POST("/api/v1/sign_in_facebook")
    Observable<Object> facebookLogin(
            @Body FacebookAccessToken facebookAccessToken
    );

    @POST("/api/v1/forgot_password")
    Observable<Response> forgotPassword(
            @Body ForgotPassword forgotPassword

    );

    @POST("/api/v1/select_membership")
    Observable<ProfileResponse> selectMembership(
            @Body TypedInput jsonify
    );

    /**
     * The account id goes into the path, and the outcome is reported only through the raw
     * Response.
     */
    @DELETE("/api/v1/members/accounts/{account_id}")
    Observable<Response> removeAccount(
            @Path("account_id") int account_id
    );

    /**
     * The reply is converted into a list of Country objects.
     */
    @GET("/api/v1/countries")
    Observable<List<Country>> getProfileCountries();

}
