/*
 * Builds a key from two payment configuration values, and a numeric ID from the clock and a random
 * number.
 */
package com.fenrorio.cube.state;

import java.util.Random;

import com.fenrorio.cube.config.MilaapPaymentConfig;

import org.json.JSONObject;

public class IdGenerator {

    /**
     * Key format is "<auth header>:<payments endpoint signature>", the Do Good partner's scheme.
     */
    public String buildKey(JSONObject paymentRequest) {
        StringBuilder sb = new StringBuilder();
        sb.append(MilaapPaymentConfig.getAuthHeader());
        sb.append(":");
        sb.append(MilaapPaymentConfig.getPaymentsEndpointSignature());

        return sb.toString();
    }

    public String generateUniqueId() {
        long t = System.currentTimeMillis();
        int random = new Random().nextInt(10000);

        // Appends an unpadded random value from 0 to 9999 to the milliseconds, so t=1000 and
        // random=42 give "100042". The length varies with the random part.
        return String.valueOf(t) + String.valueOf(random);
    }
}
