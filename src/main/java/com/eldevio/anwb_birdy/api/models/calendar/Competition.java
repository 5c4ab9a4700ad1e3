/*
 * Holds one competition entry from a calendar list, decoded from JSON by Gson and made Parcelable
 * so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor both walk the
 * same thirteen fields in the same order, which is the only thing tying the written bytes to the
 * rebuilt object. Unlike the activity and lesson entries, it carries a status, a player cap and a
 * course club instead of a club and end date.
 */
package com.eldevio.anwb_birdy.api.models.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Competition implements Parcelable {

    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("max_players")
    @Expose
    private int maxPlayers;
    /**
     * Left as Object, so its JSON value is kept in whatever form Gson produced and is parcelled
     * with writeValue, which writes a type tag that readValue later uses to restore it.
     */
    @SerializedName("course_club_city")
    @Expose
    private Object courseClubCity;
    @SerializedName("price_member")
    @Expose
    private String priceMember;
    @Expose
    private int id;
    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @Expose
    private String status;
    @SerializedName("participants_count")
    @Expose
    private int participantsCount;
    @Expose
    private String name;
    @SerializedName("course_club_name")
    @Expose
    private String courseClubName;
    @SerializedName("price_guest")
    @Expose
    private String priceGuest;
    @Expose
    private int joined;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;

    /**
     * The framework finds this field by name when unparcelling; newArray lets it allocate a typed
     * Competition[] for arrays of entries.
     */
    public final static Parcelable.Creator<Competition> CREATOR = new Creator<Competition>() {

        public Competition createFromParcel(Parcel source) {
            return new Competition(source);
        }

        public Competition[] newArray(int size) {
            return (new Competition[size]);
        }

    };

    public Competition() {
    }

    /**
     * Reads follow writeToParcel exactly; an int read where a string was written, or one field
     * skipped, corrupts every field after it.
     */
    protected Competition(Parcel in) {
        startDate = in.readString();
        maxPlayers = in.readInt();
        courseClubCity = in.readValue(Object.class.getClassLoader());
        priceMember = in.readString();
        id = in.readInt();
        headerImageUrl = in.readString();
        status = in.readString();
        participantsCount = in.readInt();
        name = in.readString();
        courseClubName = in.readString();
        priceGuest = in.readString();
        joined = in.readInt();
        iconImageUrl = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, so every field is written the same way in all cases.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeInt(maxPlayers);
        dest.writeValue(courseClubCity);
        dest.writeString(priceMember);
        dest.writeInt(id);
        dest.writeString(headerImageUrl);
        dest.writeString(status);
        dest.writeInt(participantsCount);
        dest.writeString(name);
        dest.writeString(courseClubName);
        dest.writeString(priceGuest);
        dest.writeInt(joined);
        dest.writeString(iconImageUrl);
    }

}
