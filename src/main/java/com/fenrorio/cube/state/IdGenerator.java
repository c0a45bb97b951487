package com.fenrorio.cube.state;

import java.util.Random;

import com.fenrorio.cube.config.PaymentConfig;

import org.json.JSONObject;

/**
 * Builds request keys and client-side identifiers.
 */
public class IdGenerator {

    /**
     * Key format is "<auth header>:<signature of this request>".
     */
    public String buildKey(JSONObject paymentRequest) {
        StringBuilder sb = new StringBuilder();
        sb.append(PaymentConfig.getAuthHeader());
        sb.append(":");
        sb.append(PaymentConfig.signPaymentRequest(paymentRequest));

        return sb.toString();
    }

    /**
     * Millisecond time followed by a random 0..9999 that is not zero-padded, so length varies.
     * Example: 1234567890123 and 42 give "123456789012342".
     */
    public String generateUniqueId() {
        long t = System.currentTimeMillis();
        int random = new Random().nextInt(10000);

        return String.valueOf(t) + String.valueOf(random);
    }
}
