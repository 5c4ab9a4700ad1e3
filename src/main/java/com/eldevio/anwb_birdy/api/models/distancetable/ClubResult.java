/*
 * Distance record for one club with full, three-quarter and punch swing values, mapped by Gson
 * from the same JSON keys as ClubResultResponse but mutable through setters and not Parcelable.
 * Value equality lets two records with the same numbers and an equal Club compare equal, which
 * relies on Club.equals.
 */
package com.eldevio.anwb_birdy.api.models.distancetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Measured distances for one club; equals and hashCode include the club.
 */
public class ClubResult {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("full_swing")
    public int fullSwing;

    @Expose
    @SerializedName("three_quarter_swing")
    public int threeQuarterSwing;

    @Expose
    @SerializedName("punch")
    public int punch;

    @Expose
    @SerializedName("club")
    public Club club;

    public int getId() {
        return id;
    }

    public int getFullSwing() {
        return fullSwing;
    }

    /**
     * The setters change only the swing values and the club; id has no setter, so it keeps the
     * value Gson gave it, or 0 for a new instance. Changing any of these alters hashCode, so
     * mutate a record only while it is not held in a hash-based set or used as a map key.
     */
    public void setFullSwing(int fullSwing) {
        this.fullSwing = fullSwing;
    }

    public int getThreeQuarterSwing() {
        return threeQuarterSwing;
    }

    public void setThreeQuarterSwing(int threeQuarterSwing) {
        this.threeQuarterSwing = threeQuarterSwing;
    }

    public int getPunch() {
        return punch;
    }

    public void setPunch(int punch) {
        this.punch = punch;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    /**
     * Keep hashCode in step with the fields compared here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClubResult that = (ClubResult) o;

        if (id != that.id) return false;
        if (fullSwing != that.fullSwing) return false;
        if (threeQuarterSwing != that.threeQuarterSwing) return false;
        if (punch != that.punch) return false;
        return club != null ? club.equals(that.club) : that.club == null;

    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier.
     */
    @Override
    public int hashCode() {
        // Example: id 2, swings 100, 80 and 50, and a null club give 2, 162, 5102, 158212 and
        // finally 4904572; larger values wrap around silently in int arithmetic.
        int result = id;
        result = 31 * result + fullSwing;
        result = 31 * result + threeQuarterSwing;
        result = 31 * result + punch;
        result = 31 * result + (club != null ? club.hashCode() : 0);
        return result;
    }
}
