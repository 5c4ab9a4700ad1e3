package com.eldevio.anwb_birdy.api.models.apisettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Facebook implements Parcelable {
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

    public Facebook() {
    }

    /**
     * Null strings survive the round trip, because readString returns null for a null writeString.
     */
    protected Facebook(Parcel in) {
        this.NL = in.readString();
        this.EN = in.readString();
        this.FR = in.readString();
        this.ES = in.readString();
    }

    public static final Parcelable.Creator<Facebook> CREATOR = new Parcelable.Creator<Facebook>() {
        @Override
        public Facebook createFromParcel(Parcel source) {
            return new Facebook(source);
        }

        @Override
        public Facebook[] newArray(int size) {
            return new Facebook[size];
        }
    };
}
