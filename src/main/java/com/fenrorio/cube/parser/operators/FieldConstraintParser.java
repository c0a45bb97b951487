/*
 * Holds the input rules for one field: length and amount bounds, a pattern, prefixes, a label, a
 * type, a parameter key and optional, required, editable and dropdown flags. Callers fill it
 * through the setters. It is passed between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor must handle the fields in exactly the same order, because a
 * parcel stores values by position, not by name.
 */
package com.fenrorio.cube.parser.operators;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldConstraintParser implements Parcelable {

    /**
     * Boxed Integer, so null means no bound was given; writeValue keeps that null across the
     * parcel, which writeInt could not.
     */
    private Integer minLength;

    private Integer maxLength;

    /**
     * Boxed Boolean that stays null until set; unboxing a null getter result into a boolean throws
     * NullPointerException.
     */
    private Boolean isDropdown;

    private Integer minAmount;

    private Integer maxAmount;

    /**
     * Declared here but parcelled after type, not in declaration order; the parcel order is what
     * must match.
     */
    private String pattern;

    private String prefixes;

    private String specialMessage;

    /**
     * Backs getDisplayLabel and setDisplayLabel despite its spelling; the parcel code reads and
     * writes this field directly.
     */
    private String displayLable;

    private String type;

    private String parameterKey;

    private Boolean optional;

    private Boolean required;

    private Boolean editable;

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Boolean getIsDropdown() {
        return isDropdown;
    }

    public void setIsDropdown(Boolean isDropdown) {
        this.isDropdown = isDropdown;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Integer minAmount) {
        this.minAmount = minAmount;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(String prefixes) {
        this.prefixes = prefixes;
    }

    public String getSpecialMessage() {
        return specialMessage;
    }

    public void setSpecialMessage(String specialMessage) {
        this.specialMessage = specialMessage;
    }

    public String getDisplayLabel() {
        return displayLable;
    }

    public void setDisplayLabel(String label) {
        this.displayLable = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public Boolean getOptional() {
        return optional;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getPattern() { return pattern; }

    public void setPattern(String pattern) {this.pattern = pattern;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.minLength);
        dest.writeValue(this.maxLength);
        dest.writeValue(this.isDropdown);
        dest.writeValue(this.minAmount);
        dest.writeValue(this.maxAmount);
        dest.writeString(this.prefixes);
        dest.writeString(this.specialMessage);
        dest.writeString(this.displayLable);
        dest.writeString(this.type);
        dest.writeString(this.pattern);
        dest.writeString(this.parameterKey);
        dest.writeValue(this.optional);
        dest.writeValue(this.required);
        dest.writeValue(this.editable);
    }

    /**
     * Leaves every field null; values are expected to come through the setters.
     */
    public FieldConstraintParser() {
    }

    /**
     * Reads back in writeToParcel's order: five boxed numbers and flags, six strings, then three
     * flags. A mismatch would cast a value to the wrong type and throw ClassCastException.
     */
    private FieldConstraintParser(Parcel in) {
        this.minLength = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxLength = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isDropdown = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.minAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.prefixes = in.readString();
        this.specialMessage = in.readString();
        this.displayLable = in.readString();
        this.type = in.readString();
        this.pattern = in.readString();
        this.parameterKey = in.readString();
        this.optional = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.required = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.editable = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<FieldConstraintParser> CREATOR = new Parcelable.Creator<FieldConstraintParser>() {
        @Override
        public FieldConstraintParser createFromParcel(Parcel source) {
            return new FieldConstraintParser(source);
        }

        @Override
        public FieldConstraintParser[] newArray(int size) {
            return new FieldConstraintParser[size];
        }
    };
}
