/*
 * Represents one phone contact in a selectable list and can be passed between Android components
 * as a Parcelable. The name is kept as a SpannableString so its styling is carried along, and it
 * is round-tripped through HTML when parcelled. Identity for equals and hashCode rests solely on
 * the tag, so two contacts with different names or numbers but the same tag count as equal.
 */
package com.fenrorio.cube.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.fenrorio.cube.utils.CommonUtils;

public class ContactInfo implements Parcelable {
    private SpannableString contactName;
    private String contactNumber,contactImage;
    private String contactInitials;
    private boolean isSelected;
    private String tag;

    public ContactInfo(SpannableString contactName, String contactNumber,
                       String contactImage, boolean isSelected, String tag) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactImage = contactImage;
        // Initials default to an empty string when this constructor is used.
        this.contactInitials = "";
        this.isSelected = isSelected;
        this.tag = tag;
    }

    public ContactInfo(SpannableString contactName, String contactNumber,
                       String contactImage, String contactInitials, boolean isSelected, String tag) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactImage = contactImage;
        this.contactInitials = contactInitials;
        this.isSelected = isSelected;
        this.tag = tag;
    }

    public SpannableString getContactName() {
        return contactName;
    }

    public void setContactName(SpannableString contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactImage() {
        return contactImage;
    }

    public void setContactImage(String contactImage) {
        this.contactImage = contactImage;
    }

    public String getContactInitials() {
        return contactInitials;
    }

    public void setContactInitials(String contactInitials) {
        this.contactInitials = contactInitials;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Strips every non-digit, then keeps at most the last ten digits; for example "+91
     * 98765-43210" becomes "919876543210" and then "9876543210", while shorter input is returned
     * as is, possibly empty.
     */
    public String getValidMobileNo() {
        String contact = getContactNumber();
        contact = contact.replaceAll("\\D", "");
        // Keep only the last 10 digits, dropping any leading country code
        int contactLen = contact.length();
        if (contactLen > 10) {
            contact = contact.substring(contactLen - 10);
        }
        return contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly; the name is
        // written as HTML text so its spans survive the string-only transfer.
        dest.writeString(Html.toHtml(contactName));
        dest.writeString(this.contactNumber);
        dest.writeString(this.contactImage);
        dest.writeString(this.contactInitials);
        dest.writeString(this.tag);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ContactInfo(Parcel in) {
        Spanned tempContact = Html.fromHtml(in.readString());
        SpannableString sTempContact = new SpannableString(tempContact);
        // Converting back from HTML can add trailing whitespace, so the rebuilt name is trimmed
        // before it is stored.
        sTempContact = CommonUtils.trimTrailingWhitespace(sTempContact);
        this.contactName = sTempContact;
        this.contactNumber = in.readString();
        this.contactImage = in.readString();
        this.contactInitials = in.readString();
        this.tag = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ContactInfo)) return false;

        ContactInfo that = (ContactInfo) o;

        // Only the tag is compared, which keeps equals consistent with hashCode below.
        return tag.equals(that.getTag());
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
