/*
 * Name and image URL of one facility, read by Gson from the keys name and image_url; ClubInfo
 * parcels a list of these as a JSON string.
 */
package com.eldevio.anwb_birdy.api.models.clubs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Facility {

    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     *
     * @return
     * The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }
}
