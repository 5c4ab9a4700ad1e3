/*
 * Per-hole score entry of a scorecard, filled by Gson and passed between Android components as a
 * Parcelable. Integer fields hold values such as par, strokes and hole number, while putts,
 * fairway, penalty and similar entries are untyped Objects. writeToParcel and the Parcel
 * constructor must visit the fields in the same order, and ScoreCard relies on CREATOR to rebuild
 * its list of scores.
 */
package com.eldevio.anwb_birdy.api.models.scorecard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Score implements Parcelable {

    /**
     * Declared as Object, so Gson keeps whatever JSON value arrives: a number becomes a Double,
     * text a String, true or false a Boolean, and null stays null.
     */
    @SerializedName("sand_save")
    @Expose
    private Object sandSave;
    @Expose
    private int par;
    @Expose
    private int score;
    @SerializedName("marker_stroke")
    @Expose
    private int markerStroke;
    @Expose
    private Object bunker;
    @Expose
    private int stroke;
    /**
     * ahs has a getter but no setter, so it only changes through Gson or the Parcel constructor.
     */
    @Expose
    private int ahs;
    @SerializedName("hole_nr")
    @Expose
    private int holeNr;
    @SerializedName("up_down")
    @Expose
    private Object upDown;
    @Expose
    private Object putts;
    @SerializedName("handicap_stroke")
    @Expose
    private int handicapStroke;
    @Expose
    private Object gir;
    @Expose
    private Object fairway;
    @SerializedName("stroke_index")
    @Expose
    private int strokeIndex;
    @Expose
    private Object penalty;

    public Object getSandSave() {
        return sandSave;
    }

    public void setSandSave(Object sandSave) {
        this.sandSave = sandSave;
    }

    public int getPar() {
        return par;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMarkerStroke() {
        return markerStroke;
    }

    public void setMarkerStroke(int markerStroke) {
        this.markerStroke = markerStroke;
    }

    public Object getBunker() {
        return bunker;
    }

    public void setBunker(Object bunker) {
        this.bunker = bunker;
    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public int getAhs() {
        return ahs;
    }

    public int getHoleNr() {
        return holeNr;
    }

    public void setHoleNr(int holeNumber) {
        this.holeNr = holeNumber;
    }

    public Object getUpDown() {
        return upDown;
    }

    public void setUpDown(Object upDown) {
        this.upDown = upDown;
    }

    public Object getPutts() {
        return putts;
    }

    public void setPutts(Object putts) {
        this.putts = putts;
    }

    public Object getGir() {
        return gir;
    }

    public void setGir(Object gir) {
        this.gir = gir;
    }

    public Object getFairway() {
        return fairway;
    }

    public void setFairway(Object fairway) {
        this.fairway = fairway;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    public Object getPenalty() {
        return penalty;
    }

    public void setPenalty(Object penalty) {
        this.penalty = penalty;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sandSave);
        dest.writeInt(this.par);
        dest.writeInt(this.score);
        dest.writeInt(this.markerStroke);
        dest.writeValue(this.bunker);
        dest.writeInt(this.stroke);
        dest.writeInt(this.ahs);
        dest.writeInt(this.holeNr);
        dest.writeValue(this.upDown);
        dest.writeValue(this.putts);
        dest.writeInt(this.handicapStroke);
        dest.writeValue(this.gir);
        dest.writeValue(this.fairway);
        dest.writeInt(this.strokeIndex);
        dest.writeValue(this.penalty);
    }

    /**
     * Gson and any caller building a score by hand use this no-argument constructor; the Parcel
     * constructor below is the other path.
     */
    public Score() {
    }

    /**
     * Reads fields in exactly the write order; swapping the par and score lines, for example,
     * would put the score into par.
     */
    protected Score(Parcel in) {
        this.sandSave = in.readValue(Object.class.getClassLoader());
        this.par = in.readInt();
        this.score = in.readInt();
        this.markerStroke = in.readInt();
        this.bunker = in.readValue(Object.class.getClassLoader());
        this.stroke = in.readInt();
        this.ahs = in.readInt();
        this.holeNr = in.readInt();
        this.upDown = in.readValue(Object.class.getClassLoader());
        this.putts = in.readValue(Object.class.getClassLoader());
        this.handicapStroke = in.readInt();
        this.gir = in.readValue(Object.class.getClassLoader());
        this.fairway = in.readValue(Object.class.getClassLoader());
        this.strokeIndex = in.readInt();
        this.penalty = in.readValue(Object.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR to unparcel a Score, and ScoreCard passes it to
     * createTypedArrayList.
     */
    public static final Parcelable.Creator<Score> CREATOR = new Parcelable.Creator<Score>() {
        @Override
        public Score createFromParcel(Parcel source) {
            return new Score(source);
        }

        @Override
        public Score[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Score[size];
        }
    };
}
