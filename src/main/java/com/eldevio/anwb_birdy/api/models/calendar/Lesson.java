/*
 * Holds one lesson entry from a calendar list, filled by Gson from JSON and Parcelable for passing
 * between screens. Its field set matches the activity entry except that proName takes the place of
 * organizerName and sits at another position in the parcel order. Each class has its own CREATOR,
 * so a parcel written by one is rebuilt only by its own constructor, and writeToParcel and the
 * Parcel constructor must stay in step.
 */
package com.eldevio.anwb_birdy.api.models.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lesson implements Parcelable {

    @SerializedName("club_name")
    @Expose
    private String clubName;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @Expose
    private int joined;
    @SerializedName("price_member")
    @Expose
    private String priceMember;
    /**
     * Object-typed, so the parcel code uses writeValue/readValue instead of a typed call; those
     * handle null and tag the runtime type.
     */
    @SerializedName("club_city")
    @Expose
    private Object clubCity;
    @Expose
    private int id;
    @SerializedName("pro_name")
    @Expose
    private String proName;
    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @SerializedName("participants_count")
    @Expose
    private int participantsCount;
    @Expose
    private String name;
    @SerializedName("price_guest")
    @Expose
    private String priceGuest;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @SerializedName("end_date")
    @Expose
    private String endDate;

    public final static Parcelable.Creator<Lesson> CREATOR = new Creator<Lesson>() {

        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        public Lesson[] newArray(int size) {
            return (new Lesson[size]);
        }

    };

    /**
     * Gson needs this no-argument constructor to instantiate before reflection sets the fields.
     */
    public Lesson() {
    }

    /**
     * Field order here mirrors writeToParcel; proName is read right after id, so moving it on one
     * side only shifts every later value.
     */
    protected Lesson(Parcel in) {
        clubName = in.readString();
        startDate = in.readString();
        joined = in.readInt();
        priceMember = in.readString();
        clubCity = in.readValue(Object.class.getClassLoader());
        id = in.readInt();
        proName = in.readString();
        headerImageUrl = in.readString();
        participantsCount = in.readInt();
        name = in.readString();
        priceGuest = in.readString();
        iconImageUrl = in.readString();
        endDate = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clubName);
        dest.writeString(startDate);
        dest.writeInt(joined);
        dest.writeString(priceMember);
        dest.writeValue(clubCity);
        dest.writeInt(id);
        dest.writeString(proName);
        dest.writeString(headerImageUrl);
        dest.writeInt(participantsCount);
        dest.writeString(name);
        dest.writeString(priceGuest);
        dest.writeString(iconImageUrl);
        dest.writeString(endDate);
    }

}
