/*
 * Holds one course with its tees and holes, decoded by Gson and passed between Android components
 * as a Parcelable. Both lists are written with writeTypedList and restored with the CREATOR of
 * their element class, so CourseTee and CourseHole must stay Parcelable. The read order in
 * Course(Parcel) must match writeToParcel.
 */
package com.eldevio.anwb_birdy.api.models.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Course implements Parcelable{

    /**
     * clubId has no getter in this class; Gson sets it and the parcel carries it.
     */
    @SerializedName("club_id")
    @Expose
    private int clubId;
    @Expose
    private String name;
    @Expose
    private int id;
    @Expose
    @SerializedName("course_tees")
    private List<CourseTee> courseTees = new ArrayList<CourseTee>();
    @Expose
    @SerializedName("course_holes")
    private List<CourseHole> courseHoles = new ArrayList<CourseHole>();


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

    public List<CourseTee> getCourseTees() {
        return courseTees;
    }

    public List<CourseHole> getCourseHoles() {
        return courseHoles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (clubId, name, id, tees, then holes) must match Course(Parcel); any
        // mismatch reads the wrong data into every later field.
        dest.writeInt(this.clubId);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeTypedList(this.courseTees);
        dest.writeTypedList(this.courseHoles);
    }

    public Course() {
    }

    protected Course(Parcel in) {
        this.clubId = in.readInt();
        this.name = in.readString();
        this.id = in.readInt();
        // Each list comes back as a new ArrayList built through its element's CREATOR, or as null
        // if a null list was written.
        this.courseTees = in.createTypedArrayList(CourseTee.CREATOR);
        this.courseHoles = in.createTypedArrayList(CourseHole.CREATOR);
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
