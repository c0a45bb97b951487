// Stub server part: promotions, analytics capture, the Do Good partner (plain stand-in; its wallet payment answers unpaid) and the card vault.
package stubs.server;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;

import static stubs.server.StubServer.error;
import static stubs.server.StubServer.map;

/**
 * The smaller backends: each answers in the shape of the app's parser for it.
 */
class Partners {

    static final String MILAAP_HOST = "milaap.service.example";
    static final String MILAAP_ADMIN_HOST = "milaap-admin.service.example";
    static final String VAULT_HOST = "vault.service.example";

    private static final List<Object> events = new ArrayList<>();
    private static final Map<String, Object> profiles = new HashMap<>();
    private static final Map<String, String> partnerTokens = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();
    private static final Map<String, Double> wallets = new HashMap<>();
    private static final Map<String, Map<String, Object>> walletPayments = new HashMap<>();
    private static final Map<String, Map<String, Object>> contributions = new LinkedHashMap<>();
    private static final Map<String, String> partnerOtps = new HashMap<>();
    private static final Map<String, Map<String, Object>> autoLends = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int autoLendIds;

    /** extra.service.example: GET /v1/banner from promotions.json, image links pointing at this server. */
    static Response promotions(Request request) throws Exception {
        if (!request.path.equals("/v1/banner") || !request.method.equals("GET")) {
            return Response.json(404, error(404, "Unknown path " + request.method + " " + request.path));
        }
        List<Object> promotions = new ArrayList<>();
        for (Object item : Json.list(StubServer.data("promotions.json"))) {
            Map<String, Object> promotion = new LinkedHashMap<>(Json.object(item));
            promotion.put("imgUrl", Json.string(promotion.get("imgUrl")).replace("{server}", request.baseUrl()));
            promotions.add(promotion);
        }
        return Response.json(200, map("statusCode", "200",
                "expiry", String.valueOf(System.currentTimeMillis() + 86400000L), "promotions", promotions));
    }

    static List<Object> capturedEvents() {
        return new ArrayList<>(events);
    }

    static List<Object> capturedProfiles() {
        return new ArrayList<>(profiles.values());
    }

    /** analytics.example/api/v1: events (a JSON array) are appended, a profile is kept per appID. */
    static Response analytics(Request request) {
        if (request.path.equals("/api/v1/capture/events") && request.method.equals("POST")) {
            List<Object> batch = Json.list(request.json());
            events.addAll(batch);
            StubServer.log("analytics: " + batch.size() + " events received, " + events.size() + " in all");
            return Response.json(200, map());
        }
        if (request.path.equals("/api/v1/capture/profiles") && request.method.equals("POST")) {
            Map<String, Object> profile = Json.object(request.json());
            profiles.put(String.valueOf(profile.get("appID")), profile);
            return Response.json(200, map());
        }
        return Response.json(404, error(404, "Unknown path " + request.method + " " + request.path));
    }

