/*
 * Full scorecard decoded by Gson, as found in ScorecardResponse, and also carried between Android
 * components as a Parcelable. It mixes int, String and untyped Object fields and holds the
 * per-hole Score list, which it parcels through Score's own CREATOR. Setters let a card be filled
 * field by field. writeToParcel and the Parcel constructor must list every field in the same
 * order.
 */
package com.eldevio.anwb_birdy.api.models.scorecard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScoreCard implements Parcelable {

    @Expose
    private String date;
    @SerializedName("stableford_score")
    @Expose
    private int stablefordScore;
    @SerializedName("club_id")
    @Expose
    private int clubId;
    @Expose
    private int qualifying;
    @SerializedName("marker_name")
    @Expose
    private String markerName;
    /**
     * Declared as Object, so Gson keeps whatever JSON value arrives: a number becomes a Double,
     * text a String, and null stays null. writeValue and readValue carry that runtime type through
     * the parcel.
     */
    @SerializedName("card_number")
    @Expose
    private Object cardNumber;
    /**
     * This field, new_handicap, old_handicap, playing_handicap, slope_rating and course_rating are
     * all kept as text, and nothing here parses them into numbers.
     */
    @SerializedName("handicap_progress")
    @Expose
    private String handicapProgress;
    @SerializedName("course_tee_name")
    @Expose
    private String courseTeeName;
    @SerializedName("new_handicap")
    @Expose
    private String newHandicap;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @SerializedName("old_handicap")
    @Expose
    private String oldHandicap;
    @SerializedName("marker_id")
    @Expose
    private Object markerId;
    @SerializedName("competition_id")
    @Expose
    private Object competitionId;
    @SerializedName("slope_rating")
    @Expose
    private String slopeRating;
    @SerializedName("participant_id")
    @Expose
    private Object participantId;
    @SerializedName("created_by_id")
    @Expose
    private int createdById;
    @Expose
    private int review;
    @SerializedName("course_tee_gender")
    @Expose
    private String courseTeeGender;
    @Expose
    private int CBA;
    @SerializedName("course_rating")
    @Expose
    private String courseRating;
    @SerializedName("total_strokes_marker")
    @Expose
    private int totalStrokesMarker;
    @Expose
    private String remarks;
    @Expose
    private int par;
    /**
     * id is an Object, so its runtime type follows the JSON, and setId accepts any value.
     */
    @Expose
    private Object id;
    @Expose
    private int archived;
    @SerializedName("member_name")
    @Expose
    private String memberName;
    /**
     * Starts empty, so a reply without scores yields an empty list. setScores can still replace it
     * with null, which writeTypedList and createTypedArrayList carry through as null.
     */
    @Expose
    private List<Score> scores = new ArrayList<>();
    @Expose
    private int complete;
    @Expose
    private int processed;
    @SerializedName("course_tee_id")
    @Expose
    private int courseTeeId;
    @SerializedName("course_name")
    @Expose
    private String courseName;
    @SerializedName("member_id")
    @Expose
    private int memberId;
    @SerializedName("total_strokes")
    @Expose
    private int totalStrokes;
    @SerializedName("member_code")
    @Expose
    private String memberCode;
    @SerializedName("course_id")
    @Expose
    private Object courseId;
    @SerializedName("stableford75_score")
    @Expose
    private int stableford75Score;
    @SerializedName("competition_name")
    @Expose
    private Object competitionName;
    @SerializedName("playing_handicap")
    @Expose
    private String playingHandicap;
    @SerializedName("course_combination_id")
    @Expose
    private Object courseCombinationId;
    @Expose
    private String type;
    @SerializedName("club_name")
    @Expose
    private String clubName;

    public void setCourseCombinationId(Object courseCombinationId) {
        this.courseCombinationId = courseCombinationId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    /**
     * Returns the raw int from JSON, and 0 when the key is absent.
     */
    public int getQualifying() {
        return qualifying;
    }

    public void setQualifying(int qualifying) {
        this.qualifying = qualifying;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    public String getCourseTeeName() {
        return courseTeeName;
    }

    public void setCourseTeeName(String courseTeeName) {
        this.courseTeeName = courseTeeName;
    }

    public String getNewHandicap() {
        return newHandicap;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getOldHandicap() {
        return oldHandicap;
    }

    public void setCourseTeeGender(String courseTeeGender) {
        this.courseTeeGender = courseTeeGender;
    }

    public void setTotalStrokesMarker(int totalStrokesMarker) {
        this.totalStrokesMarker = totalStrokesMarker;
    }

    /**
     * setId and the other Object setters accept any value, but writeToParcel hands those values to
     * writeValue. writeValue only marshals types Parcel knows, such as String, boxed numbers,
     * Boolean, Map and List.
     */
    public void setId(Object id) {
        this.id = id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public List<Score> getScores() {
        return scores;
    }

    public void setScores(List<Score> scores) {
        this.scores = scores;
    }

    public void setCourseTeeId(int courseTeeId) {
        this.courseTeeId = courseTeeId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setTotalStrokes(int totalStrokes) {
        this.totalStrokes = totalStrokes;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setCourseId(Object courseId) {
        this.courseId = courseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.courseCombinationId);
        // writeString accepts null, so missing text fields come back as null.
        dest.writeString(this.date);
        dest.writeInt(this.stablefordScore);
        dest.writeInt(this.clubId);
        dest.writeInt(this.qualifying);
        dest.writeString(this.markerName);
        dest.writeValue(this.cardNumber);
        dest.writeString(this.handicapProgress);
        dest.writeString(this.courseTeeName);
        dest.writeString(this.newHandicap);
        dest.writeString(this.iconImageUrl);
        dest.writeString(this.oldHandicap);
        dest.writeValue(this.markerId);
        dest.writeValue(this.competitionId);
        dest.writeString(this.slopeRating);
        dest.writeValue(this.participantId);
        dest.writeInt(this.createdById);
        dest.writeInt(this.review);
        dest.writeString(this.courseTeeGender);
        dest.writeInt(this.CBA);
        dest.writeString(this.courseRating);
        dest.writeInt(this.totalStrokesMarker);
        dest.writeString(this.remarks);
        dest.writeInt(this.par);
        dest.writeValue(this.id);
        dest.writeInt(this.archived);
        dest.writeString(this.memberName);
        // Each Score is flattened through its own writeToParcel, and a null list is written as a
        // marker and read back as null.
        dest.writeTypedList(this.scores);
        dest.writeInt(this.complete);
        dest.writeInt(this.processed);
        dest.writeInt(this.courseTeeId);
        dest.writeString(this.courseName);
        dest.writeInt(this.memberId);
        dest.writeInt(this.totalStrokes);
        dest.writeString(this.memberCode);
        dest.writeValue(this.courseId);
        dest.writeInt(this.stableford75Score);
        dest.writeValue(this.competitionName);
        dest.writeString(this.playingHandicap);
        dest.writeString(this.type);
        dest.writeString(this.clubName);
    }

    /**
     * No-argument constructor for Gson and for building a card through the setters.
     */
    public ScoreCard() {
    }

    /**
     * Mirrors writeToParcel line by line; reading one field out of turn hands every later value to
     * the wrong field.
     */
    protected ScoreCard(Parcel in) {
        this.courseCombinationId = in.readValue(Object.class.getClassLoader());
        this.date = in.readString();
        this.stablefordScore = in.readInt();
        this.clubId = in.readInt();
        this.qualifying = in.readInt();
        this.markerName = in.readString();
        this.cardNumber = in.readValue(Object.class.getClassLoader());
        this.handicapProgress = in.readString();
        this.courseTeeName = in.readString();
        this.newHandicap = in.readString();
        this.iconImageUrl = in.readString();
        this.oldHandicap = in.readString();
        this.markerId = in.readValue(Object.class.getClassLoader());
        this.competitionId = in.readValue(Object.class.getClassLoader());
        this.slopeRating = in.readString();
        this.participantId = in.readValue(Object.class.getClassLoader());
        this.createdById = in.readInt();
        this.review = in.readInt();
        this.courseTeeGender = in.readString();
        this.CBA = in.readInt();
        this.courseRating = in.readString();
        this.totalStrokesMarker = in.readInt();
        this.remarks = in.readString();
        this.par = in.readInt();
        this.id = in.readValue(Object.class.getClassLoader());
        this.archived = in.readInt();
        this.memberName = in.readString();
        // Rebuilds the list through Score.CREATOR, so it depends on Score reading its fields in
        // its own write order.
        this.scores = in.createTypedArrayList(Score.CREATOR);
        this.complete = in.readInt();
        this.processed = in.readInt();
        this.courseTeeId = in.readInt();
        this.courseName = in.readString();
        this.memberId = in.readInt();
        this.totalStrokes = in.readInt();
        this.memberCode = in.readString();
        this.courseId = in.readValue(Object.class.getClassLoader());
        this.stableford75Score = in.readInt();
        this.competitionName = in.readValue(Object.class.getClassLoader());
        this.playingHandicap = in.readString();
        this.type = in.readString();
        this.clubName = in.readString();
    }

    /**
     * Public static field through which Android rebuilds a ScoreCard from a parcel.
     */
    public static final Parcelable.Creator<ScoreCard> CREATOR = new Parcelable.Creator<ScoreCard>() {
        @Override
        public ScoreCard createFromParcel(Parcel source) {
            return new ScoreCard(source);
        }

        @Override
        public ScoreCard[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new ScoreCard[size];
        }
    };
}
