package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MilaapProfileDetails {

    /**
     * Integer rather than int, so a missing id or lives_impacted leaves null instead of 0. Callers
     * that unbox these values must check for null first.
     */
    @Expose
    private Integer id;
    @Expose
    private String purpose;
    @Expose
    private String currency;
    @Expose
    private Photos photos;
    /**
     * long_description and story are separate keys, and each is kept as given.
     */
    @Expose
    @SerializedName("long_description")
    private String longDescription;
    @Expose
    private String story;
    @Expose
    @SerializedName("borrower_name")
    private String borrowerName;
    @Expose
    @SerializedName("repayment_term")
    private String repaymentTerm;
    /**
     * The amounts are strings, not numbers. Arithmetic such as required minus pending needs
     * parsing first, and a malformed value fails only at that point.
     */
    @Expose
    @SerializedName("amount_required")
    private String amountRequired;
    @Expose
    @SerializedName("amount_pending")
    private String amountPending;
    @Expose
    @SerializedName("lives_impacted")
    private Integer livesImpacted;

    /**
     * @return The id
     */
    public Integer getId ( ) {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId ( Integer id){
        this.id = id;
    }

    /**
     * @return The purpose
     */
    public String getPurpose ( ) {
        return purpose;
    }

    /**
     * @param purpose The purpose
     */
    public void setPurpose ( String purpose ) {
        this.purpose = purpose;
    }

    /**
     * @return The currency
     */
    public String getCurrency ( ) {
        return currency;
    }

    /**
     * @param currency The currency
     */
    public void setCurrency ( String currency ) {
        this.currency = currency;
    }

    /**
     * @return The photos
     */
    public Photos getPhotos ( ) {
        return photos;
    }

    /**
     * @param photos The photos
     */
    public void setPhotos ( Photos photos ) {
        this.photos = photos;
    }

    /**
     * @return The longDescription
     */
    public String getLongDescription ( ) {
        return longDescription;
    }

    /**
     * @param longDescription The long_description
     */
    public void setLongDescription ( String longDescription ) {
        this.longDescription = longDescription;
    }

    /**
     * @return The story
     */
    public String getStory ( ) {
        return story;
    }

    /**
     * @param story The story
     */
    public void setStory ( String story ) {
        this.story = story;
    }

    /**
     * @return The borrowerName
     */
    public String getBorrowerName ( ) {
        return borrowerName;
    }

    /**
     * @param borrowerName The borrower_name
     */
    public void setBorrowerName ( String borrowerName ){
        this.borrowerName = borrowerName;
    }

    /**
     * @return The repaymentTerm
     */
    public String getRepaymentTerm ( ) {
        return repaymentTerm;
    }

    /**
     * @param repaymentTerm The repayment_term
     */
    public void setRepaymentTerm ( String repaymentTerm ) {
        this.repaymentTerm = repaymentTerm;
    }

    /**
     * @return The amountRequired
     */
    public String getAmountRequired ( ) {
        return amountRequired;
    }

    /**
     * @param amountRequired The amount_required
     */
    public void setAmountRequired ( String amountRequired ) {
        this.amountRequired = amountRequired;
    }

    /**
     * @return The amountPending
     */
    public String getAmountPending ( ) {
        return amountPending;
    }

    /**
     * @param amountPending The amount_pending
     */
    public void setAmountPending ( String amountPending ) {
        this.amountPending = amountPending;
    }

    /**
     * @return The livesImpacted
     */
    public Integer getLivesImpacted ( ) {
        return livesImpacted;
    }

    /**
     * @param livesImpacted The lives_impacted
     */
    public void setLivesImpacted ( Integer livesImpacted ) {
        this.livesImpacted = livesImpacted;
    }

}
