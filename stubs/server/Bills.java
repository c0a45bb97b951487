// Stub server part: the bills backend (bills.service.example/v3) — reminders, payments, history, providers, FAQs, devices.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;

import static stubs.server.StubServer.error;
import static stubs.server.StubServer.map;

/**
 * Accounts (a bill with its provider, fields and repeat rule) and payments are kept per user in
 * memory. Shapes are those of the app's Account, Account.Reminder, HistoryResponseItemParser and
 * DeviceTokenParser.
 */
class Bills {

    /** Posted fields that describe the account rather than go into its values. */
    private static final List<String> ACCOUNT_FIELDS = Arrays.asList("category", "title", "type", "tempId",
            "timestamp", "repeat", "on", "month", "year", "serviceType");
    /** Values that name the provider rather than a field the user filled in. */
    private static final List<String> PROVIDER_VALUES = Arrays.asList("operator", "code", "optionOneCode",
            "optionTwoCode", "circle", "circleCode");

    private static final Map<String, Map<String, Map<String, Object>>> accounts = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> payments = new HashMap<>();
    private static final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private static final Map<String, String> userIds = new HashMap<>();
    private static long sequence = 1000;

    static Response handle(Request request) throws Exception {
        String path = request.path.startsWith("/v3/") ? request.path.substring(3) : request.path;
        String[] parts = path.substring(1).split("/");
        String method = request.method;
        String user = StubServer.userKey(request);

        if (parts[0].equals("reminders")) {
            if (parts.length == 1 && method.equals("GET")) {
                return Response.json(200, listAccounts(user))
                        .header("X-MIN-V-DROID", System.getProperty("cube.server.minVersion", "2100"));
            }
            if (parts.length == 1 && method.equals("POST")) {
                return addAccount(user, request.form());
            }
            if (parts.length == 2 && method.equals("PUT")) {
                return updateAccount(user, parts[1], request.form());
            }
            if (parts.length == 2 && method.equals("DELETE")) {
                Map<String, Object> removed = userAccounts(user).remove(parts[1]);
                return Response.json(200, removed != null ? withReminders(user, removed) : map());
            }
            if (parts.length == 3 && parts[2].equals("pay") && method.equals("POST")) {
                return pay(user, parts[1], Json.object(request.json()));
            }
        } else if (parts[0].equals("quickpay") && method.equals("POST")) {
            return quickPay(user, request.form());
        } else if (parts[0].equals("history") && method.equals("GET")) {
            return Response.json(200, history(user));
        } else if (parts[0].equals("categories") && parts.length == 3 && parts[2].equals("providers")) {
            Object providers = Json.object(StubServer.data("providers.json")).get(parts[1]);
            if (providers == null) {
                return Response.json(404, error(404, "No providers for " + parts[1]));
            }
            return Response.json(200, providers).header("Cache-Control", "max-age=86400");
        } else if (parts[0].equals("faqs") && method.equals("GET")) {
            return Response.json(200, StubServer.data("faqs.json"));
        } else if (parts[0].equals("devices")) {
            if (parts.length == 1 && method.equals("PUT")) {
                return addDevice(user, request.form());
            }
            if (parts.length == 2 && method.equals("DELETE")) {
                return deleteDevice(parts[1]);
            }
        }
        return Response.json(404, error(404, "Unknown path " + method + " " + request.path));
    }

    /**
     * Records a payment for the user. A payment for an order already recorded (same orderId) is
     * merged into that record, so an order reported by the data API and then by the app's pay call
     * shows once.
     */
    static void recordPayment(String user, Map<String, Object> payment) {
        List<Map<String, Object>> list = userPayments(user);
        Object orderId = payment.get("orderId");
        for (Map<String, Object> existing : list) {
            if (orderId != null && !"".equals(orderId) && orderId.equals(existing.get("orderId"))) {
                for (Map.Entry<String, Object> entry : payment.entrySet()) {
                    if (entry.getValue() != null && !"".equals(entry.getValue())) {
                        existing.put(entry.getKey(), entry.getValue());
                    }
                }
                existing.put("updated", System.currentTimeMillis());
                return;
            }
        }
        long now = System.currentTimeMillis();
        payment.put("_id", "p" + (++sequence));
        payment.put("idOrder", sequence);
        payment.putIfAbsent("paidDate", now);
        payment.put("created", now);
        payment.put("updated", now);
        payment.put("userId", userId(user));
        list.add(payment);
    }

