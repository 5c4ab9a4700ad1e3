/*
 * Golf pro (lesson book) that Gson parses from id, label, name, email, phone, url, currency,
 * status and timezone, and that passes between components as a Parcelable. header is private with
 * no setter, so it is false on objects from Gson or the public constructor, and only the Parcel
 * constructor can make it true. sortGolfPros orders a list in place with COMPARE_BY_LABEL.
 * writeToParcel and the Parcel constructor handle ten fields in one fixed order, so both must
 * change together; fields of GolfProDbFields are not written.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A golf pro (lesson book). header is not in the JSON; it marks a list header row.
 */
public class GolfPro extends GolfProDbFields implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The JSON key "timezone" maps to timeZone.
     */
    @SerializedName("timezone")
    @Expose
    private String timeZone;
    private boolean header;

    public GolfPro() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * Sorts the given list in place by label and returns that same list.
     */
    public static List<GolfPro> sortGolfPros(List<GolfPro> golfPros) {
        // Sorts the caller's list itself; an unmodifiable list makes Collections.sort throw
        // UnsupportedOperationException.
        Collections.sort(golfPros, COMPARE_BY_LABEL);
        return golfPros;
    }

    public static Comparator<GolfPro> COMPARE_BY_LABEL = new Comparator<GolfPro>() {
        @Override
        public int compare(GolfPro one, GolfPro other) {
            // Lowercases both labels, so "alpha" sorts before "Beta" even though 'B' < 'a' in raw
            // order. A null label throws NullPointerException.
            return one.getLabel().toLowerCase().compareTo(other.getLabel().toLowerCase());
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.url);
        dest.writeString(this.currency);
        dest.writeString(this.status);
        dest.writeString(this.timeZone);
        // Parcel has no boolean writer in this code path, so the flag is stored as byte 1 or 0.
        dest.writeByte(this.header ? (byte) 1 : (byte) 0);
    }

    protected GolfPro(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.url = in.readString();
        this.currency = in.readString();
        this.status = in.readString();
        this.timeZone = in.readString();
        // Any nonzero byte reads back as true.
        this.header = in.readByte() != 0;
    }

    public static final Creator<GolfPro> CREATOR = new Creator<GolfPro>() {
        @Override
        public GolfPro createFromParcel(Parcel source) {
            return new GolfPro(source);
        }

        @Override
        public GolfPro[] newArray(int size) {
            return new GolfPro[size];
        }
    };
}
