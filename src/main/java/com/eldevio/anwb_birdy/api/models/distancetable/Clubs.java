/*
 * Clubs grouped into five categories from the JSON keys wedges, irons, fairwaywoods, hybrids and
 * drivers, each parsed by Gson into a list of Club. Every list starts empty, and the getters
 * return the lists themselves, so changes a caller makes to a returned list change this object.
 */
package com.eldevio.anwb_birdy.api.models.distancetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Clubs {

    @Expose
    @SerializedName("wedges")
    public List<Club> wedges = new ArrayList<>();

    @Expose
    @SerializedName("irons")
    public List<Club> irons = new ArrayList<>();

    @Expose
    @SerializedName("fairwaywoods")
    public List<Club> fairwaywoods = new ArrayList<>();

    @Expose
    @SerializedName("hybrids")
    public List<Club> hybrids = new ArrayList<>();

    @Expose
    @SerializedName("drivers")
    public List<Club> drivers = new ArrayList<>();

    public List<Club> getWedges() {
        return wedges;
    }

    public List<Club> getIrons() {
        return irons;
    }

    public List<Club> getFairwaywoods() {
        return fairwaywoods;
    }

    public List<Club> getHybrids() {
        return hybrids;
    }

    public List<Club> getDrivers() {
        return drivers;
    }
}
