package com.fenrorio.cube.vault;

/**
 * Body of a vault request: {"card":{...},"hint":{...}}.
 */
public class VaultInputObject {

    private VaultCard card;
    private Hint hint;

    public VaultInputObject(VaultCard card, Hint hint) {
        this.card = card;
        this.hint = hint;
    }
}
