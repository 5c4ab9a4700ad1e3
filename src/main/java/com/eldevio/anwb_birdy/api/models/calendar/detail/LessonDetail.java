/*
 * Read-only model of one lesson's full details, filled by Gson from the JSON keys named in
 * @SerializedName and read back only through getters. Compared with the lesson list entry it adds
 * coordinates, a handicap range, a description and a participant cap, and has no Parcelable
 * support or participant count.
 */
package com.eldevio.anwb_birdy.api.models.calendar.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonDetail {

    /**
     * Coordinates are the raw JSON strings, null when absent, and need parsing before use as
     * numbers.
     */
    @SerializedName("club_latitude")
    @Expose
    private String clubLatitude;
    /**
     * Handicap limits are ints that stay 0 when the key is missing, so an absent limit reads the
     * same as zero.
     */
    @SerializedName("min_handicap")
    @Expose
    private int minHandicap;
    @SerializedName("pro_name")
    @Expose
    private String proName;
    @SerializedName("club_longitude")
    @Expose
    private String clubLongitude;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @SerializedName("club_name")
    @Expose
    private String clubName;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("max_handicap")
    @Expose
    private int maxHandicap;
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
    @SerializedName("max_participants")
    @Expose
    private int maxParticipants;
    @Expose
    private String name;
    /**
     * Both prices are kept as text exactly as sent, with no numeric parsing here.
     */
    @SerializedName("price_guest")
    @Expose
    private String priceGuest;
    @SerializedName("end_date")
    @Expose
    private String endDate;

    public int getMaxHandicap() {
        return maxHandicap;
    }

    public int getMinHandicap() {
        return minHandicap;
    }

    public String getClubLatitude() {
        return clubLatitude;
    }

    public String getProName() {
        return proName;
    }

    public String getClubLongitude() {
        return clubLongitude;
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

    public int getMaxParticipants() {
        return maxParticipants;
    }

    public String getName() {
        return name;
    }

    public String getPriceGuest() {
        return priceGuest;
    }

    public String getEndDate() {
        return endDate;
    }
}
