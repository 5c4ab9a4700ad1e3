/*
 * Deal list item parsed from JSON by Gson, one per entry of a deal response, with a name
 * comparator for sorting and a case-insensitive name search. Object-typed fields such as
 * clubDistance keep whatever JSON value Gson produces for them.
 */
package com.eldevio.anwb_birdy.api.models.deal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Deal {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("club_distance")
    public Object clubDistance;

    @Expose
    @SerializedName("saved")
    public int saved;

    @Expose
    @SerializedName("club_name")
    public String clubName;

    @Expose
    @SerializedName("header_image_url")
    public String headerImageUrl;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("types")
    public List<String> types = new ArrayList<>();

    /**
     * Orders deals by name ignoring case by lowercasing both names in the default locale; a deal
     * whose name is null makes compare throw NullPointerException.
     */
    public static Comparator<Deal> COMPARE_BY_NAME = new Comparator<Deal>() {

        @Override
        public int compare(Deal one, Deal other) {
            return one.getName().toLowerCase().compareTo(other.getName().toLowerCase());
        }
    };

    /**
     * Searches the name field case-insensitively, so the term "Birdie" matches a name of "the
     * birdie deal". A null name gives false, while a null term throws NullPointerException.
     */
    public boolean containsClubName(String actualSearchTerm) {
        String searchWord = actualSearchTerm.toLowerCase();
        return ((this.getName() != null && this.getName().toLowerCase().contains(searchWord)));
    }

    public String getName() {
        return name;
    }

    public Object getClubDistance() {
        return clubDistance;
    }

    public int getSaved() {
        return saved;
    }

    public int getId() {
        return id;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getClubName() {
        return clubName;
    }
}
