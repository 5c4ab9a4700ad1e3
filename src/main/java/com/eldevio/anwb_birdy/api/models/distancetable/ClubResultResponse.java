/*
 * Distance entry parsed by Gson, one per element of DistanceTableResponse.data, holding swing
 * values and a nested Club. It is Parcelable so a whole table can be passed between Android
 * components; writeToParcel and the parcel constructor must keep the same field order, with the
 * Club written last as a nested Parcelable.
 */
package com.eldevio.anwb_birdy.api.models.distancetable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClubResultResponse implements Parcelable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("full_swing")
    public int fullSwing;

    @Expose
    @SerializedName("three_quarter_swing")
    public int threeQuarterSwing;

    @Expose
    @SerializedName("punch")
    public int punch;

    @Expose
    @SerializedName("club")
    public Club club;

    public int getFullSwing() {
        return fullSwing;
    }

    public int getThreeQuarterSwing() {
        return threeQuarterSwing;
    }

    public int getPunch() {
        return punch;
    }

    public Club getClub() {
        return club;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.fullSwing);
        dest.writeInt(this.threeQuarterSwing);
        dest.writeInt(this.punch);
        // writeParcelable stores the Club's class name before its fields, and a null club is
        // written as a marker that reads back as null.
        dest.writeParcelable(this.club, 0);
    }

    public ClubResultResponse() {
    }

    protected ClubResultResponse(Parcel in) {
        this.id = in.readInt();
        this.fullSwing = in.readInt();
        this.threeQuarterSwing = in.readInt();
        this.punch = in.readInt();
        // Passing Club's class loader lets readParcelable find Club's CREATOR when the default
        // loader cannot.
        this.club = in.readParcelable(Club.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClubResultResponse> CREATOR = new Parcelable.Creator<ClubResultResponse>() {
        @Override
        public ClubResultResponse createFromParcel(Parcel source) {
            return new ClubResultResponse(source);
        }

        @Override
        public ClubResultResponse[] newArray(int size) {
            return new ClubResultResponse[size];
        }
    };
}
