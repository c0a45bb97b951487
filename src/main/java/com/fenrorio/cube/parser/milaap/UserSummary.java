/*
 * Gson model of the nested user_summary object inside MilaapSummaryDetails. It has the same five
 * snake-case keys as that class: payment count, loans made, amount raised, currency and lives
 * impacted. Each key is mapped through SerializedName and marked @Expose, and boxed types stay
 * null when a key is absent.
 */
package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSummary {

    /**
     * The Integer fields read a missing key as null, so callers must check before unboxing.
     */
    @Expose
    @SerializedName("no_of_payments")
    private Integer noOfPayments;
    @Expose
    @SerializedName("loans_made")
    private Integer loansMade;
    /**
     * A Float like the matching field in MilaapSummaryDetails, so values keep only single
     * precision.
     */
    @Expose
    @SerializedName("amount_raised")
    private Float amountRaised;
    /**
     * Holds the currency of amountRaised as text; the amount carries no unit by itself.
     */
    @Expose
    @SerializedName("amount_raised_currency")
    private String amountRaisedCurrency;
    @Expose
    @SerializedName("lives_impacted")
    private Integer livesImpacted;

    /**
     * @return The noOfPayments
     */
    public Integer getNoOfPayments ( ) {
        return noOfPayments;
    }

    /**
     * @param noOfPayments The no_of_payments
     */
    public void setNoOfPayments ( Integer noOfPayments ) {
        this.noOfPayments = noOfPayments;
    }

    /**
     * @return The loansMade
     */
    public Integer getLoansMade ( ) {
        return loansMade;
    }

    /**
     * @param loansMade The loans_made
     */
    public void setLoansMade ( Integer loansMade ) {
        this.loansMade = loansMade;
    }

    /**
     * @return The amountRaised
     */
    public Float getAmountRaised ( ) {
        return amountRaised;
    }

    /**
     * @param amountRaised The amount_raised
     */
    public void setAmountRaised ( Float amountRaised ) {
        this.amountRaised = amountRaised;
    }

    /**
     * @return The amountRaisedCurrency
     */
    public String getAmountRaisedCurrency ( ) {
        return amountRaisedCurrency;
    }

    /**
     * @param amountRaisedCurrency The amount_raised_currency
     */
    public void setAmountRaisedCurrency ( String amountRaisedCurrency ){
        this.amountRaisedCurrency = amountRaisedCurrency;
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
        // Stores the boxed value as given, so null is allowed.
        this.livesImpacted = livesImpacted;
    }

}
