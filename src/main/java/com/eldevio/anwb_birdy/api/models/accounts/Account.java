/*
 * Represents one account entry that Gson decodes and that Android components pass around as a
 * Parcelable. The id and userName fields are typed Object, so Gson stores whatever JSON type
 * arrives, and the Parcel writes them with writeValue. That call only handles types Parcel
 * supports. The clubs list starts empty and is filled in place from the Parcel using Club's
 * CREATOR.
 */
package com.eldevio.anwb_birdy.api.models.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eldevio.anwb_birdy.api.models.clubs.Club;

import java.util.ArrayList;
import java.util.List;

public class Account implements Parcelable {

    @Expose
    @SerializedName("id")
    private Object id;
    @Expose
    @SerializedName("active")
    private int active;
    @Expose
    @SerializedName("user_name")
    private Object userName;
    @Expose
    @SerializedName("clubs")
    private List<Club> clubs = new ArrayList<>();
    @Expose
    @SerializedName("identifier")
    private String identifier;
    @Expose
    @SerializedName("datasource")
    private String datasource;
    @Expose
    @SerializedName("type")
    private String type;

    public Account() {

    }

    public Object getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.active);
        dest.writeValue(this.userName);
        // writeTypedList writes the list size and then each Club, and readTypedList in the Parcel
        // constructor must consume it at this same position.
        dest.writeTypedList(clubs);
        dest.writeString(this.identifier);
        dest.writeString(this.datasource);
        dest.writeString(this.type);
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    private Account(Parcel in) {
        this.id = in.readValue(Object.class.getClassLoader());
        this.active = in.readInt();
        this.userName = in.readValue(Object.class.getClassLoader());
        // Fills the existing list instead of assigning a new one, which works because field
        // initialisers run before this constructor body and so clubs is never null here.
        in.readTypedList(clubs, Club.CREATOR);
        this.identifier = in.readString();
        this.datasource = in.readString();
        this.type = in.readString();
    }
}
