/*
 * Maps a JSON object with hole_nr and par keys into a hole number and its par, with plain getters
 * and setters.
 */
package com.eldevio.anwb_birdy.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StablefordStroke {

    @Expose
    @SerializedName("hole_nr")
    private int holeNr;

    @Expose
    private int par;

    public int getHoleNr() {
        return holeNr;
    }

    public void setHoleNr(int holeNr) {
        this.holeNr = holeNr;
    }

    public int getPar() {
        return par;
    }

    public void setPar(int par) {
        this.par = par;
    }
}
