/*
 * Player invited to a reservation. Gson reads and writes it under name, email and phone_number,
 * and it passes between screens as a Parcelable. The three strings are written in one order (name,
 * email, phone number) and must be read back in that order, so both parcel methods change
 * together.
 */
package com.eldevio.anwb_birdy.api.models.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A player invited to a reservation, as shown and edited in the reservation screens.
 */
public class InvitedPlayer implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The JSON key "phone_number" maps to this field.
     */
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    /**
     * The no-arg constructor serves Gson and building a player by hand through the setters.
     */
    public InvitedPlayer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
    }

    /**
     * Reads the three strings in write order; a null written with writeString comes back as null.
     */
    protected InvitedPlayer(Parcel in) {
        this.name = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
    }

    public static final Creator<InvitedPlayer> CREATOR = new Creator<InvitedPlayer>() {
        @Override
        public InvitedPlayer createFromParcel(Parcel source) {
            return new InvitedPlayer(source);
        }

        @Override
        public InvitedPlayer[] newArray(int size) {
            return new InvitedPlayer[size];
        }
    };
}
