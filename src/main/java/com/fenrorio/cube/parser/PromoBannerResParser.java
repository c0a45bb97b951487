/*
 * Gson model of a promo banner reply: a status code, an expiry kept as text and a list of
 * Promotion objects. Each field maps to the JSON key of the same name through SerializedName.
 */
package com.fenrorio.cube.parser;

import com.fenrorio.cube.model.Promotion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PromoBannerResParser {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("expiry")
    private String expiry;

    @SerializedName("promotions")
    private ArrayList<Promotion> promotions;


    /**
     * Lets code build a reply directly; the constructor stores the given list as it is and does no
     * checks.
     */
    public PromoBannerResParser(String statusCode, String expiry, ArrayList<Promotion> promotions) {
        this.statusCode = statusCode;
        this.expiry = expiry;
        this.promotions = promotions;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public ArrayList<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(ArrayList<Promotion> promotions) {
        this.promotions = promotions;
    }
}
