/*
 * Collects a member's reservation: the chosen start time and club, the course it belongs to, deal
 * ids and chosen deals, invited players and remarks. Fields marked Expose carry JSON names for
 * Gson, while starttime, club, courseName and chosenDeals have no such marks. setStarttime is the
 * only setter that fills the course name and course id, which it copies from the start time. The
 * object also travels between Android components as a Parcelable, writing and reading eleven
 * values in one fixed order.
 */
package com.eldevio.anwb_birdy.api.models.reservation;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eldevio.anwb_birdy.api.models.apisettings.Deal;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.teetimes.Starttime;

import java.util.ArrayList;

public class MemberReservation implements Parcelable {

    private Starttime starttime;
    private Club club;
    private String courseName;

    @SerializedName("course_id")
    @Expose
    private String courseId;

    @SerializedName("holes")
    @Expose
    private String holes;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("deals")
    @Expose
    private ArrayList<String> dealIds = new ArrayList<>();

    /**
     * Full deal objects; they are included in the parcel but carry no JSON name or Expose mark.
     */
    private ArrayList<Deal> chosenDeals = new ArrayList<>();

    @SerializedName("invited_players")
    @Expose
    private ArrayList<InvitedPlayer> invitedPlayers = new ArrayList<>();
    @SerializedName("remarks")
    @Expose
    private String remarks;

    public MemberReservation() {
    }

    public ArrayList<InvitedPlayer> getInvitedPlayers() {
        return invitedPlayers;
    }

    @Nullable
    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public Starttime getStarttime() {
        return starttime;
    }

    public void setStarttime(Starttime starttime) {
        // starttime must be non-null; String.valueOf turns the course id into text before it is
        // stored.
        this.courseName = starttime.getCourseName();
        this.courseId = String.valueOf(starttime.getCourseId());
        this.starttime = starttime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseName);
        // Nested parcelables are written with flags 0 and read back with their own class loaders;
        // swapping any two writes here without the same change in the constructor would shift
        // every later read.
        dest.writeParcelable(this.starttime, 0);
        dest.writeParcelable(this.club, 0);
        dest.writeString(this.courseId);
        dest.writeString(this.holes);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeStringList(this.dealIds);
        dest.writeTypedList(this.invitedPlayers);
        dest.writeTypedList(this.chosenDeals);
        dest.writeString(this.remarks);
    }

    private MemberReservation(Parcel in) {
        // readStringList and readTypedList append into existing lists, so dealIds, invitedPlayers
        // and chosenDeals must already be the empty ArrayLists created by the field initializers.
        this();
        this.courseName = in.readString();
        this.starttime = in.readParcelable(Starttime.class.getClassLoader());
        this.club = in.readParcelable(Club.class.getClassLoader());
        this.courseId = in.readString();
        this.holes = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        in.readStringList(this.dealIds);
        in.readTypedList(this.invitedPlayers, InvitedPlayer.CREATOR);
        in.readTypedList(this.chosenDeals, Deal.CREATOR);
        this.remarks = in.readString();
    }

    public static final Creator<MemberReservation> CREATOR = new Creator<MemberReservation>() {
        @Override
        public MemberReservation createFromParcel(Parcel source) {
            return new MemberReservation(source);
        }

        @Override
        public MemberReservation[] newArray(int size) {
            return new MemberReservation[size];
        }
    };
}
