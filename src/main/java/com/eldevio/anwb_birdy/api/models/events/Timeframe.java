package com.eldevio.anwb_birdy.api.models.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One time span of a booking; the constructor takes the end date first.
 */
public class Timeframe {

    @SerializedName("start_date")
    @Expose
    public String startDate;

    @SerializedName("end_date")
    @Expose
    public String endDate;

    public Timeframe(final String endDate, final String startDate) {
        this.endDate = endDate;
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
