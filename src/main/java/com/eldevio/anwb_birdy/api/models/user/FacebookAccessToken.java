/*
 * Carries one access token, set through its setter, which Gson serializes under the JSON key
 * "token".
 */
package com.eldevio.anwb_birdy.api.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookAccessToken {
    @SerializedName("token")
    @Expose
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
