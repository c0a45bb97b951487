package com.fenrorio.cube.vault;

/**
 * Key and value stored with the card, by which its owner finds it again.
 */
public class Hint {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
