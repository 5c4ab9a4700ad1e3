/*
 * Request body that carries one activity id, which Gson writes under the JSON key activity_id
 * rather than the field name eventID.
 */
package com.eldevio.anwb_birdy.api.models.calendar.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityEventRegister {

    @SerializedName("activity_id")
    @Expose
    private int eventID;

    /**
     *
     * @param eventID
     * The activity_id
     */
    public void setEventID(int eventID) {
        this.eventID = eventID;
    }
}
