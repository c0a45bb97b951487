/*
 * Holds a chosen provider's name and code, two option codes, and a circle name and code; it is
 * filled through setters after the no-argument constructor and passed between components as a
 * Parcelable.
 */
package com.fenrorio.cube.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedProvider implements Parcelable {

    /**
     * Fields are package-private, so classes in this package can set them directly without the
     * setters.
     */
    String providerName;
    String providerCode;
    String optionCode1;
    String optionCode2;
    String circleName;
    String circleCode;

    public SelectedProvider() {

    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getOptionCode1() {
        return optionCode1;
    }

    public String getOptionCode2() {
        return optionCode2;
    }

    /**
     * The circle getters return an empty string instead of null, while the provider and option
     * getters return null when unset.
     */
    public String getCircleName() {
        return circleName == null ? "" : circleName;
    }

    public String getCircleCode() {
        return circleCode == null ? "" : circleCode;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setOptionCode1(String optionCode1) {
        this.optionCode1 = optionCode1;
    }

    public void setOptionCode2(String optionCode2) {
        this.optionCode2 = optionCode2;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.providerName);
        dest.writeString(this.providerCode);
        dest.writeString(this.optionCode1);
        dest.writeString(this.optionCode2);
        dest.writeString(this.circleName);
        dest.writeString(this.circleCode);
    }

    /**
     * Must read the fields in the same order writeToParcel writes them, or values land in the
     * wrong fields.
     */
    private SelectedProvider(Parcel in) {
        this.providerName = in.readString();
        this.providerCode = in.readString();
        this.optionCode1 = in.readString();
        this.optionCode2 = in.readString();
        this.circleName = in.readString();
        this.circleCode = in.readString();
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<SelectedProvider> CREATOR = new Parcelable.Creator<SelectedProvider>() {
        public SelectedProvider createFromParcel(Parcel source) {
            return new SelectedProvider(source);
        }

        public SelectedProvider[] newArray(int size) {
            return new SelectedProvider[size];
        }
    };
}
