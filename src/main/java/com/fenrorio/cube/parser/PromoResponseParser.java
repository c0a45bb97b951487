/*
 * Gson model of a promo reply with a list of PromoItem entries and an expiry time. The JSON keys
 * image-data and expiry-time contain hyphens, which are not valid in Java names, so SerializedName
 * maps them to the fields.
 */
package com.fenrorio.cube.parser;

import com.fenrorio.cube.database.PromoItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PromoResponseParser {

    @Expose
    @SerializedName("image-data")
    private List<PromoItem> imageData = new ArrayList<PromoItem>();

    @Expose
    @SerializedName("expiry-time")
    private long expiryTime;

    public PromoResponseParser(List<PromoItem> imageData, long expiryTime) {
        this.imageData = imageData;
        this.expiryTime = expiryTime;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public List<PromoItem> getImageData() {
        return imageData;
    }

    public void setImageData(List<PromoItem> imageData) {
        this.imageData = imageData;
    }
}
