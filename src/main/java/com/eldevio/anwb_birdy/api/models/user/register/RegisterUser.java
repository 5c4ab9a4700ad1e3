/*
 * Request body for a new registration: Gson writes the password, its confirmation and the nested
 * details under "personal_info". The setters only store their values, and this class does not
 * compare the two passwords.
 */
package com.eldevio.anwb_birdy.api.models.user.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of a new registration.
 */
public class RegisterUser {
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("password_confirm")
    @Expose
    private String passwordConfirm;
    /**
     * This is the four-field register PersonalInfo from this package, not the membership model.
     */
    @SerializedName("personal_info")
    @Expose
    private PersonalInfo personalInfo;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }
}
