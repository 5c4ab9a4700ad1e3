/*
 * Wrapper that Gson fills from the scorecards key; the list starts empty, so a reply without that
 * key yields an empty list.
 */
package com.eldevio.anwb_birdy.api.models.scorecard;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ScorecardResponse {

    @Expose
    private List<ScoreCard> scorecards = new ArrayList<>();

    public List<ScoreCard> getScorecards() {
        return scorecards;
    }
}
