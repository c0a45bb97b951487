package com.fenrorio.cube.parser.milaap;

import com.google.gson.annotations.Expose;

/**
 * Result of a wallet payment. status "SUCCESSFUL" means the amount was taken; otherwise reason
 * tells why not. ref is the merchant transaction id sent, customer the payer's email.
 */
public class MilaapMakePaymentSuccess {

    @Expose
    private String status;
    @Expose
    private String reason;
    @Expose
    private String ref;
    @Expose
    private Money amount;
    @Expose
    private Money balance;
    @Expose
    private String customer;

    /**
     * @return The status
     */
    public String getStatus ( ) {
        return status;
    }

    /**
     * @return The reason
     */
    public String getReason ( ) {
        return reason;
    }

    /**
     * @return The ref
     */
    public String getRef ( ) {
        return ref;
    }

    /**
     * @return The amount
     */
    public Money getAmount ( ) {
        return amount;
    }

    /**
     * @return The balance
     */
    public Money getBalance ( ) {
        return balance;
    }

    /**
     * @return The customer
     */
    public String getCutsomer ( ) {
        return customer;
    }

    /**
     * A sum of money, e.g. {"value":"100","currency":"INR"}.
     */
    public static class Money {

        @Expose
        private String value;
        @Expose
        private String currency;

        /**
         * @return The value
         */
        public String getValue ( ) {
            return value;
        }
    }

}
