/*
 * Carries one hole's scoring data: par, stroke index and hole number, plus per-hole counts such as
 * putts, fairway and green hits. @Expose marks the fields Gson handles when it is configured with
 * excludeFieldsWithoutExposeAnnotation. The JSON keys are hole_nr and stroke_index for those two
 * fields and the field names for the rest. The Parcelable part lets a ScoreHole pass between
 * Android components: writeToParcel writes all thirteen ints, and the Parcel constructor reads
 * them back in the same order.
 */
package com.eldevio.anwb_birdy.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScoreHole implements Parcelable {

    @Expose
    private int markerScore;
    @Expose
    private int playerStroke;
    @Expose
    private int fairway;
    @Expose
    private int gir;
    @Expose
    private int upDown;
    @Expose
    private int sandStub;
    @Expose
    private int putts;
    @Expose
    private int bunker;

    @SerializedName("hole_nr")
    @Expose
    private int holeNr;
    @Expose
    private int par;
    @SerializedName("stroke_index")
    @Expose
    private int strokeIndex;
    @Expose
    private int playerScore;
    private int strafslag;

    /**
     * Gives Gson and callers a no-arg way to build an instance, and every int starts at 0.
     */
    public ScoreHole() {

    }

    public int getPlayerScore() {
        return playerScore;
    }

    public void setPlayerScore(int playerScore) {
        this.playerScore = playerScore;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    public void setStrokeIndex(int strokeIndex) {
        this.strokeIndex = strokeIndex;
    }

    public int getPar() {
        return par;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public int getHoleNr() {
        return holeNr;
    }

    public void setHoleNr(int holeNr) {
        this.holeNr = holeNr;
    }

    public int getStrafslag() {
        return strafslag;
    }

    public void setStrafslag(int strafslag) {
        this.strafslag = strafslag;
    }

    public int getMarkerScore() {
        return markerScore;
    }

    public void setMarkerScore(int markerScore) {
        this.markerScore = markerScore;
    }

    public int getFairway() {
        return fairway;
    }

    public void setFairway(int fairway) {
        this.fairway = fairway;
    }

    public int getPlayerStroke() {
        return playerStroke;
    }

    public void setPlayerStroke(int playerStroke) {
        this.playerStroke = playerStroke;
    }

    public int getUpDown() {
        return upDown;
    }

    public void setUpDown(int upDown) {
        this.upDown = upDown;
    }

    public int getGir() {
        return gir;
    }

    public void setGir(int gir) {
        this.gir = gir;
    }

    public int getSandStub() {
        return sandStub;
    }

    public void setSandStub(int sandStub) {
        this.sandStub = sandStub;
    }

    public int getBunker() {
        return bunker;
    }

    public void setBunker(int bunker) {
        this.bunker = bunker;
    }

    public int getPutts() {
        return putts;
    }

    public void setPutts(int putts) {
        this.putts = putts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor, which reads the ints back by
     * position; par comes before holeNr here, unlike the field declarations. If only one side's
     * order changed, hole 5 with par 4 would come back as hole 4 with par 5.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.markerScore);
        dest.writeInt(this.playerStroke);
        dest.writeInt(this.fairway);
        dest.writeInt(this.gir);
        dest.writeInt(this.upDown);
        dest.writeInt(this.sandStub);
        dest.writeInt(this.putts);
        dest.writeInt(this.bunker);
        dest.writeInt(this.par);
        dest.writeInt(this.holeNr);
        dest.writeInt(this.strokeIndex);
        dest.writeInt(this.playerScore);
        dest.writeInt(this.strafslag);

    }

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild single objects
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ScoreHole> CREATOR = new Parcelable.Creator<ScoreHole>() {
        @Override
        public ScoreHole createFromParcel(Parcel source) {
            return new ScoreHole(source);
        }

        @Override
        public ScoreHole[] newArray(int size) {
            return new ScoreHole[size];
        }
    };

    /**
     * Each readInt consumes the next slot, so this sequence must mirror writeToParcel exactly.
     */
    protected ScoreHole(Parcel in) {
        this.markerScore = in.readInt();
        this.playerStroke = in.readInt();
        this.fairway = in.readInt();
        this.gir = in.readInt();
        this.upDown = in.readInt();
        this.sandStub = in.readInt();
        this.putts = in.readInt();
        this.bunker = in.readInt();
        this.par = in.readInt();
        this.holeNr = in.readInt();
        this.strokeIndex = in.readInt();
        this.playerScore = in.readInt();
        this.strafslag = in.readInt();
    }
}
