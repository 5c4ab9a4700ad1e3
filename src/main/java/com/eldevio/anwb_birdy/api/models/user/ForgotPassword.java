/*
 * Carries one email address, set through its setter and serialized by Gson under the key "email".
 */
package com.eldevio.anwb_birdy.api.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPassword {
    @SerializedName("email")
    @Expose
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
