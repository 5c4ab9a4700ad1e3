/*
 * Club entry with an id, a name and a numeric type, read from JSON by Gson and passed between
 * Android components as a Parcelable. The parcel constructor reads fields in the order
 * writeToParcel writes them, and equals and hashCode both cover all three fields.
 */
package com.eldevio.anwb_birdy.api.models.distancetable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Club implements Parcelable {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("club")
    public String club;

    @Expose
    @SerializedName("type")
    public double type;

    public int getId() {
        return id;
    }

    public String getClub() {
        return club;
    }

    public double getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.club);
        dest.writeDouble(this.type);
    }

    public Club() {
    }

    /**
     * Reads id, club and type in the exact order writeToParcel wrote them; reordering either side
     * would shift values into the wrong fields.
     */
    protected Club(Parcel in) {
        this.id = in.readInt();
        this.club = in.readString();
        this.type = in.readDouble();
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Club club1 = (Club) o;

        if (id != club1.id) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // bit-level comparison that hashCode uses.
        if (Double.compare(club1.type, type) != 0) return false;
        return club != null ? club.equals(club1.club) : club1.club == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id;
        result = 31 * result + (club != null ? club.hashCode() : 0);
        // Folds the 64-bit pattern of type into an int by XOR of its two halves. Example: id 1,
        // club null and type 0.0 give 31, then 961.
        temp = Double.doubleToLongBits(type);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
