/*
 * Detail of one appointment decoded by Gson: id, participant limit, price, a nested LessonType,
 * and lists of bookers and time frames. getPriceFormatted renders the price the same way
 * Appointment does.
 */
package com.eldevio.anwb_birdy.api.models.schedule.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppointmentInfo {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("max_participants")
    @Expose
    private int maxParticipants;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("lesson_type")
    @Expose
    private LessonType lessonType;
    /**
     * Gson builds the object through its no-argument constructor, so a reply that omits bookers
     * leaves this empty list rather than null. An explicit JSON null still replaces it.
     */
    @SerializedName("bookers")
    @Expose
    private List<Booker> bookers = new ArrayList<>();
    @SerializedName("time_frames")
    @Expose
    private List<Object> timeFrames = new ArrayList<>();

    public int getId() {
        return id;
    }

    public List<Booker> getBookers() {
        return bookers;
    }

    public int getMaxParticipants() {
        return maxParticipants;
    }

    /**
     * Same cents formatting as Appointment: 2500 gives "25.00", 7 gives ".07".
     */
    public String getPriceFormatted() {
        String costString = Integer.toString(price);
        // Padding makes the string at least two characters long, so the insert index below is
        // never negative.
        if (costString.length() < 2) {
            costString = "0" + costString;
        }

        try {
            costString = new StringBuilder(costString).insert(costString.length() - 2, ".").toString();
        }
        catch (StringIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }

        return costString;
    }

    public LessonType getLessonType() {
        return lessonType;
    }
}
