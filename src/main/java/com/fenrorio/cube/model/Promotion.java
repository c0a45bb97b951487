/*
 * Holds one promotion banner. Gson fills it from JSON through the names given in @SerializedName,
 * and it travels between Android components as a Parcelable. writeToParcel flattens its seven
 * strings, and CREATOR rebuilds them through the Parcel constructor in the same order.
 */
package com.fenrorio.cube.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of the promotions response. type "0" is an image, "1" an image with title and
 * description, "2" text only. deepLinking "false" opens webUrl; any other value opens the
 * add-reminder screen for category.
 */
public class Promotion implements Parcelable {

    @SerializedName("type")
    private String type;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("deepLinking")
    private String deepLinking;

    @SerializedName("category")
    private String category;

    @SerializedName("webUrl")
    private String webUrl;

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDeepLinking() {
        return deepLinking;
    }

    public String getCategory() {
        return category;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no special contents flag is
        // reported.
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(deepLinking);
        dest.writeString(category);
        dest.writeString(webUrl);
    }

    /**
     * Reads the seven strings in writeToParcel's order, type first and webUrl last, and a null
     * written there comes back as null; swapping two reads would put, for example, the title into
     * imgUrl with no error raised.
     */
    protected Promotion(Parcel in) {
        type = in.readString();
        imgUrl = in.readString();
        title = in.readString();
        description = in.readString();
        deepLinking = in.readString();
        category = in.readString();
        webUrl = in.readString();
    }

    /**
     * Android finds this field by name when it unparcels a Promotion, so it has to stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            // Only allocates the array; every slot stays null until the caller fills it.
            return new Promotion[size];
        }
    };
}
