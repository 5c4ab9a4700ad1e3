/*
 * Holds one booker of an event, read by Gson from the bookers array of EventInfo, with the JSON
 * key active_user mapped to activeUser. The fields are wrapper types, so any key missing from the
 * JSON leaves its field null.
 */
package com.eldevio.anwb_birdy.api.models.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bookers {

    @SerializedName("active_user")
    @Expose
    public Integer activeUser;

    @Expose
    public Integer id;

    @Expose
    public Integer cancelled;

    @Expose
    public String name;

    public Integer getActiveUser() {
        return activeUser;
    }

    public String getName() {
        return name;
    }

    public Bookers(
            final Integer activeUser,
            final Integer cancelled,
            final String name,
            final Integer id
    ) {
        this.activeUser = activeUser;
        this.cancelled = cancelled;
        this.name = name;
        this.id = id;
    }
}
