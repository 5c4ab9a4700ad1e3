/*
 * Lesson type nested in AppointmentInfo, with a read-only integer duration and name that default
 * to 0 and null when their keys are missing.
 */
package com.eldevio.anwb_birdy.api.models.schedule.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonType {

    @SerializedName("duration")
    @Expose
    private int duration;
    @SerializedName("name")
    @Expose
    private String name;

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }
}
