/*
 * Holds one schedule appointment decoded by Gson, with each field bound to the JSON key in its
 * @SerializedName and read through getters only. Besides plain access, it turns the integer price
 * into a display string with two digits after a decimal point. TimeBlock reads its participant
 * limit and time frames to choose a lesson type code.
 */
package com.eldevio.anwb_birdy.api.models.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Appointment {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("participant_count")
    @Expose
    private int participantCount;
    @SerializedName("min_participants")
    @Expose
    private int minParticipants;
    @SerializedName("max_participants")
    @Expose
    private int maxParticipants;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("price")
    @Expose
    private int price;
    /**
     * Starts as null, and TimeBlock.getType calls size() on this list whenever maxParticipants is
     * above 1.
     */
    @SerializedName("timeframes")
    @Expose
    private List<Object> timeframes = null;

    public String getDescription() {
        return description;
    }

    public int getMinParticipants() {
        return minParticipants;
    }

    /**
     * Treats price as hundredths by inserting a point before the last two digits, so 2500 gives
     * "25.00" and 150 gives "1.50".
     */
    public String getPriceFormatted() {
        String costString = Integer.toString(price);
        if (costString.length() < 2) {
            costString = "0" + costString;
        }

        // A single-digit price is padded with a leading zero before the insert, so 5 gives ".05".
        try {
            costString = new StringBuilder(costString).insert(costString.length() - 2, ".").toString();
        }
        catch (StringIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }

        return costString;
    }

    public int getId() {
        return id;
    }

    public List<Object> getTimeframes() {
        return timeframes;
    }

    public int getMaxParticipants() {
        return maxParticipants;
    }

    public int getParticipantCount() {
        return participantCount;
    }
}
