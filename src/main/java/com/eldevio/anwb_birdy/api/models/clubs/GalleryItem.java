/*
 * Gallery image that Gson fills from id and preview and that is passed between Android components
 * as a Parcelable. Both values are written and read back in one order, id then preview, so
 * writeToParcel and the Parcel constructor must change together.
 */
package com.eldevio.anwb_birdy.api.models.clubs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One gallery image of a club or deal.
 */
public class GalleryItem implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("preview")
    @Expose
    private String preview;

    public int getId() {
        return id;
    }

    public String getPreview() {
        return preview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.preview);
    }

    /**
     * The public no-arg constructor lets Gson create an instance before filling its fields.
     */
    public GalleryItem() {
    }

    protected GalleryItem(Parcel in) {
        this.id = in.readInt();
        this.preview = in.readString();
    }

    public static final Parcelable.Creator<GalleryItem> CREATOR = new Parcelable.Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel source) {
            return new GalleryItem(source);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
