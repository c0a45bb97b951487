// Stub server part: plain sign-in stand-in for the user service (api.service.example) — OTP, token, user profile.
package stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;

import static stubs.server.StubServer.map;

/**
 * An OTP is issued per mobile number and written to the server's log; the token call accepts only
 * that OTP, creates the user on first sign-in and returns a bearer token. Errors use the OAuth
 * shape {error, error_description} the app's AuthErrorParser reads.
 */
class SignIn {

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> otps = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Map<String, Object>> users = new HashMap<>();

    static Response handle(Request request) {
        String path = request.path;
        if (path.equals("/v1/user/otp") && request.method.equals("POST")) {
            String mobile = request.form().get("mobile");
            if (mobile == null || !mobile.matches("[0-9+]{6,15}")) {
                return authError(400, "invalid_request", "Enter a valid mobile number");
            }
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(mobile, otp);
            StubServer.log("OTP for " + mobile + ": " + otp);
            return Response.json(200, map("code", "0", "response", "OTP sent", "action", "VERIFY",
                    "message", "OTP sent to " + mobile, "reason", ""));
        }
        if (path.equals("/v1/api/oauth/token") && request.method.equals("POST")) {
            Map<String, String> form = request.form();
            String mobile = form.get("identifier");
            String otp = form.get("passcode");
            if (!"onetimepass".equals(form.get("grant_type"))) {
                // the app's pre-sign-in credentials (UMTokenBodyModel(grant_type)): a token of no user
                if ("user".equals(mobile) && "admin".equals(otp)) {
                    return Response.json(200, map("access_token", UUID.randomUUID().toString(), "token_type", "bearer",
                            "expires_in", 3600, "refresh_token", ""));
                }
                return authError(400, "invalid_grant", "Invalid credentials");
            }
            if (mobile == null || otp == null || !otp.equals(otps.get(mobile))) {
                return authError(400, "invalid_grant", "Invalid OTP");
            }
            otps.remove(mobile);
            users.computeIfAbsent(mobile, key -> map("firstName", "", "lastName", "", "email", "", "mobile", key));
            String token = UUID.randomUUID().toString();
            tokens.put(token, mobile);
            return Response.json(200, map("access_token", token, "token_type", "bearer", "expires_in", 2592000,
                    "refresh_token", UUID.randomUUID().toString()));
        }
        if (path.equals("/v1/user")) {
            String auth = request.header("Authorization");
            String mobile = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
            if (mobile == null) {
                return authError(401, "invalid_token", "Invalid access token");
            }
            Map<String, Object> user = users.get(mobile);
            if (request.method.equals("PUT")) {
                Map<String, Object> body = Json.object(request.json());
                for (String key : new String[]{"firstName", "lastName", "email"}) {
                    if (body.get(key) != null) {
                        user.put(key, Json.string(body.get(key)));
                    }
                }
            }
            return Response.json(200, user);
        }
        return authError(404, "not_found", "Unknown path " + request.method + " " + path);
    }

    /** The mobile number a sign-in token was issued to, or null. */
    static String mobileForToken(String token) {
        return tokens.get(token);
    }

    /** The signed-in user's email (empty until the profile sets one), or null for an unknown number. */
    static String emailFor(String mobile) {
        Map<String, Object> user = users.get(mobile);
        return user == null ? null : Json.string(user.get("email"));
    }

    static String otpFor(String mobile) {
        return otps.get(mobile);
    }

    private static Response authError(int status, String error, String description) {
        return Response.json(status, map("error", error, "error_description", description));
    }
}