    /** The stable id the devices call hands back as the user's id. */
    static String userId(String user) {
        return userIds.computeIfAbsent(user, key -> "u" + Long.toHexString(System.nanoTime()) + (++sequence));
    }

    private static List<Map<String, Object>> listAccounts(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> account : userAccounts(user).values()) {
            list.add(withReminders(user, account));
        }
        return list;
    }

    private static Response addAccount(String user, Map<String, String> form) {
        if (isEmpty(form.get("category"))) {
            return Response.json(400, error(400, "category is required"));
        }
        String tempId = form.get("tempId");
        for (Map<String, Object> account : userAccounts(user).values()) {
            // the app's queue resends an add it has no answer for
            if (tempId != null && tempId.equals(account.get("tempId"))) {
                return Response.json(200, withReminders(user, account));
            }
        }
        long now = System.currentTimeMillis();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("_id", "a" + Long.toHexString(now) + (++sequence));
        account.put("userId", userId(user));
        account.put("tempId", tempId);
        account.put("created", now);
        account.put("active", true);
        account.put("enabled", true);
        fill(account, form);
        userAccounts(user).put((String) account.get("_id"), account);
        return Response.json(200, withReminders(user, account));
    }

    private static Response updateAccount(String user, String id, Map<String, String> form) {
        Map<String, Object> account = userAccounts(user).get(id);
        if (account == null) {
            return Response.json(404, error(404, "Reminder " + id + " not found"));
        }
        fill(account, form);
        return Response.json(200, withReminders(user, account));
    }

    private static void fill(Map<String, Object> account, Map<String, String> form) {
        for (String key : Arrays.asList("category", "title", "type", "serviceType", "on", "month", "year")) {
            if (form.containsKey(key)) {
                account.put(key, form.get(key));
            }
        }
        if (form.containsKey("repeat")) {
            account.put("repeatRule", form.get("repeat"));
        }
        Map<String, Object> values = new LinkedHashMap<>();
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!ACCOUNT_FIELDS.contains(field.getKey())) {
                values.put(field.getKey(), field.getValue());
                if (!PROVIDER_VALUES.contains(field.getKey())) {
                    keys.add(field.getKey());
                }
            }
        }
        account.put("values", values);
        account.put("keys", keys);
        account.put("updated", System.currentTimeMillis());
    }

    /**
     * The account as the app reads it: reminders are its recorded payments, oldest first, or null
     * when it has none (the app then makes the due reminders from the repeat rule).
     */
    private static Map<String, Object> withReminders(String user, Map<String, Object> account) {
        Map<String, Object> copy = new LinkedHashMap<>(account);
        copy.remove("tempId");
        List<Map<String, Object>> reminders = new ArrayList<>();
        for (Map<String, Object> payment : userPayments(user)) {
            if (account.get("_id").equals(payment.get("reminderId"))) {
                reminders.add(map("_id", payment.get("_id"),
                        "amount", payment.get("amount"),
                        "reminderDate", String.valueOf(payment.get("paidDate")),
                        "paidDate", payment.get("paidDate"),
                        "status", "paid",
                        "payType", payment.get("payType"),
                        "transactionId", payment.get("transactionId"),
                        "orderId", payment.get("orderId"),
                        "paymentStatus", Boolean.TRUE.equals(payment.get("paymentStatus")) ? "SUCCESS" : "FAILED",
                        "uniqueId", payment.get("uniqueId"),
                        "idOrder", String.valueOf(payment.get("idOrder"))));
            }
        }
        reminders.sort((a, b) -> Long.compare(toLong(a.get("paidDate")), toLong(b.get("paidDate"))));
        copy.put("reminders", reminders.isEmpty() ? null : reminders);
        return copy;
    }

    private static Response pay(String user, String accountId, Map<String, Object> body) {
        Map<String, Object> account = userAccounts(user).get(accountId);
        if (account == null) {
            return Response.json(404, error(404, "Reminder " + accountId + " not found"));
        }
        String uniqueId = Json.string(body.get("id"));
        if (StubServer.nextPayError != 0) {
            int code = StubServer.nextPayError;
            StubServer.nextPayError = 0;
            return Response.json(400, error(code, "Payment refused with " + code));
        }
        for (Map<String, Object> payment : userPayments(user)) {
            // the app's queue resends a pay call it has no answer for; the payment screen sends the
            // account's id with each new order, so the order tells a new payment from a resend
            if (uniqueId != null && uniqueId.equals(payment.get("uniqueId")) && accountId.equals(payment.get("reminderId"))
                    && Objects.equals(Json.string(body.get("orderId")), payment.get("orderId"))) {
                return Response.json(200, map());
            }
        }
        Map<String, Object> values = Json.object(account.get("values"));
        Map<String, Object> payment = payment(Json.string(body.get("amount")), body.get("paidDate"),
                Json.string(body.get("paidVia")), Json.string(body.get("transactionId")), Json.string(body.get("orderId")),
                Boolean.TRUE.equals(body.get("paymentStatus")));
        payment.put("reminderId", accountId);
        payment.put("uniqueId", uniqueId);
        payment.put("payType", Json.string(body.get("payType")));
        payment.put("forwardPhone", Json.string(body.get("forwardPhone")));
        payment.put("forwardName", Json.string(body.get("forwardName")));
        payment.put("serviceType", account.get("serviceType"));
        payment.put("title", account.get("title"));
        payment.put("category", account.get("category"));
        payment.put("circle", values.get("circle"));
        payment.put("type", account.get("type"));
        recordPayment(user, payment);
        return Response.json(200, map());
    }

    private static Response quickPay(String user, Map<String, String> form) {
        if (isEmpty(form.get("category"))) {
            return Response.json(400, error(400, "category is required"));
        }
        Map<String, Object> payment = payment(form.get("amount"), form.get("paidDate"), form.get("paidVia"),
                form.get("transactionId"), form.get("orderId"), Boolean.parseBoolean(form.get("paymentStatus")));
        payment.put("serviceType", form.get("serviceType"));
        payment.put("category", form.get("category"));
        payment.put("circle", form.get("circle"));
        payment.put("title", form.get("operator"));
        payment.put("payType", "quickpay");
        recordPayment(user, payment);
        return Response.json(200, map());
    }

    private static Map<String, Object> payment(String amount, Object paidDate, String paidVia, String transactionId,
                                               String orderId, boolean paymentStatus) {
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("amount", amount == null ? "0" : amount.trim().replace(',', '.'));
        long date = toLong(paidDate);
        payment.put("paidDate", date > 0 ? date : System.currentTimeMillis());
        payment.put("paidVia", paidVia);
        payment.put("transactionId", transactionId);
        payment.put("orderId", orderId);
        payment.put("paymentStatus", paymentStatus);
        return payment;
    }

    /** The user's payments, newest first, in the shape of HistoryResponseItemParser. */
    private static List<Map<String, Object>> history(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> payment : userPayments(user)) {
            Map<String, Object> item = new LinkedHashMap<>(payment);
            double amount;
            try {
                amount = Double.parseDouble(String.valueOf(payment.get("amount")));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            item.put("amount", amount);
            item.put("reminderDate", String.valueOf(payment.get("paidDate")));
            // a payment that was not taken says so: the app shows only "paid" as paid
            item.put("status", Boolean.TRUE.equals(payment.get("paymentStatus")) ? "paid" : "failed");
            item.put("active", true);
            item.put("enabled", true);
            item.put("historyType", "cube");
            item.put("transactionType", "paid");
            list.add(item);
        }
        list.sort((a, b) -> Long.compare(toLong(b.get("paidDate")), toLong(a.get("paidDate"))));
        return list;
    }

    private static Response addDevice(String user, Map<String, String> form) {
        String token = form.get("new");
        if (isEmpty(token)) {
            return Response.json(400, error(400, "new is required"));
        }
        long now = System.currentTimeMillis();
        Map<String, Object> device = devices.get(token);
        if (device == null) {
            device = map("_id", "d" + Long.toHexString(now) + (++sequence), "created", now);
            devices.put(token, device);
        }
        device.put("userId", userId(user));
        device.put("deviceToken", token);
        device.put("type", form.get("type"));
        device.put("enabled", true);
        device.put("active", true);
        device.put("updated", now);
        return Response.json(200, device);
    }

    static boolean hasDevice(String token) {
        return devices.containsKey(token);
    }

    private static Response deleteDevice(String token) {
        Map<String, Object> removed = devices.remove(token);
        return Response.json(200, removed != null ? removed : map());
    }

    private static Map<String, Map<String, Object>> userAccounts(String user) {
        return accounts.computeIfAbsent(user, key -> new LinkedHashMap<>());
    }

    private static List<Map<String, Object>> userPayments(String user) {
        return payments.computeIfAbsent(user, key -> new ArrayList<>());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long toLong(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
