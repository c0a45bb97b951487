// Stub server part: the operator/plans admin (signatures) and the data API (order validation, creation, processing), plus the payment gateway stand-in.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;

import static stubs.server.StubServer.error;
import static stubs.server.StubServer.map;

/**
 * An order is signed by the admin service (apiType CREATE, VALIDATE or PROCESS over the fields the
 * app sends), then sent with that signature to the data API, which checks it again. Answers use
 * the respCode/respMsg shape of the app's parsers.
 */
class Orders {

    static final String DATA_HOST = "data.service.example";
    static final String ADMIN_HOST = "admin.service.example";
    /** The merchant access key the app sends (CubeConfig.apiKey). */
    static final String ACCESS_KEY = "YOUR_CUBE_API_KEY";

    /** Service type (the app's product code) to the category label history files a payment under. */
    private static final Map<String, String> CATEGORIES = new HashMap<>();

    static {
        CATEGORIES.put("MOB_RC", "phone");
        CATEGORIES.put("MOB_BP", "phone");
        CATEGORIES.put("DC_RC", "data card");
        CATEGORIES.put("DC_BP", "data card");
        CATEGORIES.put("GS_BP", "gas");
        CATEGORIES.put("LL_BP", "land line");
        CATEGORIES.put("METRO_RC", "metro recharges");
        CATEGORIES.put("EC_BP", "power");
        CATEGORIES.put("DTH_RC", "dth");
        CATEGORIES.put("CC", "credit card");
    }

    private static final byte[] secret = new byte[32];
    private static final Map<String, Map<String, Object>> orders = new HashMap<>();
    private static long sequence = 1;

    static {
        new SecureRandom().nextBytes(secret);
    }

    /** admin.service.example: operator by number range, plans, order signatures. */
    static Response admin(Request request) throws Exception {
        String[] parts = request.path.substring(1).split("/");
        if (parts[0].equals("operator-circle-by-range") && parts.length == 2) {
            return Response.json(200, operatorByRange(parts[1]));
        }
        if (parts.length >= 5 && parts[0].equals("v2") && parts[1].equals("categories") && parts[3].equals("providers")) {
            Object plans = findPlans(parts[2], parts[4], parts.length == 7 && parts[5].equals("circle") ? parts[6] : null);
            if (plans == null) {
                return Response.json(404, error(404, "No plans found"));
            }
            return Response.json(200, map("plansData", plans));
        }
        if (parts.length == 4 && request.path.startsWith("/v3/order/signature/") && request.method.equals("POST")) {
            if (!ACCESS_KEY.equals(request.header("access-key"))) {
                return Response.json(200, map("respCode", "1", "respMsg", "Invalid access key"));
            }
            Map<String, Object> body = Json.object(request.json());
            Map<String, Object> details = Json.object(body.get("paymentDetails"));
            String signature = sign(Json.string(body.get("apiType")), Json.string(body.get("reqtime")),
                    Json.string(body.get("amount")), Json.string(body.get("email")), body.get("serviceRequest"),
                    Json.string(body.get("mtx")), Json.string(details.get("paymentId")), Json.string(details.get("error")));
            return Response.json(200, map("respCode", "0", "respMsg", "OK", "response", signature));
        }
        return Response.json(404, error(404, "Unknown path " + request.method + " " + request.path));
    }

