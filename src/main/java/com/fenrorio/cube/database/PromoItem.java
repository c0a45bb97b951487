/*
 * Gson model for a promo entry that maps the JSON keys image_url and category onto two read-only
 * string fields.
 */
package com.fenrorio.cube.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoItem {
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("category")
    private String category;

    public String getImageUrl() { return this.imageUrl; }

    public String getCategory() { return this.category; }
}
