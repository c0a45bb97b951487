package com.fenrorio.cube.vault;

import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.model.VaultToken;

import logging.core.AppLogger;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedByteArray;

/**
 * Stores a card in the card vault and gets back the token that stands for it.
 */
public class VaultManager {

    private static final String VAULT_BASE_URL = "https://vault.service.example/";

    interface VaultService {
        @POST("/tokens")
        void createToken(@Body VaultInputObject input, Callback<VaultToken> callback);
    }

    private final VaultInputObject input;
    private final VaultTokenCallback callback;

    public VaultManager(VaultInputObject input, VaultTokenCallback callback) {
        this.input = input;
        this.callback = callback;
    }

    /**
     * Sends the card in the background; the callback runs on the main thread.
     */
    public void getVaultToken() {
        VaultService service = new RestAdapter.Builder()
                .setEndpoint(CubeConfig.serverUrl(VAULT_BASE_URL))
                .build()
                .create(VaultService.class);
        service.createToken(input, new Callback<VaultToken>() {
            @Override
            public void success(VaultToken vaultToken, Response response) {
                callback.onSuccess(vaultToken);
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error.getMessage() == null ? "" : error.getMessage();
                // An error answer names the field it rejects, so its body is passed on as it is.
                if (error.getResponse() != null && error.getResponse().getBody() instanceof TypedByteArray) {
                    message = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                }
                AppLogger.error("Vault error: " + message);
                callback.onFailure(message);
            }
        });
    }
}
