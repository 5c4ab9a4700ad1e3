/*
 * Holds the settings object that Gson decodes from the server: the API URL, sponsor text, sponsor
 * link and sponsor image, plus lists of play-like-a-pro entries and welcome texts. Getters exist
 * for the four strings. The two lists start empty, so a key missing from the JSON leaves them
 * empty rather than null.
 */
package com.eldevio.anwb_birdy.api.models.apisettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiSettings {

    @Expose
    @SerializedName("api_url")
    private String apiUrl;

    @Expose
    @SerializedName("sponsor_text")
    private String sponsorText;

    @Expose
    @SerializedName("sponsor_link")
    private String sponsorLink;

    @Expose
    @SerializedName("sponsor_image")
    private String sponsorImage;

    @Expose
    @SerializedName("play_like_a_pro")
    private List<Object> playLikeAPro = new ArrayList<>();

    @Expose
    @SerializedName("welcome_texts")
    private List<String> welcomeTexts = new ArrayList<>();

    public String getSponsorText() {
        return sponsorText;
    }

    public String getSponsorLink() {
        return sponsorLink;
    }

    public String getSponsorImage() {
        return sponsorImage;
    }


    public String getApiUrl() {
        return apiUrl;
    }
}
