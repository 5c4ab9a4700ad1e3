package com.eldevio.anwb_birdy.api.models.clubs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body that marks a club as favourite; sent as "club_id".
 */
public class ClubFavorite {

    @SerializedName("club_id")
    @Expose
    private int clubId;

    /**
     *
     * @param clubId
     * The club_id
     */
    public void setClubId(int clubId) {
        this.clubId = clubId;
    }
}
