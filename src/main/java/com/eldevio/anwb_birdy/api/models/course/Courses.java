package com.eldevio.anwb_birdy.api.models.course;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of both course endpoints: a club's single courses or its course combinations.
 */
public class Courses {
    @SerializedName("courses")
    @Expose
    private List<Course> courses = new ArrayList<>();
    @SerializedName("course_combinations")
    @Expose
    private List<Course> combinationCourses = new ArrayList<>();

    public List<Course> getCourses() {
        return courses;
    }

    public List<Course> getCombinationCourses() {
        return combinationCourses;
    }
}
