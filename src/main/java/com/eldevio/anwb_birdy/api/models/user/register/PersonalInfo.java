/*
 * Registration-only set of four personal details, serialized by Gson under the keys given. It has
 * setters but no getters, so values leave only through serialization, and fields left unset stay
 * null, which Gson omits by default. It shares its simple name with the membership model in the
 * parent package.
 */
package com.eldevio.anwb_birdy.api.models.user.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The personal details sent with a registration.
 */
public class PersonalInfo {
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("language")
    @Expose
    private String language;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
