/*
 * Gson model sent as the request body when a distance table is created or changed, and parsed from
 * the reply to a change. Setters fill the lesson book id, date, location, remarks and the per-club
 * results.
 */
package com.eldevio.anwb_birdy.api.models.distancetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body of a new or changed distance table, and the reply of a change.
 */
public class DistanceTable {
    /**
     * Has no getter and defaults to 0 if never set; as a primitive it is always serialized.
     */
    @Expose
    @SerializedName("lesson_book_id")
    private int lessonBookId;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("location")
    private String location;
    /**
     * The JSON name "remarks" maps to this comments field and its accessors.
     */
    @Expose
    @SerializedName("remarks")
    private String comments;
    /**
     * Starts as an empty list, so a reply without "data" still gives an empty list from getData.
     */
    @Expose
    @SerializedName("data")
    private List<ClubResult> data = new ArrayList<>();

    public void setLessonBookId(int lessonBookId) {
        this.lessonBookId = lessonBookId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<ClubResult> getData() {
        return data;
    }

    public void setData(List<ClubResult> data) {
        this.data = data;
    }
}
