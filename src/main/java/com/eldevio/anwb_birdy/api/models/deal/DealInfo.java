/*
 * Detail record for one deal as parsed by Gson, a fuller counterpart of Deal with dates,
 * description, price, conditions, a favorited flag and gallery items. Getters expose every field
 * except types and galleryItems, which callers read as public fields.
 */
package com.eldevio.anwb_birdy.api.models.deal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eldevio.anwb_birdy.api.models.clubs.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class DealInfo {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("icon_image_url")
    public String iconImageUrl;

    /**
     * price and conditions are declared Object, so Gson keeps whatever JSON type arrives, such as
     * a string, a number or a nested map, and callers must check the runtime type before use.
     */
    @Expose
    @SerializedName("price")
    public Object price;

    @Expose
    @SerializedName("conditions")
    public Object conditions;

    @Expose
    @SerializedName("favorited")
    public int favorited;

    /**
     * Both dates stay as raw strings; no parsing happens in this class.
     */
    @Expose
    @SerializedName("end_date")
    public String endDate;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("header_image_url")
    public String headerImageUrl;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("start_date")
    public String startDate;

    @Expose
    @SerializedName("club_name")
    public String clubName;

    @Expose
    @SerializedName("types")
    public List<String> types = new ArrayList<>();

    /**
     * Both lists start empty, so a response that omits types or gallery_items still gives an empty
     * list rather than null.
     */
    @Expose
    @SerializedName("gallery_items")
    public List<GalleryItem> galleryItems = new ArrayList<>();

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public Object getPrice() {
        return price;
    }

    public Object getConditions() {
        return conditions;
    }

    public int getFavorited() {
        return favorited;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getClubName() {
        return clubName;
    }
}
