/*
 * Holds a membership's personal details as 24 string fields that Gson fills from the snake_case
 * JSON keys named in each @SerializedName, and that Android can pass between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor reads
 * them back in exactly that order, so the two lists must stay in step. Adding, removing or
 * reordering a field in only one of them shifts every later value into the wrong field without any
 * error. CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Personal details of a membership.
 */
public class PersonalInfo implements Parcelable {
    @SerializedName("initials")
    @Expose
    private String initials;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("infix")
    @Expose
    private String infix;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    /**
     * Stored as received and not built from the name parts, so changing firstName, infix or
     * lastName leaves it as it was.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("maiden_name")
    @Expose
    private String maidenName;
    @SerializedName("salutation")
    @Expose
    private String salutation;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * A plain string; no date format is parsed or enforced here.
     */
    @SerializedName("birth_date")
    @Expose
    private String birthDate;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * A string rather than a number, so whatever text the server sends is kept; the suffix is a
     * separate field.
     */
    @SerializedName("address_number")
    @Expose
    private String addressNumber;
    @SerializedName("address_number_suffix")
    @Expose
    private String addressNumberSuffix;
    @SerializedName("extra_address")
    @Expose
    private String extraAddress;
    @SerializedName("correspondence_address")
    @Expose
    private String correspondenceAddress;
    @SerializedName("postal_code")
    @Expose
    private String postalCode;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("phone_home")
    @Expose
    private String phoneHome;
    @SerializedName("phone_mobile")
    @Expose
    private String phoneMobile;
    @SerializedName("phone_work")
    @Expose
    private String phoneWork;
    @SerializedName("fax")
    @Expose
    private String fax;

    /**
     * Gson and callers can use this no-argument constructor; every field stays null until it is
     * set.
     */
    public PersonalInfo() {
    }

    /**
     * The accessors neither validate, trim nor copy; null goes in and out unchanged.
     */
    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getInfix() {
        return infix;
    }

    public void setInfix(String infix) {
        this.infix = infix;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMaidenName() {
        return maidenName;
    }

    public void setMaidenName(String maidenName) {
        this.maidenName = maidenName;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getAddressNumberSuffix() {
        return addressNumberSuffix;
    }

    public void setAddressNumberSuffix(String addressNumberSuffix) {
        this.addressNumberSuffix = addressNumberSuffix;
    }

    public String getExtraAddress() {
        return extraAddress;
    }

    public void setExtraAddress(String extraAddress) {
        this.extraAddress = extraAddress;
    }

    public String getCorrespondenceAddress() {
        return correspondenceAddress;
    }

    public void setCorrespondenceAddress(String correspondenceAddress) {
        this.correspondenceAddress = correspondenceAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getPhoneWork() {
        return phoneWork;
    }

    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * Zero because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor must read the same 24 fields in
        // this same order. writeString accepts null, so unset fields survive the round trip as
        // null.
        dest.writeString(this.initials);
        dest.writeString(this.firstName);
        dest.writeString(this.infix);
        dest.writeString(this.lastName);
        dest.writeString(this.fullName);
        dest.writeString(this.maidenName);
        dest.writeString(this.salutation);
        dest.writeString(this.gender);
        dest.writeString(this.birthDate);
        dest.writeString(this.email);
        dest.writeString(this.language);
        dest.writeString(this.nationality);
        dest.writeString(this.address);
        dest.writeString(this.addressNumber);
        dest.writeString(this.addressNumberSuffix);
        dest.writeString(this.extraAddress);
        dest.writeString(this.correspondenceAddress);
        dest.writeString(this.postalCode);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.phoneHome);
        dest.writeString(this.phoneMobile);
        dest.writeString(this.phoneWork);
        dest.writeString(this.fax);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; readString gives back null for each
     * null that was written.
     */
    protected PersonalInfo(Parcel in) {
        this.initials = in.readString();
        this.firstName = in.readString();
        this.infix = in.readString();
        this.lastName = in.readString();
        this.fullName = in.readString();
        this.maidenName = in.readString();
        this.salutation = in.readString();
        this.gender = in.readString();
        this.birthDate = in.readString();
        this.email = in.readString();
        this.language = in.readString();
        this.nationality = in.readString();
        this.address = in.readString();
        this.addressNumber = in.readString();
        this.addressNumberSuffix = in.readString();
        this.extraAddress = in.readString();
        this.correspondenceAddress = in.readString();
        this.postalCode = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.phoneHome = in.readString();
        this.phoneMobile = in.readString();
        this.phoneWork = in.readString();
        this.fax = in.readString();
    }

    /**
     * Android finds this through reflection, so it has to stay public, static and named CREATOR.
     */
    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel source) {
            return new PersonalInfo(source);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            // Returns an array of the requested size whose entries are all null; the framework
            // fills it.
            return new PersonalInfo[size];
        }
    };
}
