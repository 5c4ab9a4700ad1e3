/*
 * Gathers the fields of a tee-time request, filled in through setters and serialized by Gson under
 * the snake_case keys named in the annotations.
 */
package com.eldevio.anwb_birdy.api.models.teetimes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RequestTeeTime {

    @SerializedName("course_id")
    @Expose
    public int courseId;
    @SerializedName("remarks")
    @Expose
    public Object remarks;
    @SerializedName("holes")
    @Expose
    public int holes;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName("invited_players")
    @Expose
    public List<InvitedPlayer> invitedPlayers = new ArrayList<>();

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public void setHoles(int holes) {
        this.holes = holes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setInvitedPlayers(List<InvitedPlayer> invitedPlayers) {
        this.invitedPlayers = invitedPlayers;
    }
}
