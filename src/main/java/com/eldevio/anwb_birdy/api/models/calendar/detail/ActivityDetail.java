/*
 * Read-only model of one activity's full details, filled by Gson from JSON through the
 * @SerializedName keys and exposed only through getters, with no setters and no Parcelable
 * support. Compared with the list entry it adds coordinates, age limits, a description and a
 * participant cap, and drops the participant count, joined flag and club city.
 */
package com.eldevio.anwb_birdy.api.models.calendar.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityDetail {

    /**
     * Latitude and longitude stay as the JSON text; callers must parse them before any numeric use
     * and expect null when a key is absent.
     */
    @SerializedName("club_latitude")
    @Expose
    private String clubLatitude;
    @SerializedName("club_longitude")
    @Expose
    private String clubLongitude;
    /**
     * Int fields stay 0 when their key is missing, so a 0 here cannot be told apart from an
     * explicit zero.
     */
    @SerializedName("min_age")
    @Expose
    private int minAge;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @SerializedName("club_name")
    @Expose
    private String clubName;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @Expose
    private String description;
    @SerializedName("price_member")
    @Expose
    private String priceMember;
    @Expose
    private int id;
    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @SerializedName("organizer_name")
    @Expose
    private String organizerName;
    @SerializedName("max_participants")
    @Expose
    private int maxParticipants;
    @Expose
    private String name;
    @SerializedName("max_age")
    @Expose
    private int maxAge;
    /**
     * Prices are kept as text, with no numeric parsing or currency handling in this class.
     */
    @SerializedName("price_guest")
    @Expose
    private String priceGuest;
    @SerializedName("end_date")
    @Expose
    private String endDate;

    public String getClubLatitude() {
        return clubLatitude;
    }

    public String getClubLongitude() {
        return clubLongitude;
    }

    public int getMinAge() {
        return minAge;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getClubName() {
        return clubName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDescription() {
        return description;
    }

    public String getPriceMember() {
        return priceMember;
    }

    public int getId() {
        return id;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public int getMaxParticipants() {
        return maxParticipants;
    }

    public String getName() {
        return name;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getPriceGuest() {
        return priceGuest;
    }

    public String getEndDate() {
        return endDate;
    }
}
