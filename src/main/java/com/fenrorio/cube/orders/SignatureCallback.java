/*
 * Receives an asynchronous signature result: the signature or a failure message.
 */
package com.fenrorio.cube.orders;

public interface SignatureCallback {
    void onSignatureGenerated(String signature);
    void onSignatureFailed(String message);
}
