/*
 * Parcelable holder for one order: buyer details, product, amount, account and payment progress
 * such as reference, paid flag and status, so the order can pass between Android components. The
 * public constructor sets only the core fields; account, mobile, uuid, payment reference, return
 * URL and parser are set later through setters. orderType, paymentStatus and deviceId have no
 * setters and get values only when read from a parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order and with the same types, so a new field has to be added
 * at the same position in both.
 */
package com.fenrorio.cube.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.parser.OrderProcessParser;

public class OrderDataHolder implements Parcelable {
    private String productName;
    private String description;
    private double amount;
    private boolean test;
    private AccountTable account;
    private String name;
    private String email;
    private String mobile;
    private String paymentReference;
    private String orderType;
    private String paymentStatus;
    private boolean paid;
    private String returnUrl;
    private boolean cod;
    private String uuid;
    private String deviceId;
    private OrderProcessParser parser;

    /**
     * Payment reference, mobile, uuid, account and parser stay null until set.
     */
    public OrderDataHolder(String name, String email, String productName, double amount, String description, boolean cod, boolean test) {
        this.productName = productName;
        this.amount = amount;
        this.description = description;
        this.name = name;
        this.email = email;
        this.cod = cod;
        this.test = test;
    }

    public boolean isCod() {
        return cod;
    }

    public String getPaymentStatus() {
        // A missing status reads as "due".
        if (paymentStatus == null) {
            return "due";
        } else {
            return paymentStatus;
        }
    }

    public String getProductName() {
        return productName;
    }

    public String getFormattedAmount() {
        // Rounds half up to two decimals using the default locale, e.g. 99.999 gives "100.00" and
        // 5 gives "5.00".
        return String.format("%.2f", amount);
    }

    public AccountTable getAccount() {
        return account;
    }

    public void setAccount(AccountTable account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public boolean isTest() {
        return test;
    }

    public OrderProcessParser getParser() {
        return parser;
    }

    public void setParser(OrderProcessParser parser) {
        this.parser = parser;
    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.productName);
        dest.writeDouble(this.amount);
        dest.writeString(this.description);
        // The account and the parser are written as nested Parcelables; writeParcelable also
        // accepts null.
        dest.writeParcelable(this.account, flags);
        dest.writeString(this.paymentReference);
        dest.writeString(this.mobile);
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.test ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cod ? (byte) 1 : (byte) 0);
        dest.writeString(this.paymentStatus);
        dest.writeString(this.orderType);
        dest.writeString(this.returnUrl);
        dest.writeString(this.deviceId);
        dest.writeParcelable(this.parser, flags);
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<OrderDataHolder> CREATOR = new Creator<OrderDataHolder>() {
        @Override
        public OrderDataHolder createFromParcel(Parcel source) {
            return new OrderDataHolder(source);
        }

        @Override
        public OrderDataHolder[] newArray(int size) {
            return new OrderDataHolder[size];
        }
    };

    /**
     * Reads each field in the exact order and type that writeToParcel wrote them.
     */
    protected OrderDataHolder(Parcel in) {
        this.uuid = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.productName = in.readString();
        this.amount = in.readDouble();
        this.description = in.readString();
        // The class loader is needed to instantiate the nested AccountTable.
        this.account = in.readParcelable(AccountTable.class.getClassLoader());
        this.paymentReference = in.readString();
        this.mobile = in.readString();
        this.paid = in.readByte() != 0;
        this.test = in.readByte() != 0;
        this.cod = in.readByte() != 0;
        this.paymentStatus = in.readString();
        this.orderType = in.readString();
        this.returnUrl = in.readString();
        this.deviceId = in.readString();
        this.parser = in.readParcelable(OrderProcessParser.class.getClassLoader());
    }
}
