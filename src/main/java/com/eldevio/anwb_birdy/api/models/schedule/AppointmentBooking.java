/*
 * Gson request body naming the appointment to join, its lesson book and the date. It has setters
 * only, and an int left unset is serialized as 0.
 */
package com.eldevio.anwb_birdy.api.models.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for joining an existing appointment.
 */
public class AppointmentBooking {

    @SerializedName("appointment_id")
    @Expose
    private int appointmentId;
    @SerializedName("lesson_book_id")
    @Expose
    private int lessonBookId;
    @SerializedName("date")
    @Expose
    private String date;

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setLessonBookId(int lessonBookId) {
        this.lessonBookId = lessonBookId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
