/*
 * Gson model of one club course and its bookable start times, read from the id, name and
 * starttimes JSON fields. The fields are public and also have accessors.
 */
package com.eldevio.anwb_birdy.api.models.teetimes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One course of a club with its bookable start times.
 */
public class Course {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Starts empty, so a reply without "starttimes" still gives an empty list.
     */
    @SerializedName("starttimes")
    @Expose
    public List<Starttime> starttimes = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Starttime> getStarttimes() {
        return starttimes;
    }
}
