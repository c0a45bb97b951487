/*
 * Gson model of a Milaap summary: payment count, loans made, amount raised with its currency,
 * lives impacted, and a nested user_summary object. The nested UserSummary uses the same five keys
 * as the top level of this class. Boxed types keep absent keys as null instead of zero.
 */
package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MilaapSummaryDetails {

    /**
     * Each SerializedName key is the snake-case form of the field name.
     */
    @Expose
    @SerializedName("no_of_payments")
    private Integer noOfPayments;
    @Expose
    @SerializedName("loans_made")
    private Integer loansMade;
    /**
     * A Float, so very large or fractional amounts are rounded to single precision; the currency
     * is stored separately as text.
     */
    @Expose
    @SerializedName("amount_raised")
    private Float amountRaised;
    /**
     * Kept apart from amountRaised, so a caller must combine the two when showing an amount.
     */
    @Expose
    @SerializedName("amount_raised_currency")
    private String amountRaisedCurrency;
    @Expose
    @SerializedName("lives_impacted")
    private Integer livesImpacted;
    /**
     * Holds the nested user_summary object, which Gson reads into UserSummary using that class's
     * own mappings.
     */
    @Expose
    @SerializedName("user_summary")
    private UserSummary userSummary;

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
    public void setAmountRaisedCurrency ( String amountRaisedCurrency ) {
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
        this.livesImpacted = livesImpacted;
    }

    /**
     * @return The userSummary
     */
    public UserSummary getUserSummary ( ) {
        return userSummary;
    }

    /**
     * @param userSummary The user_summary
     */
    public void setUserSummary ( UserSummary userSummary ) {
        // Replaces the nested summary object; passing null removes it.
        this.userSummary = userSummary;
    }

}