    /**
     * The Do Good partner, both hosts: loan profile (milaap_loan.json), OTP and OAuth sign-in,
     * wallet payment, contribution record, summary and auto-lend.
     */
    static Response milaap(Request request) throws Exception {
        String path = request.path;
        String auth = request.header("Authorization");
        Map<String, Object> loan = Json.object(StubServer.data("milaap_loan.json"));
        if (path.equals("/oauth/token") && request.method.equals("POST")) {
            return partnerToken(request.form());
        }
        if (path.equals("/oauth/otp") && request.method.equals("POST")) {
            String mobile = Json.string(Json.object(request.json()).get("identity"));
            if (mobile == null || !mobile.matches("[0-9+]{6,15}")) {
                return Response.json(400, map("error", "invalid_request", "error_description", "Enter a valid mobile number"));
            }
            String otp = String.format("%06d", random.nextInt(1000000));
            partnerOtps.put(mobile, otp);
            StubServer.log("partner OTP for " + mobile + ": " + otp);
            return Response.json(200, map("message", "OTP sent to " + mobile));
        }
        if (auth == null || auth.trim().isEmpty()) {
            return Response.json(401, map("error", "unauthorized", "error_description", "Authorization is required"));
        }
        if (path.equals("/api/v1/loans/profile") && request.method.equals("GET")) {
            Map<String, Object> profile = new LinkedHashMap<>(Json.object(loan.get("profile")));
            double pending = Double.parseDouble(Json.string(profile.get("amount_pending")));
            for (Map<String, Object> contribution : contributions.values()) {
                if (String.valueOf(profile.get("id")).equals(Json.string(contribution.get("loan_id")))) {
                    pending -= Double.parseDouble(Json.string(contribution.get("amount_paid")));
                }
            }
            profile.put("amount_pending", Json.string(Math.max(0, pending)));
            Map<String, Object> photos = new LinkedHashMap<>();
            for (Map.Entry<String, Object> photo : Json.object(profile.get("photos")).entrySet()) {
                photos.put(photo.getKey(), Json.string(photo.getValue()).replace("{server}", request.baseUrl()));
            }
            profile.put("photos", photos);
            return Response.json(200, profile);
        }
        if (path.equals("/service/v2/prepayment/pay") && request.method.equals("POST")) {
            String mobile = auth.startsWith("Bearer ") ? partnerTokens.get(auth.substring(7).trim()) : null;
            if (mobile == null) {
                return Response.json(401, map("error", "invalid_token", "error_description", "Invalid access token"));
            }
            return walletPay(mobile, request.form(), Bills.toLong(loan.get("wallet_balance")));
        }
        if (path.equals("/api/v1/payments") && request.method.equals("POST")) {
            Map<String, Object> body = Json.object(request.json());
            String ref = Json.string(body.get("payment_ref"));
            if (ref == null || !walletPayments.containsKey(ref)) {
                return Response.json(400, map("errors", map("payment_ref", "No payment with this reference was taken")));
            }
            contributions.putIfAbsent(ref, body);
            return Response.json(200, map("number_of_beneficiaries", 1, "contributed_to_requested_beneficiary", true,
                    "beneficiaries", List.of(map("beneficiary_id", body.get("loan_id"), "beneficiary_type", "loan",
                            "amount_allocated", Json.string(body.get("amount_paid")), "currency", "INR"))));
        }
        if (path.equals("/api/v1/payments/summary") && request.method.equals("GET")) {
            return summary(request.query.get("email"), Json.object(loan.get("community")));
        }
        if (path.startsWith("/service/v2/lend/") && request.method.equals("POST")) {
            String mobile = auth.startsWith("Bearer ") ? partnerTokens.get(auth.substring(7).trim()) : null;
            if (mobile == null) {
                return Response.json(401, map("error", "invalid_token", "error_description", "Invalid access token"));
            }
            return autoLend(mobile, path.substring("/service/v2/lend/".length()), request.form());
        }
        return Response.json(404, error(404, "Unknown path " + request.method + " " + path));
    }

