/*
 * One entry of a bookers list, decoded from the active_user key; getActiveUser returns 0 when that
 * key is absent.
 */
package com.eldevio.anwb_birdy.api.models.schedule.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Booker {

    @SerializedName("active_user")
    @Expose
    private int activeUser;

    public int getActiveUser() {
        return activeUser;
    }
}
