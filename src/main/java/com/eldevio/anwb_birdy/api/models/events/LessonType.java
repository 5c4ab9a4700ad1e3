package com.eldevio.anwb_birdy.api.models.events;

import com.google.gson.annotations.Expose;

/**
 * Lesson type of a booking, as given in the booking's "lesson_type" object.
 */
public class LessonType {

    @Expose
    public String name;

    @Expose
    public String description;

    @Expose
    public Integer id;

    public LessonType(final String name, final String description, final Integer id) {
        this.name = name;
        this.description = description;
        this.id = id;
    }
}
