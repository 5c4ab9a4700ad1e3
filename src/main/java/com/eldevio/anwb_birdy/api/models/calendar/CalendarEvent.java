/*
 * Calendar entry filled through setters and passed between Android components as a Parcelable. A
 * Parcel is read back by position, so writeToParcel and the Parcel constructor must handle the six
 * fields in one order: id, name, time, type, description, iconImageUrl. A new field must go at the
 * same position in both.
 */
package com.eldevio.anwb_birdy.api.models.calendar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One calendar entry; type is activity, lesson, competition or reservation.
 */
public class CalendarEvent implements Parcelable {
    private int id;
    private String name;
    private String time;
    private String type;
    /**
     * Has a setter but no getter here, yet it still travels through the parcel.
     */
    private String description;
    private String iconImageUrl;

    public CalendarEvent() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.iconImageUrl);
    }

    /**
     * Reached through CREATOR; reads the fields back in the exact order writeToParcel wrote them.
     */
    protected CalendarEvent(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.time = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.iconImageUrl = in.readString();
    }

    public static final Parcelable.Creator<CalendarEvent> CREATOR = new Parcelable.Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel source) {
            return new CalendarEvent(source);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            // Lets Android create typed arrays when unparcelling arrays of events.
            return new CalendarEvent[size];
        }
    };
}
