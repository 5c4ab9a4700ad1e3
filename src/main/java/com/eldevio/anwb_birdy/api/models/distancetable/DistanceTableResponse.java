/*
 * One distance table parsed by Gson: date, location, remarks, creation time, owner and lesson book
 * ids, plus a list of ClubResultResponse entries. As a Parcelable it can be passed between Android
 * components whole, each entry and its Club written through their own writeToParcel. createdOn and
 * userId have no getters but still travel through the parcel.
 */
package com.eldevio.anwb_birdy.api.models.distancetable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DistanceTableResponse implements Parcelable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("location")
    public String location;

    /**
     * The JSON key remarks is mapped to the field comments, which getComments returns.
     */
    @Expose
    @SerializedName("remarks")
    public String comments;

    @Expose
    @SerializedName("created_on")
    public String createdOn;

    @Expose
    @SerializedName("user_id")
    public int userId;

    @Expose
    @SerializedName("lesson_book_id")
    public int lessonBookId;

    @Expose
    @SerializedName("data")
    public List<ClubResultResponse> data = new ArrayList<>();

    public DistanceTableResponse() {
    }

    /**
     * Field order here must match writeToParcel exactly, since a Parcel stores values by position,
     * not by name.
     */
    protected DistanceTableResponse(Parcel in) {
        this.id = in.readInt();
        this.date = in.readString();
        this.location = in.readString();
        this.comments = in.readString();
        this.createdOn = in.readString();
        this.userId = in.readInt();
        this.lessonBookId = in.readInt();
        // createTypedArrayList rebuilds each entry through ClubResultResponse.CREATOR; a list
        // written as null comes back as null rather than empty.
        this.data = in.createTypedArrayList(ClubResultResponse.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getComments() {
        return comments;
    }

    public int getLessonBookId() {
        return lessonBookId;
    }

    public List<ClubResultResponse> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeString(this.location);
        dest.writeString(this.comments);
        dest.writeString(this.createdOn);
        dest.writeInt(this.userId);
        dest.writeInt(this.lessonBookId);
        // writeTypedList writes the size and then each entry without a class name, which is why
        // the reader must supply the CREATOR.
        dest.writeTypedList(this.data);
    }

    public static final Parcelable.Creator<DistanceTableResponse> CREATOR = new Parcelable.Creator<DistanceTableResponse>() {
        @Override
        public DistanceTableResponse createFromParcel(Parcel source) {
            return new DistanceTableResponse(source);
        }

        @Override
        public DistanceTableResponse[] newArray(int size) {
            return new DistanceTableResponse[size];
        }
    };
}
