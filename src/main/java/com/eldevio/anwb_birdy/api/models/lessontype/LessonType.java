/*
 * Models a lesson type that Gson reads from JSON and that travels between Android components as a
 * Parcelable. The price is kept as a whole number in hundredths and turned into a dotted string on
 * request. Lists of lesson types can be sorted by name without regard to case. writeToParcel and
 * the Parcel constructor handle the same nine fields in the same order.
 */
package com.eldevio.anwb_birdy.api.models.lessontype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LessonType implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("academy_id")
    @Expose
    public Object academyId;
    @SerializedName("sort_index")
    @Expose
    private int sortIndex;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private int duration;
    /**
     * Price in hundredths, as getPriceFormatted shows it: 1250 formats as "12.50".
     */
    @Expose
    private int price;
    @Expose
    private boolean allowPrivate;
    @Expose
    private boolean allowPublic;

    public LessonType() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public String getPriceFormatted(){
        // Zero-pads the price to at least three digits, so there is always a digit before the dot:
        // 5 becomes "005", while 1250 stays "1250".
        String costString = String.format(Locale.US, "%03d", price);
        try {
            // The price is padded to at least three digits, so the dot always goes before the
            // last two, e.g. 5 becomes "0.05".
            costString = new StringBuilder(costString).insert(costString.length() - 2, ".").toString();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return costString;
    }

    /**
     * Sorts the given list in place and returns that same list; the list must be modifiable and
     * every name must be non-null.
     */
    public static List<LessonType> sortLessonType(List<LessonType> lessonTypeList){
        Collections.sort(lessonTypeList, COMPARE_BY_NAME);
        return lessonTypeList;
    }

    public static Comparator<LessonType> COMPARE_BY_NAME = new Comparator<LessonType>() {
        @Override
        public int compare(LessonType one, LessonType other) {
            // Lowercases both names before comparing, so "golf" and "Golf" compare equal and keep
            // their existing order, because Collections.sort is stable.
            return one.getName().toLowerCase().compareTo(other.getName().toLowerCase());
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor exactly; each boolean is written
        // as a single byte, 1 for true and 0 for false.
        dest.writeInt(this.id);
        dest.writeValue(this.academyId);
        dest.writeInt(this.sortIndex);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.duration);
        dest.writeInt(this.price);
        dest.writeByte(this.allowPrivate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowPublic ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; any nonzero byte counts as true.
     */
    protected LessonType(Parcel in) {
        this.id = in.readInt();
        // academyId can hold any type that Parcel.writeValue accepts, so it is read back as a
        // generic value.
        this.academyId = in.readValue(Object.class.getClassLoader());
        this.sortIndex = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.duration = in.readInt();
        this.price = in.readInt();
        this.allowPrivate = in.readByte() != 0;
        this.allowPublic = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LessonType> CREATOR = new Parcelable.Creator<LessonType>() {
        @Override
        public LessonType createFromParcel(Parcel source) {
            return new LessonType(source);
        }

        @Override
        public LessonType[] newArray(int size) {
            return new LessonType[size];
        }
    };
}
