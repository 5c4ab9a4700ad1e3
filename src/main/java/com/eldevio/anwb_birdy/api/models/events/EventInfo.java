/*
 * Holds the detail record of one event as read by Gson, with nested Timeframe, LessonBook,
 * LessonType and Bookers objects built from the matching JSON objects and arrays. Snake_case keys
 * such as appointment_id map to camelCase fields through @SerializedName. The numeric fields are
 * wrapper types, so a null or missing JSON value leaves them null rather than zero. The
 * constructor and getters pass list references through unchanged, so the caller and this object
 * share the same lists.
 */
package com.eldevio.anwb_birdy.api.models.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventInfo {

    /**
     * Null when the JSON has no timeframes key; an empty array gives an empty list.
     */
    @Expose
    public List<Timeframe> timeframes;

    @Expose
    @SerializedName("lesson_book")
    public LessonBook lessonBook;

    @Expose
    public String name;

    @SerializedName("lesson_type")
    @Expose
    public LessonType lessonType;

    @Expose
    public String remarks;

    @Expose
    public Integer id;

    @Expose
    public List<Bookers> bookers;

    @Expose
    @SerializedName("appointment_type")
    public String appointmentType;

    @SerializedName("max_participants")
    @Expose
    public Integer maxParticipants;

    @SerializedName("appointment_id")
    @Expose
    public Integer appointmentId;

    @Expose
    public Integer cancelled;

    @Expose
    public Integer paid;

    @SerializedName("min_participants")
    @Expose
    public Integer minParticipants;

    /**
     * Null when price is absent, and getPrice returns that null, so unboxing it straight into a
     * double throws a NullPointerException.
     */
    @Expose
    public Double price;

    @Expose
    public String description;

    public String getAppointmentType() {
        return appointmentType;
    }

    public List<Timeframe> getTimeframes() {
        return timeframes;
    }

    public LessonBook getLessonBook() {
        return lessonBook;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<Bookers> getBookers() {
        return bookers;
    }

    public Double getPrice() {
        return price;
    }

    /**
     * The parameter order differs from the field order: the second argument is maxParticipants and
     * the fourth is id. Because id, paid and appointmentId are all Integer, swapping them still
     * compiles and silently stores wrong values.
     */
    public EventInfo(
            final String appointmentType,
            final Integer maxParticipants,
            final List<Timeframe> timeframes,
            final Integer id,
            final Integer paid,
            final Integer appointmentId,
            final LessonBook lessonBook,
            final String name,
            final LessonType lessonType,
            final String remarks,
            final List<Bookers> bookers,
            final Integer cancelled,
            final String description,
            final Integer minParticipants,
            final Double price
    ) {
        this.appointmentType = appointmentType;
        this.maxParticipants = maxParticipants;
        this.timeframes = timeframes;
        this.id = id;
        this.paid = paid;
        this.appointmentId = appointmentId;
        this.lessonBook = lessonBook;
        this.name = name;
        this.lessonType = lessonType;
        this.remarks = remarks;
        this.bookers = bookers;
        this.cancelled = cancelled;
        this.description = description;
        this.minParticipants = minParticipants;
        this.price = price;
    }
}
