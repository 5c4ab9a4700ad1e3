/*
 * Request body that carries one lesson id, which Gson writes under the JSON key lesson_id instead
 * of eventID.
 */
package com.eldevio.anwb_birdy.api.models.calendar.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonRegister {

    @SerializedName("lesson_id")
    @Expose
    private int eventID;

    /**
     *
     * @param eventID
     * The lesson_id
     */
    public void setEventID(int eventID) {
        this.eventID = eventID;
    }
}
