package com.fenrorio.cube.model;

/**
 * A card stored in the vault: token stands for the card in later calls. maskedPan shows the card
 * with its middle digits hidden, expiry is the card's expiry and expires the token's own expiry.
 */
public class VaultToken {

    private String token;
    private String holder;
    private String maskedPan;
    private String expiry;
    private String expires;

    public String getToken() {
        return token;
    }

    public String getHolder() {
        return holder;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getExpires() {
        return expires;
    }
}
