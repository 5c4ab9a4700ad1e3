/*
 * One tee of a course as decoded by Gson, with its raw and translated name and gender, two ids and
 * two ratings, and parcelled so that it can travel inside Course. The course rating and slope
 * rating stay strings exactly as received. Only gender, name and id have getters here.
 */
package com.eldevio.anwb_birdy.api.models.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseTee implements Parcelable{

    @Expose
    private String gender;
    @Expose
    private String name;
    @SerializedName("gender_translated")
    @Expose
    private String genderTranslated;
    @Expose
    private int id;
    @SerializedName("name_translated")
    @Expose
    private String nameTranslated;
    /**
     * The ratings are kept as raw JSON strings, and nothing in this class parses them, so any
     * numeric use has to convert them first.
     */
    @SerializedName("course_rating")
    @Expose
    private String courseRating;
    /**
     * id and teeId are separate values that come from the separate JSON keys id and tee_id.
     */
    @SerializedName("tee_id")
    @Expose
    private int teeId;
    @SerializedName("slope_rating")
    @Expose
    private String slopeRating;

    /**
     *
     * @return
     * The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return
     * The id
     */
    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order gender, name, genderTranslated, id, nameTranslated, courseRating, teeId,
        // slopeRating must match CourseTee(Parcel) exactly; because strings and ints are mixed, a
        // misordering makes reads land on data of the wrong kind.
        dest.writeString(this.gender);
        dest.writeString(this.name);
        dest.writeString(this.genderTranslated);
        dest.writeInt(this.id);
        dest.writeString(this.nameTranslated);
        dest.writeString(this.courseRating);
        dest.writeInt(this.teeId);
        dest.writeString(this.slopeRating);
    }

    public CourseTee() {
    }

    protected CourseTee(Parcel in) {
        this.gender = in.readString();
        this.name = in.readString();
        this.genderTranslated = in.readString();
        this.id = in.readInt();
        this.nameTranslated = in.readString();
        this.courseRating = in.readString();
        this.teeId = in.readInt();
        this.slopeRating = in.readString();
    }

    public static final Parcelable.Creator<CourseTee> CREATOR = new Parcelable.Creator<CourseTee>() {
        @Override
        public CourseTee createFromParcel(Parcel source) {
            return new CourseTee(source);
        }

        @Override
        public CourseTee[] newArray(int size) {
            return new CourseTee[size];
        }
    };
}
