/*
 * Collects the fields of a payment record and builds it in three ways: from explicit values, from
 * a string map keyed by the PARAM constants and plain keys, or from an OrderDataHolder and its
 * account. getQuickPayHashMap skips the object and builds the string map directly, adding account
 * fields such as category, circle and operator codes. Each path falls back to "debitcard" when no
 * payment method is given.
 */
package com.fenrorio.cube.model;

import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.utils.CommonUtils;

import java.util.HashMap;

public class MakePayServerModel {

    /**
     * Map keys read by the HashMap constructor; getQuickPayHashMap writes the same key names as
     * literals, so a renamed constant must be changed there too.
     */
    private static final String PARAM_AMOUNT = "amount";
    private static final String PARAM_PAID_DATE = "paidDate";
    private static final String PARAM_TRANSACTION_ID = "transactionId";
    private static final String PARAM_PAID_VIA = "paidVia";
    private static final String PARAM_PAYMENT_STATUS = "paymentStatus";
    private static final String PARAM_ORDER_ID = "orderId";

    String amount;
    long paidDate;
    String paidVia;
    String forwardPhone;
    String forwardName;
    String id;
    String payType;

    String transactionId;
    String orderId;
    boolean paymentStatus;

    String serviceType;

    public MakePayServerModel(String amount, long paidDate, String paidVia, String forwardPhone,
                              String forwardName, String id, String payType, String transactionId,
                              String orderId, boolean paymentStatus, String serviceType) {
        this.amount = amount;
        this.paidDate = paidDate;
        this.paidVia = paidVia;
        this.forwardPhone = forwardPhone;
        this.forwardName = forwardName;
        this.id = id;
        this.payType = payType;
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.paymentStatus = paymentStatus;
        this.serviceType = serviceType;
    }

    public MakePayServerModel(HashMap<String, String> data) {
        this.amount = data.get(PARAM_AMOUNT);
        // paidDate must be present as a decimal string; Long.parseLong throws
        // NumberFormatException on a missing or malformed value, so "12345" parses but "" does
        // not.
        this.paidDate = Long.parseLong(data.get(PARAM_PAID_DATE));
        if (data.get(PARAM_PAID_VIA) != null) {
            this.paidVia = data.get(PARAM_PAID_VIA);
        } else {
            this.paidVia = "debitcard";
        }
        this.forwardPhone = data.get("forwardPhone");
        this.forwardName = data.get("forwardName");
        this.id = data.get("id");
        this.payType = data.get("payType");
        this.transactionId = data.get(PARAM_TRANSACTION_ID);
        this.orderId = data.get(PARAM_ORDER_ID);
        // Boolean.parseBoolean returns false for null or for anything other than a
        // case-insensitive "true", so a missing status becomes false.
        this.paymentStatus = Boolean.parseBoolean(data.get(PARAM_PAYMENT_STATUS));
        this.serviceType = data.get("serviceType");
    }

    public MakePayServerModel(OrderDataHolder orderDataHolder, boolean paymentStatus) {
        AccountTable account = orderDataHolder.getAccount();
        this.amount = orderDataHolder.getFormattedAmount();
        // The paid date is the moment this object is built, in epoch milliseconds, not a time
        // taken from the order.
        this.paidDate = System.currentTimeMillis();
        if (orderDataHolder.getOrderType() != null) {
            this.paidVia = orderDataHolder.getOrderType();
        } else {
            this.paidVia = "debitcard";
        }
        // Forwarding fields are always blank on this path.
        this.forwardPhone = "";
        this.forwardName = "";
        this.id = account.getServerAccountId();
        this.payType = orderDataHolder.getPaymentStatus();
        this.transactionId = orderDataHolder.getReturnUrl();
        this.orderId = orderDataHolder.getPaymentReference();
        this.paymentStatus = paymentStatus;
        this.serviceType = account.getServiceType();
    }

    public static HashMap<String, String> getQuickPayHashMap(OrderDataHolder orderDataHolder, boolean paymentStatus) {
        AccountTable account = orderDataHolder.getAccount();
        HashMap<String, String> hashMap = new HashMap<>();
        String paidVia;

        hashMap.put("amount", orderDataHolder.getFormattedAmount());
        hashMap.put("paidDate", String.valueOf(System.currentTimeMillis()));

        hashMap.put("transactionId", orderDataHolder.getReturnUrl());
        if (orderDataHolder.getOrderType() != null) {
            paidVia = orderDataHolder.getOrderType();
        } else {
            paidVia = "debitcard";
        }
        hashMap.put("paidVia", paidVia);
        hashMap.put("paymentStatus", String.valueOf(paymentStatus));
        hashMap.put("orderId", orderDataHolder.getPaymentReference());

        // Account fields are copied as given; HashMap accepts null values, so a missing field
        // becomes an entry with a null value.
        hashMap.put("category", account.getCategory());
        hashMap.put("circle", account.getCircle());
        hashMap.put("circleCode", account.getCircleCode());
        hashMap.put("serviceType", account.getServiceType());
        hashMap.put("operator", account.getProvider());
        hashMap.put("code", account.getCode());
        hashMap.put("optionOneCode", account.getOptionOneCode());
        hashMap.put("optionTwoCode", account.getOptionTwoCode());
        // Extra key-value pairs parsed from the account's stored query string are merged last, so
        // any key they share with the entries above overwrites that entry.
        hashMap.putAll(CommonUtils.parseQueryString(account.getKeyPairValues()));

        return hashMap;
    }
}
