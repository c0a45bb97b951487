/*
 * Gson reads a contribution's split into three fields. @SerializedName maps the snake_case JSON
 * keys to the camelCase fields.
 */
package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * How a recorded contribution was shared out among beneficiaries.
 */
public class MilaapNotifyPaymentResponse {

    /**
     * The Integer and Boolean wrappers stay null when their key is missing, so callers must check
     * before unboxing them.
     */
    @Expose
    @SerializedName("number_of_beneficiaries")
    private Integer numberOfBeneficiaries;
    @Expose
    @SerializedName("contributed_to_requested_beneficiary")
    private Boolean contributedToRequestedBeneficiary;
    /**
     * Starts as an empty list, so an absent key yields no entries rather than null; an explicit
     * JSON null still replaces it with null.
     */
    @Expose
    private List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();

    /**
     * @return The numberOfBeneficiaries
     */
    public Integer getNumberOfBeneficiaries ( ) {
        return numberOfBeneficiaries;
    }

    /**
     * @return The contributedToRequestedBeneficiary
     */
    public Boolean getContributedToRequestedBeneficiary ( ) {
        return contributedToRequestedBeneficiary;
    }

    /**
     * @return The beneficiaries
     */
    public List<Beneficiary> getBeneficiaries ( ) {
        return beneficiaries;
    }

}
