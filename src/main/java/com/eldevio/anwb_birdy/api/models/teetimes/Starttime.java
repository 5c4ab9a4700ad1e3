/*
 * Describes one bookable start time from the tee-time JSON, with its fees, prices and currency. It
 * also has local fields that mark it as a list header or tie it to a course and club. As a
 * Parcelable, it writes all sixteen fields in one fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.eldevio.anwb_birdy.api.models.teetimes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Starttime implements Parcelable {

    @SerializedName("transaction_fee")
    @Expose
    public int transactionFee;
    @SerializedName("cc_charge")
    @Expose
    public int ccCharge;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("cc_required")
    @Expose
    public int ccRequired;
    /**
     * Prices are kept as the strings the JSON gives, not parsed into numbers, while the fee and
     * charge fields above are ints.
     */
    @SerializedName("invited_player_price")
    @Expose
    public String invitedPlayerPrice;
    @SerializedName("player_price")
    @Expose
    public String playerPrice;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName("color")
    @Expose
    public String color;
    /**
     * Typed as Object so any JSON value fits. In the parcel, these two fields go through
     * writeValue and readValue, which store a type tag with the value, so they can only hold types
     * that Parcel.writeValue supports.
     */
    @SerializedName("discount_invited_player_price")
    @Expose
    public Object discountInvitedPlayerPrice;
    @SerializedName("discount_player_price")
    @Expose
    public Object discountPlayerPrice;
    @SerializedName("currency")
    @Expose
    public String currency;
    /**
     * These fields have no Gson annotations and are set through the setters below. clubId has a
     * setter but no getter.
     */
    private boolean header;
    private String headerString;
    private int courseId;
    private String courseName;
    private int clubId;

    public int getTransactionFee() {
        return transactionFee;
    }

    public String getInvitedPlayerPrice() {
        return invitedPlayerPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTime() {
        return time;
    }

    public String getPlayerPrice() {
        return playerPrice;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getHeaderString() {
        return headerString;
    }

    public void setHeaderString(String headerString) {
        this.headerString = headerString;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor. Adding or moving a field on one side only
        // would shift every later field on read.
        dest.writeInt(this.transactionFee);
        dest.writeInt(this.ccCharge);
        dest.writeString(this.type);
        dest.writeInt(this.ccRequired);
        dest.writeString(this.invitedPlayerPrice);
        dest.writeString(this.playerPrice);
        dest.writeString(this.time);
        dest.writeString(this.color);
        // writeValue records the type before the value, so null is accepted here and reads back as
        // null.
        dest.writeValue(this.discountInvitedPlayerPrice);
        dest.writeValue(this.discountPlayerPrice);
        dest.writeString(this.currency);
        dest.writeByte(this.header ? (byte) 1 : (byte) 0);
        dest.writeString(this.headerString);
        dest.writeInt(this.courseId);
        dest.writeString(this.courseName);
        dest.writeInt(this.clubId);
    }

    public Starttime() {
    }

    /**
     * Each read consumes exactly what the matching write produced; header comes back true for any
     * non-zero byte.
     */
    protected Starttime(Parcel in) {
        this.transactionFee = in.readInt();
        this.ccCharge = in.readInt();
        this.type = in.readString();
        this.ccRequired = in.readInt();
        this.invitedPlayerPrice = in.readString();
        this.playerPrice = in.readString();
        this.time = in.readString();
        this.color = in.readString();
        this.discountInvitedPlayerPrice = in.readValue(Object.class.getClassLoader());
        this.discountPlayerPrice = in.readValue(Object.class.getClassLoader());
        this.currency = in.readString();
        this.header = in.readByte() != 0;
        this.headerString = in.readString();
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.clubId = in.readInt();
    }

    public static final Parcelable.Creator<Starttime> CREATOR = new Parcelable.Creator<Starttime>() {
        @Override
        public Starttime createFromParcel(Parcel source) {
            return new Starttime(source);
        }

        @Override
        public Starttime[] newArray(int size) {
            return new Starttime[size];
        }
    };
}