    /** data.service.example: /v3/order/validate, create and process; /payments/pay is the gateway. */
    static Response dataApi(Request request) throws Exception {
        if (request.path.equals("/payments/pay") && request.method.equals("POST")) {
            return gatewayPay(request);
        }
        if (!request.method.equals("POST") || !request.path.startsWith("/v3/order/")) {
            return Response.json(404, error(404, "Unknown path " + request.method + " " + request.path));
        }
        Map<String, Object> body = Json.object(request.json());
        if (!ACCESS_KEY.equals(body.get("accessKey"))) {
            return Response.json(200, map("respCode", "1", "respMsg", "Invalid access key"));
        }
        String randomKey = Json.string(body.get("randomKey"));
        String signature = Json.string(body.get("signature"));
        switch (request.path) {
            case "/v3/order/validate": {
                String expected = sign("VALIDATE", randomKey, Json.string(body.get("amount")),
                        Json.string(body.get("email")), body.get("serviceRequest"), null, null, null);
                if (!expected.equals(signature)) {
                    return Response.json(200, map("respCode", "2", "respMsg", "Signature mismatch"));
                }
                String problem = check(Json.object(body.get("serviceRequest")), Json.string(body.get("amount")));
                if (problem != null) {
                    return Response.json(400, map("respCode", "111", "respMsg", problem));
                }
                return Response.json(200, map("respCode", "0", "respMsg", "Valid"));
            }
            case "/v3/order/create": {
                Map<String, Object> user = Json.object(body.get("user"));
                String amount = Json.string(Json.object(body.get("orderAmount")).get("amount"));
                String expected = sign("CREATE", randomKey, amount, Json.string(user.get("email")),
                        body.get("serviceRequest"), null, null, null);
                if (!expected.equals(signature)) {
                    return Response.json(200, map("respCode", "2", "respMsg", "Signature mismatch"));
                }
                String problem = check(Json.object(body.get("serviceRequest")), amount);
                if (problem != null) {
                    // OrderCreator shows respMsg only from a 2xx answer
                    return Response.json(200, map("respCode", "111", "respMsg", problem));
                }
                String mtx = "MTX" + System.currentTimeMillis() + (sequence++);
                orders.put(mtx, map("mtx", mtx, "userKey", StubServer.userKey(request), "user", user, "amount", amount,
                        "serviceRequest", body.get("serviceRequest"), "status", "CREATED"));
                return Response.json(200, map("respCode", "0", "respMsg", "Order created", "mtx", mtx, "velocityDetail", map()));
            }
            case "/v3/order/process": {
                Map<String, Object> details = Json.object(body.get("paymentDetails"));
                String paymentId = Json.string(details.get("paymentId"));
                String mtx = Json.string(body.get("mtx"));
                String expected = sign("PROCESS", randomKey, null, null, null, mtx, paymentId, Json.string(details.get("error")));
                if (!expected.equals(signature)) {
                    return Response.json(200, map("respCode", "2", "respMsg", "Signature mismatch"));
                }
                Map<String, Object> order = orders.get(mtx);
                if (order == null) {
                    return Response.json(200, map("respCode", "4", "respMsg", "Unknown order"));
                }
                return Response.json(200, process(order, Boolean.TRUE.equals(details.get("status")), paymentId,
                        Json.string(details.get("error"))));
            }
            default:
                return Response.json(404, error(404, "Unknown path " + request.path));
        }
    }

    /**
     * Marks the order paid or failed from what the app reports; a paid order goes into the user's
     * history. An order already paid keeps that result.
     */
    private static Map<String, Object> process(Map<String, Object> order, boolean status, String paymentId, String error) {
        Map<String, Object> service = Json.object(order.get("serviceRequest"));
        String operator = operatorName(Json.string(service.get("serviceType")), Json.string(service.get("operator")));
        if (!"PAID".equals(order.get("status"))) {
            if (status && paymentId != null && !paymentId.isEmpty()) {
                order.put("status", "PAID");
                order.put("paymentId", paymentId);
                Map<String, Object> payment = map("amount", order.get("amount"), "paidVia", "online",
                        "transactionId", paymentId, "orderId", order.get("mtx"), "paymentStatus", true,
                        "serviceType", service.get("serviceType"),
                        "category", CATEGORIES.get(Json.string(service.get("serviceType"))),
                        "circle", service.get("circle"), "title", operator, "payType", "order");
                Bills.recordPayment((String) order.get("userKey"), payment);
            } else {
                order.put("status", "FAILED");
                return map("respCode", "3", "respMsg", "Payment of Rs " + order.get("amount") + " failed",
                        "specialMsg", error == null || error.isEmpty() ? "The payment was not taken." : error, "pgTxnId", "");
            }
        }
        return map("respCode", "0", "respMsg", "Payment of Rs " + order.get("amount") + " to " + operator + " successful",
                "specialMsg", "", "pgTxnId", order.get("paymentId"));
    }

    /**
     * The gateway stand-in: a form naming the order's mtx. It answers {status, paymentId, error}
     * and does not take the payment unless a test has set StubServer.paymentsTaken.
     */
    private static Response gatewayPay(Request request) {
        Map<String, Object> order = orders.get(request.form().get("mtx"));
        if (order == null) {
            return Response.json(404, map("status", false, "paymentId", "", "error", "Unknown order"));
        }
        if (!StubServer.paymentsTaken) {
            return Response.json(200, map("status", false, "paymentId", "", "error", "Payment not taken"));
        }
        order.put("status", "AUTHORISED");
        return Response.json(200, map("status", true, "paymentId", "pay_" + order.get("mtx"), "error", ""));
    }

