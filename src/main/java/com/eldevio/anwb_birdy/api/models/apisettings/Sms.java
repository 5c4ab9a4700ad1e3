package com.eldevio.anwb_birdy.api.models.apisettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Sms implements Parcelable {
    @Expose
    private String NL;
    @Expose
    private String EN;
    @Expose
    private String FR;
    @Expose
    private String ES;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four strings in fixed order NL, EN, FR, ES; the constructor below must read them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.NL);
        dest.writeString(this.EN);
        dest.writeString(this.FR);
        dest.writeString(this.ES);
    }

    public Sms() {
    }

    /**
     * Null strings survive the round trip, because readString returns null for a null writeString.
     */
    protected Sms(Parcel in) {
        this.NL = in.readString();
        this.EN = in.readString();
        this.FR = in.readString();
        this.ES = in.readString();
    }

    public static final Parcelable.Creator<Sms> CREATOR = new Parcelable.Creator<Sms>() {
        @Override
        public Sms createFromParcel(Parcel source) {
            return new Sms(source);
        }

        @Override
        public Sms[] newArray(int size) {
            return new Sms[size];
        }
    };
}
