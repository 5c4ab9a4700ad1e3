/*
 * Models a student record that Gson maps from JSON and that Android passes between components as a
 * Parcelable. Equality and hashing use only the four JSON-backed fields. The parcel also carries
 * the local header and selection flags, so two students that differ only in those flags compare
 * equal. COMPARE_BY_NAME sorts by the linked user's full name, ignoring case.
 */
package com.eldevio.anwb_birdy.api.models.students;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Student implements Parcelable {
    @Expose
    private int id;
    @Expose
    private User user;
    @Expose
    private boolean blocked;
    @SerializedName("created_on")
    @Expose
    private String createdOn;
    /**
     * These three fields have no Gson annotations. They travel in the parcel but are left out of
     * equals and hashCode.
     */
    private boolean isHeader;
    private String header;
    private boolean selected;

    public User getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps the contract that equal students give
        // equal hashes.
        return new HashCodeBuilder().append(this.id).append(this.user).append(this.blocked).append(this.createdOn).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof check also rejects null before any cast, so equals(null) returns false.
        return other == this || ((other instanceof Student)
                && (new EqualsBuilder().append(id, ((Student) other).id)
                .append(user, ((Student) other).user).append(blocked, ((Student) other).blocked)
                .append(createdOn, ((Student) other).createdOn).isEquals()));

    }

    public static Comparator<Student> COMPARE_BY_NAME = new Comparator<Student>() {
        @Override
        public int compare(Student one, Student other) {
            // Lowercases both names before comparing, so "anna" sorts before "Bob" because "anna"
            // < "bob". Both students need a non-null user with a non-null full name, or this
            // throws.
            return one.getUser().getFullName().toLowerCase().compareTo(other.getUser().getFullName().toLowerCase());
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds no field names, so this write order must match the read order in the
        // Parcel constructor exactly. Each boolean goes as one byte, 1 for true.
        dest.writeInt(this.id);
        dest.writeParcelable(this.user, 0);
        dest.writeByte(blocked ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdOn);
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
        dest.writeString(this.header);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public Student() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any byte other than 0 reads back as
     * true.
     */
    private Student(Parcel in) {
        this.id = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.blocked = in.readByte() != 0;
        this.createdOn = in.readString();
        this.isHeader = in.readByte() != 0;
        this.header = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel source) {
            return new Student(source);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
