/*
 * Holds a search filter as mostly string values, grouped into date, location, main and other
 * settings, and can be written as a whole through Java serialization. Several getters give a
 * fallback when their field is unset. getDate and the two enum getters store that fallback into
 * the field on first read. getAmountPlayers and getHoles only return it and leave the field as it
 * was. setDefaults fills four main values at once and overwrites whatever those four held before.
 */
package com.eldevio.anwb_birdy.api.models.filter;

import com.eldevio.anwb_birdy.utils.Utils;

import java.io.Serializable;

public class FilterModel implements Serializable {
    // DATE related
    private String date;
    private String time;
    /**
     * Which date choice is active; getDateEnum turns an unset value into TOMORROW.
     */
    private FilterEnum dateEnum;
    // LOCATION related
    private FilterEnum locationEnum;
    private String other;
    private String earlybird;
    private String twilight;
    private String hapholes;
    private String lesclinics;
    private String golfygear;
    private String stayplay;
    // MAIN related
    private String clubID;
    private String specialEventID;
    private String dealID;
    private String amountPlayers;
    private String maxPrice;
    private String maxDistance;
    private String holes;
    // other STUFF
    private String onlyGolfDeals;
    private String country;
    private String locationName;
    private Double latitude;
    private Double longitude;

    public FilterModel() {

    }

    /**
     * Overwrites players, price, distance and holes with fixed values and leaves every other field
     * as it was; the players and holes values match the fallbacks their getters return.
     */
    public void setDefaults(){
        amountPlayers = "2";
        maxPrice = "150";
        maxDistance = "150";
        holes = "9";
    }

    public String getEarlybird() {
        return earlybird;
    }

    public void setEarlybird(String earlybird) {
        this.earlybird = earlybird;
    }

    public String getTwilight() {
        return twilight;
    }

    public void setTwilight(String twilight) {
        this.twilight = twilight;
    }

    public String getHapholes() {
        return hapholes;
    }

    public void setHapholes(String hapholes) {
        this.hapholes = hapholes;
    }

    public String getLesclinics() {
        return lesclinics;
    }

    public void setLesclinics(String lesclinics) {
        this.lesclinics = lesclinics;
    }

    public String getGolfygear() {
        return golfygear;
    }

    public void setGolfygear(String golfygear) {
        this.golfygear = golfygear;
    }

    public String getStayplay() {
        return stayplay;
    }

    public void setStayplay(String stayplay) {
        this.stayplay = stayplay;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getDate() {
        // Fills the date once from Utils.getTomorrowUS and keeps it, so later reads return that
        // same value until setDate replaces it; setDate(null) makes the next read fill it again.
        if (date == null) {
            date = Utils.getTomorrowUS();
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAmountPlayers() {
        // Null, empty and the literal text "null" all read as two players, but the field itself is
        // not changed, so toString still shows the stored value.
        if(amountPlayers == null || amountPlayers.equals("") || amountPlayers.equals("null")){
            return "2";
        }
        return amountPlayers;
    }

    public void setAmountPlayers(String amountPlayers) {
        this.amountPlayers = amountPlayers;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMaxDistance() {        return maxDistance;    }

    public void setMaxDistance(String maxDistance) {        this.maxDistance = maxDistance;    }

    public String getHoles() {
        // Same fallback rule as getAmountPlayers: null, empty or "null" reads as "9" without
        // changing the stored field.
        if(holes == null || holes.equals("") || holes.equals("null")){
            return "9";
        }
        return holes;
    }

    public void setHoles(String holes) {
        this.holes = holes;
    }

    @Override
    public String toString() {
        // Prints date, time, IDs, location and main values, one per line, straight from the
        // fields, so getter fallbacks are not applied; the enum choices and the option strings
        // such as earlybird are not included.
        return "FilterModel{" +
                "date='" + date + '\'' + ", \n" +
                "time='" + time + '\'' + ", \n" +
                "clubID='" + clubID + '\'' + ", \n" +
                "specialEventID='" + specialEventID + '\'' + ", \n" +
                "dealID='" + dealID + '\'' + ", \n" +
                "onlyGolfDeals='" + onlyGolfDeals + '\'' + ", \n" +
                "country='" + country + '\'' + ", \n" +
                "locationName='" + locationName + '\'' + ", \n" +
                "latitude=" + latitude + ", \n" +
                "longitude=" + longitude + ", \n" +
                "amountPlayers='" + amountPlayers + '\'' + ", \n" +
                "maxPrice='" + maxPrice + '\'' + ", \n" +
                "maxDistance='" + maxDistance + '\'' + ", \n" +
                "holes='" + holes + '\'' +
                '}';
    }

    public FilterEnum getDateEnum() {
        // The first read without a set value stores TOMORROW, which matches getDate's default of
        // tomorrow's date.
        if(dateEnum == null){
            dateEnum = FilterEnum.TOMORROW;
        }
        return dateEnum;
    }

    public void setDateEnum(FilterEnum dateEnum) {
        this.dateEnum = dateEnum;
    }

    public FilterEnum getLocationEnum() {
        // The first read without a set value stores CURRENT_LOCATION, so an unset filter reports
        // the current-location choice from then on.
        if(locationEnum == null){
            locationEnum = FilterEnum.CURRENT_LOCATION;
        }
        return locationEnum;
    }

    public void setLocationEnum(FilterEnum locationEnum) {
        this.locationEnum = locationEnum;
    }
}
