/*
 * Reply decoded after a booking, where Gson fills an id, a bookers list and a start date string.
 * Only the id and the start date have getters.
 */
package com.eldevio.anwb_birdy.api.models.schedule.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookingResponse {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("bookers")
    @Expose
    private List<Booker> bookers = new ArrayList<>();
    @SerializedName("start_date")
    @Expose
    private String startDate;

    public int getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }
}
