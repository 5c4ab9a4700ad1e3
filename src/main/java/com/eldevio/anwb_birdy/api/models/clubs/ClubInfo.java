/*
 * Holds the detailed record of one club as decoded by Gson and lets it cross Android component
 * boundaries as a Parcelable. The fields are public and some also have getters. writeToParcel and
 * the Parcel constructor must visit the fields in the same order. Strings and ints use typed
 * Parcel calls, and the Object-typed fields go through writeValue and readValue. Gallery items are
 * rebuilt with GalleryItem's CREATOR, and facilities make a round trip through a Gson JSON string.
 */
package com.eldevio.anwb_birdy.api.models.clubs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ClubInfo implements Parcelable {

    @SerializedName("latitude")
    @Expose
    public String latitude;
    @Expose
    public String type;
    @SerializedName("anwb")
    @Expose
    public int anwb;
    @SerializedName("loops_count")
    @Expose
    public int loopsCount;
    /**
     * These fields are declared as Object, so Gson fills each one with whatever value it decodes,
     * and the parcel can carry it only if Parcel.writeValue supports that value's type.
     */
    @Expose
    public Object distance;
    @Expose
    public int favorited;
    @Expose
    public Object address;
    @SerializedName("deals_count")
    @Expose
    public int dealsCount;
    @SerializedName("icon_image_url")
    @Expose
    public String iconImageUrl;
    /**
     * Starts as an empty list, but Gson replaces it when the key is present, and after unparceling
     * it is whatever Gson rebuilds from the JSON string.
     */
    @SerializedName("facilities")
    @Expose
    public List<Facility> facilities = new ArrayList<Facility>();
    @SerializedName("header_image_url")
    @Expose
    public String headerImageUrl;
    @SerializedName("min_bookable_date")
    @Expose
    public String minBookableDate;
    @Expose
    public Object alias;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @Expose
    public Object city;
    @SerializedName("address_number")
    @Expose
    public Object addressNumber;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("max_bookable_date")
    @Expose
    public Object maxBookableDate;
    @SerializedName("notified")
    @Expose
    public int notified;
    /**
     * Starts empty; Gson replaces it when gallery_items is present, and after unparceling it is a
     * new list built with GalleryItem.CREATOR.
     */
    @SerializedName("gallery_items")
    @Expose
    public List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
    @SerializedName("country")
    @Expose
    public Object country;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("description")
    @Expose
    public String description;

    /**
     * A no-argument constructor, which Gson can use when it builds the object from JSON.
     */
    public ClubInfo() {
    }

    public String getLatitude() {
        return latitude;
    }

    public String getType() {
        return type;
    }

    public int getFavorited() {
        return favorited;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public List<GalleryItem> getGalleryItems() {
        return galleryItems;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order that ClubInfo(Parcel) mirrors one for one;
        // reordering or inserting a line here without the same change there shifts every later
        // value.
        dest.writeString(this.latitude);
        dest.writeString(this.type);
        dest.writeInt(this.anwb);
        dest.writeInt(this.loopsCount);
        // writeValue tags each value with its type, so the matching readValue can restore it
        // without knowing the type in advance.
        dest.writeValue(this.distance);
        dest.writeInt(this.favorited);
        dest.writeValue(this.address);
        dest.writeInt(this.dealsCount);
        dest.writeString(this.iconImageUrl);
        // Written as a JSON string, since Facility is neither Parcelable nor Serializable.
        dest.writeString(new Gson().toJson(this.facilities));
        dest.writeString(this.headerImageUrl);
        dest.writeString(this.minBookableDate);
        dest.writeValue(this.alias);
        dest.writeString(this.longitude);
        dest.writeValue(this.city);
        dest.writeValue(this.addressNumber);
        dest.writeString(this.name);
        dest.writeValue(this.maxBookableDate);
        dest.writeInt(this.notified);
        // Relies on GalleryItem being Parcelable; a null list is written as a marker and comes
        // back as null from createTypedArrayList.
        dest.writeTypedList(this.galleryItems);
        dest.writeValue(this.country);
        dest.writeInt(this.id);
        dest.writeString(this.description);
    }

    /**
     * Reads in exactly the order writeToParcel writes; CREATOR calls this.
     */
    protected ClubInfo(Parcel in) {
        this.latitude = in.readString();
        this.type = in.readString();
        this.anwb = in.readInt();
        this.loopsCount = in.readInt();
        this.distance = in.readValue(Object.class.getClassLoader());
        this.favorited = in.readInt();
        this.address = in.readValue(Object.class.getClassLoader());
        this.dealsCount = in.readInt();
        this.iconImageUrl = in.readString();
        // Read back from the JSON string written by writeToParcel.
        this.facilities = new Gson().fromJson(in.readString(), new TypeToken<List<Facility>>() {
        }.getType());
        this.headerImageUrl = in.readString();
        this.minBookableDate = in.readString();
        this.alias = in.readValue(Object.class.getClassLoader());
        this.longitude = in.readString();
        this.city = in.readValue(Object.class.getClassLoader());
        this.addressNumber = in.readValue(Object.class.getClassLoader());
        this.name = in.readString();
        this.maxBookableDate = in.readValue(Object.class.getClassLoader());
        this.notified = in.readInt();
        this.galleryItems = in.createTypedArrayList(GalleryItem.CREATOR);
        this.country = in.readValue(Object.class.getClassLoader());
        this.id = in.readInt();
        this.description = in.readString();
    }

    /**
     * Android uses this creator to rebuild ClubInfo objects, and arrays of them, from a Parcel.
     */
    public static final Creator<ClubInfo> CREATOR = new Creator<ClubInfo>() {
        @Override
        public ClubInfo createFromParcel(Parcel source) {
            return new ClubInfo(source);
        }

        @Override
        public ClubInfo[] newArray(int size) {
            return new ClubInfo[size];
        }
    };
}
