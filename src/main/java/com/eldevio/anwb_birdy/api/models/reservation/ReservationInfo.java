/*
 * Holds a reservation summary as Gson maps it from JSON: prices, date and time, club contact
 * details and location, course name, invited players and deals. Every field is public, and there
 * are getters for all of them except deals, but no setters. Prices and coordinates arrive as
 * strings, the club email as an untyped value, and deals as a list of untyped values.
 */
package com.eldevio.anwb_birdy.api.models.reservation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReservationInfo {
    @SerializedName("total_price")
    @Expose
    public String totalPrice;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName("price_player")
    @Expose
    public String pricePlayer;
    @SerializedName("price_invitee")
    @Expose
    public String priceInvitee;
    @SerializedName("remarks")
    @Expose
    public String remarks;
    /**
     * Stored as a primitive, so a response without this key leaves it at 0.
     */
    @SerializedName("invited_players_count")
    @Expose
    public int invitedPlayersCount;
    @SerializedName("club_name")
    @Expose
    public String clubName;
    @SerializedName("club_phone")
    @Expose
    public String clubPhone;
    @SerializedName("club_email")
    @Expose
    public Object clubEmail;
    @SerializedName("club_icon_image_url")
    @Expose
    public String clubIconImageUrl;
    @SerializedName("club_currency")
    @Expose
    public String clubCurrency;
    @SerializedName("course_name")
    @Expose
    public String courseName;
    /**
     * The club coordinates are stored as text under club_latitude and club_longitude, not as
     * numbers.
     */
    @SerializedName("club_latitude")
    @Expose
    public String latitude;
    @SerializedName("club_longitude")
    @Expose
    public String longitude;
    @SerializedName("invited_players")
    @Expose
    public List<InvitedPlayer> invitedPlayers = new ArrayList<>();
    @SerializedName("deals")
    @Expose
    public List<Object> deals = new ArrayList<>();

    public String getClubPhone() {
        return clubPhone;
    }

    public String getPricePlayer() {
        return pricePlayer;
    }

    public String getDate() {
        return date;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPriceInvitee() {
        return priceInvitee;
    }

    public String getClubCurrency() {
        return clubCurrency;
    }

    public String getTime() {
        return time;
    }

    public int getInvitedPlayersCount() {
        return invitedPlayersCount;
    }

    public String getClubName() {
        return clubName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getClubIconImageUrl() {
        return clubIconImageUrl;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public Object getClubEmail() {
        return clubEmail;
    }

    public List<InvitedPlayer> getInvitedPlayers() {
        return invitedPlayers;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
