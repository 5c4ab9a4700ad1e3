/*
 * Person record that Gson fills from JSON and that Android passes between components as a
 * Parcelable. equals and hashCode use the same eleven fields in the same order, so two objects
 * that compare equal hash alike. The parcel layout is one int followed by ten strings.
 * writeToParcel writes them, and the private constructor that CREATOR calls reads them back in the
 * same order.
 */
package com.eldevio.anwb_birdy.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Person implements Parcelable{

    @Expose
    private int id;
    @Expose
    private String firstname;
    @Expose
    private String lastname;
    @Expose
    private String prefix;
    @Expose
    private String address;
    @Expose
    private String postalCode;
    @Expose
    private String city;
    @Expose
    private String country;
    @Expose
    private String phoneNumber;
    @Expose
    private String phoneNumber2;
    @Expose
    private String dob;

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(firstname).append(lastname).append(prefix).append(address).append(postalCode).append(city).append(country).append(phoneNumber).append(phoneNumber2).append(dob).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if ((other instanceof Person) == false) {
            return false;
        }
        if (other == this) {
            return true;
        }
        Person rhs = ((Person) other);
        return new EqualsBuilder().append(id, rhs.id).append(firstname, rhs.firstname).append(lastname, rhs.lastname).append(prefix, rhs.prefix).append(address, rhs.address).append(postalCode, rhs.postalCode).append(city, rhs.city).append(country, rhs.country).append(phoneNumber, rhs.phoneNumber).append(phoneNumber2, rhs.phoneNumber2).append(dob, rhs.dob).isEquals();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Person(Parcel). Swapping, say, the
        // city and country writes would make each value come back in the other's field.
        dest.writeInt(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(prefix);
        dest.writeString(address);
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(phoneNumber);
        dest.writeString(phoneNumber2);
        dest.writeString(dob);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a Person from a
     * parcel and to allocate Person arrays.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }
        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    /**
     * No-arg constructor for Gson and for plain creation; every field starts as 0 or null.
     */
    public Person() {
    }

    private Person(Parcel in){
        this.id = in.readInt();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.prefix = in.readString();
        this.address = in.readString();
        this.postalCode = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.phoneNumber = in.readString();
        this.phoneNumber2 = in.readString();
        this.dob = in.readString();
    }
}
