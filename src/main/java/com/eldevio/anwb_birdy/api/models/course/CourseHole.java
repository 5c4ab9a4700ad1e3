/*
 * One hole of a course with its par, hole number and stroke index, decoded by Gson and parcelled
 * as three ints.
 */
package com.eldevio.anwb_birdy.api.models.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseHole implements Parcelable{

    @Expose
    private int par;
    @SerializedName("hole_nr")
    @Expose
    private int holeNr;
    @SerializedName("stroke_index")
    @Expose
    private int strokeIndex;

    /**
     *
     * @return
     * The par
     */
    public int getPar() {
        return par;
    }

    public int getHoleNr() {
        return holeNr;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints carry no labels, so CourseHole(Parcel) must read par, hole number and stroke
        // index in this same order; swapping two lines on only one side would silently swap the
        // values.
        dest.writeInt(this.par);
        dest.writeInt(this.holeNr);
        dest.writeInt(this.strokeIndex);
    }

    public CourseHole() {
    }

    protected CourseHole(Parcel in) {
        this.par = in.readInt();
        this.holeNr = in.readInt();
        this.strokeIndex = in.readInt();
    }

    public static final Parcelable.Creator<CourseHole> CREATOR = new Parcelable.Creator<CourseHole>() {
        @Override
        public CourseHole createFromParcel(Parcel source) {
            return new CourseHole(source);
        }

        @Override
        public CourseHole[] newArray(int size) {
            return new CourseHole[size];
        }
    };
}
