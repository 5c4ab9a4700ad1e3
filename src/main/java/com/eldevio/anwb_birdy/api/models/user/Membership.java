/*
 * Holds a member's membership record. Gson fills it from JSON, the MembershipDbFields helpers fill
 * it from the local table, and Android passes it between components as a Parcelable. The list
 * fields start empty so a response without those keys still gives empty lists. writeToParcel and
 * the Parcel constructor must keep one shared field order.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MembershipDbFields only for its static query, mapper and Builder helpers, since that
 * class holds no instance state.
 */
public class Membership extends MembershipDbFields implements Parcelable {
    @Expose
    @SerializedName("bic_code")
    private String bicCode;
    @Expose
    @SerializedName("member_code")
    private String memberCode;
    @Expose
    @SerializedName("duo_code")
    private String duoCode;
    @Expose
    @SerializedName("display_handicap")
    private String displayHandicap;
    @Expose
    private String homeclub;
    @Expose
    @SerializedName("lesson_books")
    private List<GolfPro> lessonBooks = new ArrayList<>();
    /**
     * Elements are typed Object, so Gson fills this list with whatever the JSON holds, such as
     * maps, strings or numbers.
     */
    @Expose
    private List<Object> accounts = new ArrayList<>();
    @Expose
    @SerializedName("header_image_url")
    private String headerImageUrl;
    /**
     * Stored as the _id column of the local membership row and written as fk_member_id on golf pro
     * rows.
     */
    @Expose
    private int id;
    @Expose
    @SerializedName("handicap_54_acquired_date")
    private String handicap54AcquiredDate;
    @Expose
    private String iban;
    @Expose
    @SerializedName("icon_image_id")
    private String iconImageId;
    @Expose
    @SerializedName("icon_image_url")
    private String iconImageUrl;
    @Expose
    private List<Ngf> ngfs = new ArrayList<>();
    @Expose
    @SerializedName("homeclub_id")
    private int homeclubId;
    @Expose
    @SerializedName("handicart_code")
    private String handicartCode;
    /**
     * The handicap fields are kept as the strings received, not parsed into numbers.
     */
    @Expose
    private String handicap;
    @Expose
    @SerializedName("personal_info")
    private PersonalInfo personalInfo;

    /**
     * Used by the cursor mapper, which builds an empty Membership and then fills it through the
     * setters.
     */
    public Membership() { }

    /**
     * Reads in the exact order writeToParcel writes. Each list gets a fresh ArrayList first
     * because readList appends into the list it is given.
     */
    protected Membership(Parcel in) {
        this.bicCode = in.readString();
        this.memberCode = in.readString();
        this.duoCode = in.readString();
        this.displayHandicap = in.readString();
        this.homeclub = in.readString();
        this.lessonBooks = new ArrayList<>();
        // readList needs the element classes to resolve through the given loader, so the element
        // type's own loader is passed.
        in.readList(this.lessonBooks, GolfPro.class.getClassLoader());
        this.accounts = new ArrayList<>();
        in.readList(this.accounts, List.class.getClassLoader());
        this.headerImageUrl = in.readString();
        this.id = in.readInt();
        this.handicap54AcquiredDate = in.readString();
        this.iban = in.readString();
        this.iconImageUrl = in.readString();
        this.ngfs = new ArrayList<>();
        in.readList(this.ngfs, Ngf.class.getClassLoader());
        this.homeclubId = in.readInt();
        this.handicartCode = in.readString();
        this.handicap = in.readString();
        this.personalInfo = in.readParcelable(PersonalInfo.class.getClassLoader());
    }

    public String getBicCode() {
        return bicCode;
    }

    public void setBicCode(String bicCode) {
        this.bicCode = bicCode;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getDuoCode() {
        return duoCode;
    }

    public void setDuoCode(String duoCode) {
        this.duoCode = duoCode;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this membership.
     */
    public List<Object> getAccounts() {
        return accounts;
    }

    public String getDisplayHandicap() {
        return displayHandicap;
    }

    public void setDisplayHandicap(String displayHandicap) {
        this.displayHandicap = displayHandicap;
    }

    public String getHomeclub() {
        return homeclub;
    }

    public void setHomeclub(String homeclub) {
        this.homeclub = homeclub;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<GolfPro> getLessonBooks() {
        return lessonBooks;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHandicap54AcquiredDate() {
        return handicap54AcquiredDate;
    }

    public void setHandicap54AcquiredDate(String handicap54AcquiredDate) {
        this.handicap54AcquiredDate = handicap54AcquiredDate;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public List<Ngf> getNgfs() {
        return ngfs;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show through here.
     */
    public void setNgfs(List<Ngf> ngfs) {
        this.ngfs = ngfs;
    }

    public int getHomeclubId() {
        return homeclubId;
    }

    public void setHomeclubId(int homeclubId) {
        this.homeclubId = homeclubId;
    }

    public String getHandicartCode() {
        return handicartCode;
    }

    public void setHandicartCode(String handicartCode) {
        this.handicartCode = handicartCode;
    }

    public String getHandicap() {
        return handicap;
    }

    public void setHandicap(String handicap) {
        this.handicap = handicap;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings, ints and lists go in one fixed order that the Parcel constructor mirrors, so
        // adding a field needs the same change on both sides.
        dest.writeString(this.bicCode);
        dest.writeString(this.memberCode);
        dest.writeString(this.duoCode);
        dest.writeString(this.displayHandicap);
        dest.writeString(this.homeclub);
        // writeList writes each element through writeValue, so every element must be a type Parcel
        // can write, such as a Parcelable.
        dest.writeList(this.lessonBooks);
        dest.writeList(this.accounts);
        dest.writeString(this.headerImageUrl);
        dest.writeInt(this.id);
        dest.writeString(this.handicap54AcquiredDate);
        dest.writeString(this.iban);
        dest.writeString(this.iconImageUrl);
        dest.writeList(this.ngfs);
        dest.writeInt(this.homeclubId);
        dest.writeString(this.handicartCode);
        dest.writeString(this.handicap);
        // A null personalInfo is allowed here: writeParcelable writes a null marker, and
        // readParcelable turns it back into null.
        dest.writeParcelable(this.personalInfo, 0);
    }

    public static final Creator<Membership> CREATOR = new Creator<Membership>() {
        @Override
        public Membership createFromParcel(Parcel source) {
            return new Membership(source);
        }

        @Override
        public Membership[] newArray(int size) {
            return new Membership[size];
        }
    };

    public void setIconImageId(String iconImageId) {
        this.iconImageId = iconImageId;
    }
}
