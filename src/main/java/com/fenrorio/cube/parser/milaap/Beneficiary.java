/*
 * Gson model of one beneficiary in a Milaap reply: an id, a type, an allocated amount and a
 * currency. Snake-case JSON keys are mapped to camel-case fields through SerializedName, and every
 * field is marked @Expose.
 */
package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beneficiary {

    /**
     * A boxed Integer, so it stays null when the key is absent instead of becoming 0.
     */
    @Expose
    @SerializedName("beneficiary_id")
    private Integer beneficiaryId;
    @Expose
    @SerializedName("beneficiary_type")
    private String beneficiaryType;
    /**
     * Kept as text, so no number parsing happens when the reply is read.
     */
    @Expose
    @SerializedName("amount_allocated")
    private String amountAllocated;
    /**
     * Has no SerializedName, so the JSON key is currency, the same as the field name.
     */
    @Expose
    private String currency;

    /**
     * @return The beneficiaryId
     */
    public Integer getBeneficiaryId ( ) {
        return beneficiaryId;
    }

    /**
     * @param beneficiaryId The beneficiary_id
     */
    public void setBeneficiaryId ( Integer beneficiaryId ){
        this.beneficiaryId = beneficiaryId;
    }

    /**
     * @return The beneficiaryType
     */
    public String getBeneficiaryType ( ) {
        return beneficiaryType;
    }

    /**
     * @param beneficiaryType The beneficiary_type
     */
    public void setBeneficiaryType ( String beneficiaryType ) {
        this.beneficiaryType = beneficiaryType;
    }

    /**
     * @return The amountAllocated
     */
    public String getAmountAllocated ( ) {
        return amountAllocated;
    }

    /**
     * @param amountAllocated The amount_allocated
     */
    public void setAmountAllocated ( String amountAllocated ) {
        this.amountAllocated = amountAllocated;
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

}
