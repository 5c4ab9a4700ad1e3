package com.eldevio.anwb_birdy.api.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Main events model.
 */
public class Event implements Parcelable {

    @Expose
    private int id;

    @Expose
    private String status;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("sub_title")
    private String subTitle;

    @Expose
    @SerializedName("participant_count")
    private int participantCount;

    @Expose
    @SerializedName("entity_type")
    private String entityType;

    @Expose
    private String title;

    @Expose
    @SerializedName("icon_image_url")
    private String iconImageUrl;

    @Expose
    @SerializedName("max_participants")
    private int maxParticipants;

    @Expose
    @SerializedName("min_participants")
    private int minParticipants;

    @Expose
    private int cancelled;

    /**
     * Provides information about the events list item cancellation.
     * @return The cancellation flag as an integer.
     */
    public int getCancelled() {
        return cancelled;
    }

    /**
     * Provides the event end date.
     * @return The date as a string.
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Provides the entity type of the event.
     * @return The entity type.
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     * Provides the event id.
     * @return The event id as an integer.
     */
    public int getId() {
        return id;
    }

    /**
     * Provides the current participant count for the event booking.
     * @return The booking count as an integer.
     */
    public int getParticipantCount() {
        return participantCount;
    }

    /**
     * Provides the start date for the event.
     * @return The start date as a string.
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Provides the sub title of the event.
     * @return The sub title as a string.
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Provides the top title for the event.
     * @return The title as a string.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Provides the image URL to get the icon.
     * @return The image URL as a string.
     */
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    /**
     * Provides the maximum amount of participants allowed to book on the event.
     * @return The maximum participants count as an integer.
     */
    public int getMaxParticipants() {
        return maxParticipants;
    }

    /**
     * No file descriptors are written to the parcel, so no content flags are needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and Event(Parcel) must keep the same order and types field by field; any
        // mismatch shifts every later value when the parcel is read.
        dest.writeInt(this.id);
        dest.writeString(this.status);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.subTitle);
        dest.writeInt(this.participantCount);
        dest.writeString(this.entityType);
        dest.writeString(this.title);
        dest.writeString(this.iconImageUrl);
        dest.writeInt(this.maxParticipants);
        dest.writeInt(this.minParticipants);
        dest.writeInt(this.cancelled);
    }

    /**
     * Gson needs a constructor with no arguments to build the object before it fills the fields.
     */
    public Event() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected Event(Parcel in) {
        this.id = in.readInt();
        this.status = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.subTitle = in.readString();
        this.participantCount = in.readInt();
        this.entityType = in.readString();
        this.title = in.readString();
        this.iconImageUrl = in.readString();
        this.maxParticipants = in.readInt();
        this.minParticipants = in.readInt();
        this.cancelled = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild an Event from a parcel.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
