/*
 * One slot in a schedule, holding start and end date strings plus a nested Appointment, a label,
 * or neither. getType condenses those fields into a small integer code.
 */
package com.eldevio.anwb_birdy.api.models.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeBlock {

    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("appointment")
    @Expose
    private Appointment appointment;
    @SerializedName("label")
    @Expose
    private String label;

    public String getEndDate() {
        return endDate;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public String getLabel() {
        return label;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Checks run in order, so a maxParticipants of 1 gives 1 whatever the time frames are. Above
     * 1, zero or one time frame gives 2 and more give 3, so max 6 with two frames gives 3. A max
     * of 0 or less gives 4, as does a label alone, and no appointment and no label gives 0.
     */
    public int getType() {
        int type;

        if (appointment != null) {
            // Private appointment
            if (appointment.getMaxParticipants() == 1)
                type = 1;
            // Group lesson
            else if ((appointment.getMaxParticipants() > 1) && (appointment.getTimeframes().size() <= 1))
                type = 2;
            // Open group lesson
            else if ((appointment.getMaxParticipants() > 1) && (appointment.getTimeframes().size() > 1))
                type = 3;
            else
                type = 4;

        }
        else if (label == null)
            type = 0;
        else
            type = 4;

        return type;
    }
}
