/*
 * Holds one exposed string, common, which Gson fills and getCommon returns.
 */
package com.eldevio.anwb_birdy.api.models.user.Country;

import com.google.gson.annotations.Expose;

public class Name {

    @Expose
    private String common;

    /**
     *
     * @return
     * The common
     */
    public String getCommon() {
        return common;
    }
}
