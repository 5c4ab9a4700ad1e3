/*
 * Carries an email and password as a login request body; Gson serializes both fields, which are
 * marked @Expose.
 */
package com.eldevio.anwb_birdy.api.body;

import com.google.gson.annotations.Expose;

public class LoginBody {

    @Expose
    private String email;
    @Expose
    private String password;

    public LoginBody(String email, String password) {
        this.email = email;
        this.password = password;
    }

}
