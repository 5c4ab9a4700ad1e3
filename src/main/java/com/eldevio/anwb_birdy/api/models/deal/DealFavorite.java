/*
 * Member and deal id pair that Gson writes as member_id and deal_id; with no getters, the values
 * are set through the setters and read back by Gson through reflection.
 */
package com.eldevio.anwb_birdy.api.models.deal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealFavorite {
    @Expose
    @SerializedName("member_id")
    private int memberId;

    @Expose
    @SerializedName("deal_id")
    private int dealId;

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
