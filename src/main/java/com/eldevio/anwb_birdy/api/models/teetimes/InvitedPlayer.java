/*
 * Gson model of an invited player in a tee time request, serialized under name, email_address and
 * phone_number. It has setters only, and any value never set stays null.
 */
package com.eldevio.anwb_birdy.api.models.teetimes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One invited player in a tee time request; guests carry only a name.
 */
public class InvitedPlayer {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email_address")
    @Expose
    public String emailAddress;
    @SerializedName("phone_number")
    @Expose
    public String phoneNumber;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
