package com.fenrorio.cube.config;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Do Good partner's base URLs and app credentials. Its calls are authorised with
 * "<auth header>:<payments endpoint signature>".
 */
public class MilaapPaymentConfig {

    /**
     * Host of the loan profile and payments API.
     */
    public static String getMilaapBaseUrl() {
        return CubeConfig.serverUrl("https://milaap.service.example");
    }

    /**
     * Host of the OAuth token, wallet payment and auto-lend API.
     */
    public static String getAdminBaseUrl() {
        return CubeConfig.serverUrl("https://milaap-admin.service.example");
    }

    /**
     * The app's own credential: Basic with the client id and secret.
     */
    public static String getAuthHeader() {
        String credentials = getPaymentChannel() + ":" + getClientSecret();
        return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The OAuth client id.
     */
    public static String getPaymentChannel() {
        return "YOUR_MILAAP_CLIENT_ID";
    }

    public static String getClientSecret() {
        return "YOUR_MILAAP_CLIENT_SECRET";
    }

    /**
     * HMAC-SHA256 of the payments endpoint path with the client secret, in lower-case hex.
     */
    public static String getPaymentsEndpointSignature() {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(getClientSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal("/api/v1/payments".getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }

    /**
     * The body of POST /api/v1/payments: the payment fields as JSON.
     */
    public static String buildPaymentJson(JSONObject paymentParams) {
        return paymentParams.toString();
    }
}