    /**
     * grant_type onetimepass (username = mobile, password = the code last issued by /oauth/otp,
     * written to the log) or refresh_token.
     */
    private static Response partnerToken(Map<String, String> form) {
        String mobile = null;
        if ("onetimepass".equals(form.get("grant_type")) && form.get("username") != null
                && form.get("password") != null) {
            if (form.get("password").equals(partnerOtps.get(form.get("username")))) {
                partnerOtps.remove(form.get("username"));
                mobile = form.get("username");
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            mobile = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
        }
        if (mobile == null || form.get("client_id") == null) {
            return Response.json(400, map("error", "invalid_grant", "error_description",
                    "refresh_token".equals(form.get("grant_type")) ? "Invalid refresh token" : "Invalid code"));
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        partnerTokens.put(access, mobile);
        refreshTokens.put(refresh, mobile);
        return Response.json(200, map("access_token", access, "refresh_token", refresh, "expires_in", 3600, "token_type", "bearer"));
    }

    /**
     * Not taken unless a test has set StubServer.paymentsTaken; then the amount is taken from the
     * user's wallet (starting at wallet_balance) when it holds enough.
     */
    private static Response walletPay(String mobile, Map<String, String> form, long startBalance) {
        String ref = form.get("merchantTransactionId");
        String value = form.get("amount");
        double amount;
        try {
            amount = Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Response.json(400, map("status", "FAILED", "reason", "invalid amount", "ref", ref));
        }
        Map<String, Object> money = map("value", value, "currency", form.get("currency"));
        if (!StubServer.paymentsTaken) {
            // the app shows its failure message only for this reason
            return Response.json(200, map("status", "FAILED", "reason", "insufficient balance (payment not taken)", "ref", ref, "amount", money));
        }
        double balance = wallets.computeIfAbsent(mobile, key -> (double) startBalance);
        if (walletPayments.containsKey(ref) || balance < amount) {
            return Response.json(200, map("status", "FAILED",
                    "reason", walletPayments.containsKey(ref) ? "duplicate transaction" : "insufficient balance", "ref", ref, "amount", money));
        }
        wallets.put(mobile, balance - amount);
        // the customer is the email the app holds (empty when the user has given none), which is
        // what the app records the contribution under and asks the summary by
        String email = SignIn.emailFor(mobile);
        Map<String, Object> result = map("status", "SUCCESSFUL", "ref", ref, "amount", money,
                "balance", map("value", Json.string(balance - amount), "currency", "INR"),
                "customer", email != null ? email : "");
        walletPayments.put(ref, result);
        return Response.json(200, result);
    }

    /**
     * add (merchant, amount, frequency, active) makes the user's subscription; update (id, amount,
     * frequency, active) changes it. Both answer {id, amount}.
     */
    private static Response autoLend(String mobile, String action, Map<String, String> form) {
        Map<String, Object> subscription = autoLends.get(mobile);
        if (action.equals("add")) {
            subscription = map("id", ++autoLendIds, "merchant", form.get("merchant"));
            autoLends.put(mobile, subscription);
        } else if (!action.equals("update") || subscription == null
                || !String.valueOf(subscription.get("id")).equals(form.get("id"))) {
            return Response.json(404, error(404, "No such subscription"));
        }
        try {
            subscription.put("amount", Integer.parseInt(form.get("amount")));
        } catch (RuntimeException e) {
            return Response.json(400, error(400, "invalid amount"));
        }
        subscription.put("frequency", form.get("frequency"));
        subscription.put("active", "1".equals(form.get("active")));
        return Response.json(200, map("id", subscription.get("id"), "amount", subscription.get("amount")));
    }

    /** The partner OTP last issued to a mobile number and not yet used. */
    static String otpFor(String mobile) {
        return partnerOtps.get(mobile);
    }

    private static Response summary(String email, Map<String, Object> community) {
        int payments = 0;
        double raised = 0;
        int userPayments = 0;
        double userRaised = 0;
        List<String> loans = new ArrayList<>();
        List<String> userLoans = new ArrayList<>();
        for (Map<String, Object> contribution : contributions.values()) {
            double amount = Double.parseDouble(Json.string(contribution.get("amount_paid")));
            String loanId = Json.string(contribution.get("loan_id"));
            payments++;
            raised += amount;
            if (!loans.contains(loanId)) loans.add(loanId);
            if ((email != null ? email : "").equals(contribution.get("user_email"))) {
                userPayments++;
                userRaised += amount;
                if (!userLoans.contains(loanId)) userLoans.add(loanId);
            }
        }
        if (userPayments == 0) {
            return Response.json(404, map("errors", map("email", "User does not exist")));
        }
        Map<String, Object> summary = map("no_of_payments", Bills.toLong(community.get("no_of_payments")) + payments,
                "loans_made", Bills.toLong(community.get("loans_made")) + loans.size(),
                "amount_raised", Bills.toLong(community.get("amount_raised")) + raised,
                "amount_raised_currency", "INR",
                "lives_impacted", Bills.toLong(community.get("lives_impacted")) + loans.size());
        summary.put("user_summary", map("no_of_payments", userPayments, "loans_made", userLoans.size(),
                "amount_raised", userRaised, "amount_raised_currency", "INR", "lives_impacted", userLoans.size()));
        return Response.json(200, summary);
    }

    /**
     * vault.service.example POST /tokens {card:{pan, holder, expiry "MM/YY"}, hint:{key, value}}:
     * a token for the card, or 400 naming the field it rejects (card.pan, card.expiry).
     */
    static Response vault(Request request) {
        if (!request.path.equals("/tokens") || !request.method.equals("POST")) {
            return Response.json(404, error(404, "Unknown path " + request.method + " " + request.path));
        }
        Map<String, Object> body = Json.object(request.json());
        Map<String, Object> card = Json.object(body.get("card"));
        String pan = Json.string(card.get("pan"));
        String expiry = Json.string(card.get("expiry"));
        if (pan == null || !pan.matches("[0-9]{12,19}")) {
            return Response.json(400, map("field", "card.pan", "message", "card.pan is not a card number"));
        }
        YearMonth end;
        try {
            String[] parts = expiry.split("/");
            int year = Integer.parseInt(parts[1].trim());
            end = YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(parts[0].trim()));
        } catch (RuntimeException e) {
            return Response.json(400, map("field", "card.expiry", "message", "card.expiry must be MM/YY"));
        }
        if (end.isBefore(YearMonth.now())) {
            return Response.json(400, map("field", "card.expiry", "message", "card.expiry is in the past"));
        }
        String token = "vt_" + UUID.randomUUID().toString().replace("-", "");
        return Response.json(200, map("token", token, "holder", card.get("holder"),
                "maskedPan", pan.substring(0, 4) + "X".repeat(pan.length() - 8) + pan.substring(pan.length() - 4),
                "expiry", expiry, "expires", end.atEndOfMonth().toString()));
    }
}
