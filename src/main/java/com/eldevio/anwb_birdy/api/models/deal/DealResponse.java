/*
 * Wrapper for the JSON object whose deals array Gson maps to Deal items; the list starts empty, so
 * a missing deals key yields no items rather than null.
 */
package com.eldevio.anwb_birdy.api.models.deal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DealResponse {
    @Expose
    @SerializedName("deals")
    public List<Deal> deals = new ArrayList<>();

    public List<Deal> getDeals() { return deals; }
}
