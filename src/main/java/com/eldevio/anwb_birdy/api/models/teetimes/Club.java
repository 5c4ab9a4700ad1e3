/*
 * Holds a club's list of courses as Gson maps it from JSON.
 */
package com.eldevio.anwb_birdy.api.models.teetimes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Club {

    @SerializedName("courses")
    @Expose
    public List<Course> courses = new ArrayList<>();

    public List<Course> getCourses() {
        return courses;
    }

}
