/*
 * Same shape as Name: one exposed string, common, which Gson fills and getCommon returns.
 */
package com.eldevio.anwb_birdy.api.models.user.Country;

import com.google.gson.annotations.Expose;

public class Nld_ {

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
