package com.fenrorio.cube.vault;

import com.fenrorio.cube.model.VaultToken;

/**
 * Answer of VaultManager.getVaultToken, on the main thread. error is the vault's error body (it
 * names the rejected field, e.g. "card.expiry") or the transport error's message.
 */
public interface VaultTokenCallback {

    void onSuccess(VaultToken token);

    void onFailure(String error);
}
