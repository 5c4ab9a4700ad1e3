/*
 * Read-only model of one competition's full details, decoded by Gson from JSON keys given in
 * @SerializedName and exposed through getters only. Beyond the list entry it carries coordinates,
 * handicap bounds split by men and women, age limits, flight size, game type and a comment, plus
 * four untyped lists for holes, participants, tees and categories. Gson builds it through the
 * implicit default constructor, so the list initializers run first and any key absent from the
 * JSON keeps its default value.
 */
package com.eldevio.anwb_birdy.api.models.calendar.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompetitionDetail {

    @SerializedName("club_latitude")
    @Expose
    private String clubLatitude;
    /**
     * Handicap bounds are plain ints, 0 when the key is missing, so no bound and a bound of zero
     * look the same.
     */
    @SerializedName("max_handicap_men")
    @Expose
    private int maxHandicapMen;
    @SerializedName("game_type")
    @Expose
    private String gameType;
    /**
     * Kept as the int the JSON sends; no getter turns it into a boolean.
     */
    @SerializedName("ega_required")
    @Expose
    private int egaRequired;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @SerializedName("max_handicap_women")
    @Expose
    private int maxHandicapWomen;
    @SerializedName("max_players")
    @Expose
    private int maxPlayers;
    @SerializedName("club_longitude")
    @Expose
    private String clubLongitude;
    @Expose
    private int qualifying;
    /**
     * Elements are typed Object, so Gson fills them with its generic maps, lists, strings, numbers
     * or booleans rather than model classes; a missing key leaves the empty list from this
     * initializer.
     */
    @Expose
    private List<Object> holes = new ArrayList<>();
    @SerializedName("flight_size")
    @Expose
    private int flightSize;
    @Expose
    private String comment;
    @SerializedName("price_guest")
    @Expose
    private String priceGuest;
    @SerializedName("min_age")
    @Expose
    private int minAge;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    /**
     * Like holes, filled with Gson's generic values, and empty when the key is absent.
     */
    @Expose
    private List<Object> participants = new ArrayList<>();
    @SerializedName("price_member")
    @Expose
    private String priceMember;
    @SerializedName("min_handicap_women")
    @Expose
    private int minHandicapWomen;
    @Expose
    private List<Object> tees = new ArrayList<>();
    @Expose
    private int id;
    @SerializedName("header_image_url")
    @Expose
    private String headerImageUrl;
    @Expose
    private String name;
    @Expose
    private List<Object> categories = new ArrayList<>();
    @SerializedName("max_age")
    @Expose
    private int maxAge;
    @SerializedName("course_club_name")
    @Expose
    private String courseClubName;
    @SerializedName("min_handicap_men")
    @Expose
    private int minHandicapMen;

    public String getClubLatitude() {
        return clubLatitude;
    }

    public int getMaxHandicapMen() {
        return maxHandicapMen;
    }

    public String getGameType() {
        return gameType;
    }

    public int getEgaRequired() {
        return egaRequired;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public int getMaxHandicapWomen() {
        return maxHandicapWomen;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    /**
     * Coordinates are strings as in the other detail models, so callers parse them and must handle
     * null.
     */
    public String getClubLongitude() {
        return clubLongitude;
    }

    public int getQualifying() {
        return qualifying;
    }

    public int getFlightSize() {
        return flightSize;
    }

    public String getComment() {
        return comment;
    }

    public String getPriceGuest() {
        return priceGuest;
    }

    public int getMinAge() {
        return minAge;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getPriceMember() {
        return priceMember;
    }

    public int getMinHandicapWomen() {
        return minHandicapWomen;
    }

    public int getId() {
        return id;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getName() {
        return name;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getCourseClubName() {
        return courseClubName;
    }

    /**
     * Returns 0 when the JSON omitted this bound, the same as an explicit zero.
     */
    public int getMinHandicapMen() {
        return minHandicapMen;
    }
}
