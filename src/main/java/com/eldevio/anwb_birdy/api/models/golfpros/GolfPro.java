/*
 * Carries a single currency string, which Gson fills from the "currency" JSON key, and passes it
 * between Android components as a Parcelable. writeToParcel writes only that string and the Parcel
 * constructor reads only that string. Any field added later must be written and read in the same
 * order in both places.
 */
package com.eldevio.anwb_birdy.api.models.golfpros;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GolfPro implements Parcelable {
    @SerializedName("currency")
    @Expose
    private String currency;

    /**
     * Reads back exactly the one string that writeToParcel writes.
     */
    protected GolfPro(Parcel in) {
        currency = in.readString();
    }

    public static final Creator<GolfPro> CREATOR = new Creator<GolfPro>() {
        @Override
        public GolfPro createFromParcel(Parcel in) {
            return new GolfPro(in);
        }

        @Override
        public GolfPro[] newArray(int size) {
            return new GolfPro[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(currency);
    }
}
