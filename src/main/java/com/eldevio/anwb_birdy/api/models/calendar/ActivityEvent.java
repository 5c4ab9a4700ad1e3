/*
 * Holds one activity entry from a calendar list, filled from JSON by Gson through the
 * @SerializedName keys and passed between Android components as a Parcelable. writeToParcel
 * flattens the thirteen fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, so the two methods together define one wire format. CREATOR is the hook the
 * framework calls to rebuild an instance on the receiving side.
 */
package com.eldevio.anwb_birdy.api.models.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityEvent implements Parcelable {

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
     * Typed as Object, so Gson stores whatever value shape the JSON holds here, and the parcel
     * code carries it with writeValue/readValue, which tag the type and also accept null.
     */
    @SerializedName("club_city")
    @Expose
    private Object clubCity;
    @Expose
    private int id;
    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @SerializedName("organizer_name")
    @Expose
    private String organizerName;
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

    public final static Parcelable.Creator<ActivityEvent> CREATOR = new Creator<ActivityEvent>() {

        public ActivityEvent createFromParcel(Parcel source) {
            return new ActivityEvent(source);
        }

        public ActivityEvent[] newArray(int size) {
            return (new ActivityEvent[size]);
        }

    };

    /**
     * The empty constructor lets Gson create the object before it sets fields by reflection.
     */
    public ActivityEvent() {
    }

    /**
     * Each read must match writeToParcel one for one in order and type; moving or adding a field
     * on one side only shifts every later read, e.g. swapping startDate and joined would read a
     * string slot as an int.
     */
    protected ActivityEvent(Parcel in) {
        clubName = in.readString();
        startDate = in.readString();
        joined = in.readInt();
        priceMember = in.readString();
        clubCity = in.readValue(Object.class.getClassLoader());
        id = in.readInt();
        headerImageUrl = in.readString();
        organizerName = in.readString();
        participantsCount = in.readInt();
        name = in.readString();
        priceGuest = in.readString();
        iconImageUrl = in.readString();
        endDate = in.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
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
        dest.writeString(headerImageUrl);
        dest.writeString(organizerName);
        dest.writeInt(participantsCount);
        dest.writeString(name);
        dest.writeString(priceGuest);
        dest.writeString(iconImageUrl);
        dest.writeString(endDate);
    }

}
