/*
 * Response wrapper whose clubs list Gson fills from the key clubs; it stays an empty list when
 * that key is absent.
 */
package com.eldevio.anwb_birdy.api.models.clubs;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ClubResponse {

    @Expose
    private List<Club> clubs = new ArrayList<Club>();

    /**
     *
     * @return
     * The clubs
     */
    public List<Club> getClubs() {
        return clubs;
    }
}
