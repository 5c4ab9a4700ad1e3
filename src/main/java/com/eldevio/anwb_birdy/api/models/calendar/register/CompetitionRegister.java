/*
 * Request body that carries one competition id, which Gson writes under the JSON key
 * competition_id rather than the field name eventID.
 */
package com.eldevio.anwb_birdy.api.models.calendar.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompetitionRegister {

    @SerializedName("competition_id")
    @Expose
    private int eventID;

    /**
     *
     * @param eventID
     * The competition_id
     */
    public void setEventID(int eventID) {
        this.eventID = eventID;
    }
}