    /**
     * Checks the fields the order carries (and its amount, for the "value" rule) against the
     * operator's field rules in providers.json, the way the app's form does: a pattern decides
     * alone; else number type and length, then amount bounds. Returns the first problem, or null.
     */
    private static String check(Map<String, Object> service, String amount) throws Exception {
        Map<String, Object> operator = findOperator(Json.string(service.get("serviceType")), Json.string(service.get("operator")));
        if (operator == null) {
            return "Unknown operator " + service.get("operator") + " for " + service.get("serviceType");
        }
        for (Object item : Json.list(operator.get("fieldConstraints"))) {
            Map<String, Object> rule = Json.object(item);
            String key = Json.string(rule.get("parameterKey"));
            String label = rule.get("displayLable") != null ? Json.string(rule.get("displayLable")) : key;
            String value = "value".equals(key) ? amount : Json.string(service.get(key));
            if (value == null) {
                continue;
            }
            value = value.replace(" ", "");
            String pattern = Json.string(rule.get("pattern"));
            if (pattern != null) {
                if (!value.matches(pattern)) {
                    return "Enter a valid " + label + ".";
                }
                continue;
            }
            if (!"value".equals(key)) {
                Object maxLength = rule.get("maxLength");
                long minLength = Bills.toLong(rule.get("minLength"));
                if (value.isEmpty() || ("NUMBER".equals(rule.get("type")) && !value.matches("[0-9]+"))) {
                    return "Enter a valid " + label + ".";
                }
                if (maxLength != null && value.length() > Bills.toLong(maxLength)) {
                    return label + " cannot be more than " + maxLength + " characters.";
                }
                if (value.length() < minLength) {
                    return label + " cannot be less than " + minLength + " characters.";
                }
            }
            if (rule.get("minAmount") != null || rule.get("maxAmount") != null) {
                double number;
                try {
                    number = Double.parseDouble(value.replace(',', '.'));
                } catch (NumberFormatException e) {
                    return "Please enter a valid amount.";
                }
                if (rule.get("minAmount") != null && number < Bills.toLong(rule.get("minAmount"))) {
                    return "This " + label + " cannot be less than Rs. " + rule.get("minAmount") + ".";
                }
                if (rule.get("maxAmount") != null && number > Bills.toLong(rule.get("maxAmount"))) {
                    return "This " + label + " cannot be more than Rs. " + rule.get("maxAmount") + ".";
                }
            }
        }
        return null;
    }

    private static Map<String, Object> findOperator(String serviceType, String code) throws Exception {
        Map<String, Object> providers = Json.object(Json.object(StubServer.data("providers.json")).get(serviceType));
        for (Object item : Json.list(providers.get("operators"))) {
            Map<String, Object> operator = Json.object(item);
            if (code != null && code.equals(operator.get("code"))) {
                return operator;
            }
        }
        return null;
    }

    private static String operatorName(String serviceType, String code) {
        try {
            Map<String, Object> operator = findOperator(serviceType, code);
            return operator != null ? Json.string(operator.get("name")) : code;
        } catch (Exception e) {
            return code;
        }
    }

    /** The longest known prefix (5, then 4 digits) of the typed number: [[operator, circle]], or []. */
    private static List<Object> operatorByRange(String digits) throws Exception {
        Map<String, Object> ranges = Json.object(StubServer.data("ranges.json"));
        List<Object> result = new ArrayList<>();
        for (int length = Math.min(5, digits.length()); length >= 4; length--) {
            Object match = ranges.get(digits.substring(0, length));
            if (match != null) {
                result.add(match);
                break;
            }
        }
        return result;
    }

    /** plans.json: category (lower case) → provider code → circle code or "*" → plan types. */
    private static Object findPlans(String category, String provider, String circle) throws Exception {
        Map<String, Object> byProvider = Json.object(Json.object(StubServer.data("plans.json")).get(category.toLowerCase()));
        Map<String, Object> byCircle = Json.object(byProvider.get(provider));
        Object plans = circle != null ? byCircle.get(circle) : null;
        return plans != null ? plans : byCircle.get("*");
    }

    /**
     * HMAC-SHA256 over the signed fields; serviceRequest is taken with its keys sorted and null
     * values dropped, and a null field counts as "", so the signature and the request the app then
     * sends agree however each was serialised.
     */
    static String sign(String apiType, String reqtime, String amount, String email, Object serviceRequest,
                       String mtx, String paymentId, String error) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{apiType, reqtime, amount, email, mtx, paymentId, error}) {
            text.append(part == null ? "" : part).append('|');
        }
        for (Map.Entry<String, Object> entry : new TreeMap<>(Json.object(serviceRequest)).entrySet()) {
            if (entry.getValue() != null) {
                text.append(entry.getKey()).append('=').append(Json.string(entry.getValue())).append('&');
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
