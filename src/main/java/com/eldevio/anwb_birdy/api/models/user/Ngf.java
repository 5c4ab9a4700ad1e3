/*
 * Data holder for a card record that Gson fills from JSON or that NgfDbFields fills one database
 * row at a time. Several JSON keys differ from the database columns. JSON uses card_name1,
 * card_name2 and barcode, while the row mapper reads card_name_1, card_name_2 and bar_code. A
 * change to one naming has no effect on the other.
 */
package com.eldevio.anwb_birdy.api.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ngf extends NgfDbFields{

    @Expose
    private String number;

    @Expose
    @SerializedName("card_name1")
    private String cardName1;

    @Expose
    @SerializedName("card_name2")
    private String cardName2;

    @Expose
    private String barcode;

    @Expose
    @SerializedName("dispatch_date")
    private String dispatchDate;

    /**
     * A primitive, so it stays 0 rather than null when the JSON has no main key.
     */
    @Expose
    private int main;

    @Expose
    private String extra;

    /**
     *
     * @return
     * The number
     */
    public String getNumber() {
        return number;
    }

    /**
     *
     * @param number
     * The number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     *
     * @return
     * The cardName1
     */
    public String getCardName1() {
        return cardName1;
    }

    /**
     *
     * @param cardName1
     * The card_name1
     */
    public void setCardName1(String cardName1) {
        this.cardName1 = cardName1;
    }

    /**
     * extra, barcode, dispatchDate and main have setters but no getters, so outside Gson they can
     * be written but not read back.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    /**
     *
     * @return
     * The cardName2
     */
    public String getCardName2() {
        return cardName2;
    }

    /**
     *
     * @param cardName2
     * The card_name2
     */
    public void setCardName2(String cardName2) {
        this.cardName2 = cardName2;
    }

    public void setMain(int main) {
        this.main = main;
    }
}
