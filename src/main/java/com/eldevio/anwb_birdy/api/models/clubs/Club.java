/*
 * Holds one club as decoded from JSON by Gson and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in the same order, and
 * CREATOR is what Android calls to rebuild the object. The static comparator and containsClubName
 * support sorting and filtering lists of clubs by name. getClubType turns the free-form type
 * string into a number from 1 to 4.
 */
package com.eldevio.anwb_birdy.api.models.clubs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class Club implements Parcelable {

    // Compares clubs by name, ignoring case
    public static Comparator<Club> COMPARE_BY_NAME = new Comparator<Club>() {

        @Override
        public int compare(Club one, Club other) {
            // A null name counts as an empty string, so clubs without a name sort before every
            // named club instead of throwing.
            String oneName = one.getName() == null ? "" : one.getName();
            String otherName = other.getName() == null ? "" : other.getName();
            // Both names are lowercased before the ordinary String comparison, so "alpha" and
            // "Alpha" compare equal and "Birdy" sorts after "alpha".
            return oneName.toLowerCase().compareTo(otherName.toLowerCase());
        }
    };


    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @Expose
    private String distance;
    @Expose
    private int favorited;
    @Expose
    private String type;
    @Expose
    private int id;
    @Expose
    private String longitude;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @Expose
    private String latitude;
    @Expose
    private String country;
    @Expose
    private String city;
    @Expose
    private String name;

    /**
     * No JSON key feeds these two fields and only the Parcel constructor sets them in this class;
     * they still travel in the parcel, so they survive a round trip.
     */
    private boolean isHeader;
    private String header;

    /**
     *
     * @return
     * The club type
     */
    public int getClubType() {
        // The type is matched case-insensitively: teetimes gives 1, request_only 2, deals_only 3,
        // and normal, null or any unknown value 4; for example "TeeTimes" gives 1 and "golf" gives
        // 4.
        if(type == null) {
            return 4;
        }
        else if(type.equalsIgnoreCase("teetimes")) {
            return 1;
        }
        else if(type.equalsIgnoreCase("request_only")) {
            return 2;
        }
        else if(type.equalsIgnoreCase("deals_only")) {
            return 3;
        }
        else if(type.equalsIgnoreCase("normal")) {
            return 4;
        }

        return 4;
    }

    public String getDistance() {
        return distance;
    }

    public int getFavorited() {
        return favorited;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIconImageUrl() {
        // Never returns null; a missing icon comes back as "", so callers can use the result
        // without a null check.
        return iconImageUrl == null ? "" : iconImageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Parses the raw string, so "52.37" gives 52.37, while text that is not a number throws
     * NumberFormatException and a null value throws NullPointerException.
     */
    public double getLatitudeDouble() throws NumberFormatException {
        return Double.parseDouble(latitude);
    }

    public double getLongitudeDouble() throws NumberFormatException {
        return Double.parseDouble(longitude);
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public boolean containsClubName(String searchTerm) {
        // searchTerm must not be null; the match is a case-insensitive substring test, so "golf"
        // matches a club named "De Golfclub", and a club with no name never matches.
        String actualSearchTerm = searchTerm.toLowerCase();
        return (getName() != null && getName().toLowerCase().contains(actualSearchTerm));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this write order must match the read order in
        // Club(Parcel) exactly; a new field has to go in at the same position on both sides.
        dest.writeString(this.headerImageUrl);
        dest.writeString(this.distance);
        dest.writeInt(this.favorited);
        dest.writeString(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.longitude);
        dest.writeString(this.iconImageUrl);
        dest.writeString(this.latitude);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.name);
        // The boolean is stored as one byte, 1 for true and 0 for false, and read back with any
        // nonzero byte meaning true.
        dest.writeByte(isHeader ? (byte) 1 : (byte) 0);
        dest.writeString(this.header);
    }

    public Club() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; CREATOR calls this.
     */
    protected Club(Parcel in) {
        this.headerImageUrl = in.readString();
        this.distance = in.readString();
        this.favorited = in.readInt();
        this.type = in.readString();
        this.id = in.readInt();
        this.longitude = in.readString();
        this.iconImageUrl = in.readString();
        this.latitude = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.name = in.readString();
        this.isHeader = in.readByte() != 0;
        this.header = in.readString();
    }

    /**
     * Android uses this creator to rebuild Club objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Club> CREATOR = new Parcelable.Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel source) {
            return new Club(source);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };
}
