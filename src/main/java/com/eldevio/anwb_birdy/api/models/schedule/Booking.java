/*
 * Request body for a lesson booking, filled through setters and with no getters, which Gson maps
 * to the five snake_case keys.
 */
package com.eldevio.anwb_birdy.api.models.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Booking {

    @SerializedName("lesson_book_id")
    @Expose
    private int lessonBookId;
    @SerializedName("lesson_type_id")
    @Expose
    private int lessonTypeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("note")
    @Expose
    private String note;

    /**
     * An id that is never set stays 0, the int default, and Gson still writes that 0.
     */
    public void setLessonBookId(int lessonBookId) {
        this.lessonBookId = lessonBookId;
    }

    public void setLessonTypeId(int lessonTypeId) {
        this.lessonTypeId = lessonTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored exactly as given; no date format is checked or converted here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
