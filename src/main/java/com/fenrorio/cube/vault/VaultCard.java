package com.fenrorio.cube.vault;

/**
 * The card to store: number (pan), holder name and expiry as typed ("MM/YY").
 */
public class VaultCard {

    private String pan;
    private String holder;
    private String expiry;

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
