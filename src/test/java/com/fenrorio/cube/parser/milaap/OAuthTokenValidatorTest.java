/*
 * Checks OAuthTokenValidator's expiry handling. createToken turns a sign-in response's expires_in
 * into an absolute expiry in Unix seconds and keeps the other keys. hasExpired compares that
 * expiry with the current second.
 */
package com.fenrorio.cube.parser.milaap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The partner token's expiry: Unix seconds, set at sign-in from expires_in.
 */
@RunWith(AppTestRunner.class)
public class OAuthTokenValidatorTest {

    @Test
    public void createdTokenExpiresExpiresInSecondsFromNowAndKeepsItsKeys() throws Exception {
        // Uses seconds, not milliseconds, to match the unit of the expiry field.
        long now = System.currentTimeMillis() / 1000;
        JSONObject token = new OAuthTokenValidator("{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expires_in\":3600}").createToken();

        // Allows one second for the clock to tick between reading now and calling createToken.
        assertTrue(Math.abs(token.getLong("expiry") - (now + 3600)) <= 1);
        assertEquals("r", token.getString("refresh_token"));
        assertFalse(new OAuthTokenValidator(token.toString()).hasExpired());
    }

    @Test
    public void pastOrCurrentOrMissingExpiryCountsAsExpired() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(new OAuthTokenValidator(new JSONObject().put("expiry", now - 1).toString()).hasExpired());
        // An expiry equal to now already counts as expired, so a token is valid only while its
        // expiry is strictly after the current second.
        assertTrue(new OAuthTokenValidator(new JSONObject().put("expiry", now).toString()).hasExpired());
        assertFalse(new OAuthTokenValidator(new JSONObject().put("expiry", now + 60).toString()).hasExpired());
        // without expires_in no expiry is computed
        assertTrue(new OAuthTokenValidator(new OAuthTokenValidator("{\"access_token\":\"a\"}").createToken().toString()).hasExpired());
        // an expiry already in the token wins over the computed one
        assertEquals(5, new OAuthTokenValidator("{\"expires_in\":3600,\"expiry\":5}").createToken().getLong("expiry"));
    }
}
