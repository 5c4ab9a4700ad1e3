/*
 * Holds the lesson book nested in EventInfo under lesson_book: contact phone and email, plus a
 * label and id. The id is a primitive int, so a missing JSON id reads as 0.
 */
package com.eldevio.anwb_birdy.api.models.events;

import com.google.gson.annotations.Expose;

public class LessonBook {

    @Expose
    public String phone;

    @Expose
    public String label;

    @Expose
    public int id;

    @Expose
    public String email;

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public LessonBook(
            final String phone,
            final String label,
            final int id,
            final String email
    ) {
        this.phone = phone;
        this.label = label;
        this.id = id;
        this.email = email;
    }
}
