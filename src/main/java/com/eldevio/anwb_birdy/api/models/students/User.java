/*
 * User behind a student entry. Gson fills id and full_name, and the object passes between
 * components as a Parcelable that writes id and then fullName and reads them back in that order.
 */
package com.eldevio.anwb_birdy.api.models.students;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user behind a student entry.
 */
public class User implements Parcelable {
    @Expose
    private int id;
    @SerializedName("full_name")
    @Expose
    private String fullName;

    public String getFullName() {
        return fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.fullName);
    }

    public User() {
    }

    protected User(Parcel in) {
        this.id = in.readInt();
        this.fullName = in.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
