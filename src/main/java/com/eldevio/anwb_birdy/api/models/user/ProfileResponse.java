/*
 * Gson target for a profile reply that holds a list of memberships and a separate
 * current_membership entry.
 */
package com.eldevio.anwb_birdy.api.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileResponse {

    @Expose
    private List<Membership> memberships = new ArrayList<Membership>();
    @Expose
    @SerializedName("current_membership")
    private Membership currentMembership;

    /**
     *
     * @return
     * The currentMembership
     */
    public Membership getCurrentMembership() {
        return currentMembership;
    }

    /**
     *
     * @return
     * The memberships
     */
    public List<Membership> getMemberships() {
        return memberships;
    }
}
