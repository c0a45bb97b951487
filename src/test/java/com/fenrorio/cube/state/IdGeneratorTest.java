/*
 * The first test recomputes the expected Authorization value with the JDK's Mac and Base64, so it
 * pins the exact format rather than just its shape. The second checks the reference's digits and
 * that two calls differ.
 */
package com.fenrorio.cube.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payment reference sent with the wallet payment, and the Authorization key of the partner's
 * payments endpoint.
 */
@RunWith(AppTestRunner.class)
public class IdGeneratorTest {

    @Test
    public void paymentKeyIsTheBasicCredentialAndTheEndpointSignature() throws Exception {
        // The signature is an HMAC-SHA256 of the endpoint path alone, keyed with the client
        // secret; the JSON body handed to buildKey takes no part in it.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_MILAAP_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal("/api/v1/payments".getBytes(StandardCharsets.UTF_8))) {
            // Lower-case hex, two digits per byte, so 32 bytes give 64 characters and a byte of 10
            // prints as 0a.
            signature.append(String.format("%02x", b));
        }
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                "YOUR_MILAAP_CLIENT_ID:YOUR_MILAAP_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));

        assertEquals(basic + ":" + signature, new IdGenerator().buildKey(new JSONObject().put("loan_id", 1)));
    }

    @Test
    public void paymentReferenceIsTheTimeInMillisFollowedByARandomNumber() {
        long before = System.currentTimeMillis();
        String first = new IdGenerator().generateUniqueId();
        String second = new IdGenerator().generateUniqueId();

        // The clock gives 13 digits, and a random suffix of one to four digits follows, hence 14
        // to 17 in all.
        assertTrue(first, first.matches("[0-9]{14,17}"));
        assertTrue(Long.parseLong(first.substring(0, 13)) >= before);
        assertNotEquals(first, second);
    }
}
