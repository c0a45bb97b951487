/*
 * Holds one payment-history record as Gson maps it from JSON. Every field carries @Expose, so a
 * parser that requires that annotation still reads all of them. The class has getters only and
 * does no conversion of its own.
 */
package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the payment history. historyType "cube" is a bill or recharge paid in the app,
 * filed under category; any other value is filed under merchant. transactionType is "paid" or
 * "received".
 */
public class HistoryResponseItemParser {
	@Expose
	@SerializedName("_id")
	private String id;
	/**
	 * amount is a double, so a missing key gives 0.0, and sums can carry binary rounding; for
	 * example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	@Expose
	private double amount;
	@Expose
	private String paidVia;
	@Expose
	private String reminderDate;
	@Expose
	private String forwardPhone;
	@Expose
	private String forwardName;
	@Expose
	private String reminderId;
	/**
	 * paidDate, updated and created are primitive longs, so a missing key leaves 0 rather than
	 * null, and a zero cannot be told apart from an absent value.
	 */
	@Expose
	private long paidDate;
	@Expose
	private String status;
	@Expose
	private String transactionId;
	@Expose
	private String orderId;
	/**
	 * The primitive booleans paymentStatus, active and enabled default to false when their key is
	 * missing.
	 */
	@Expose
	private boolean paymentStatus;
	@Expose
	private String serviceType;
	@Expose
	private String uniqueId;
	/**
	 * idOrder is a number, held apart from the string orderId.
	 */
	@Expose
	private long idOrder;
	@Expose
	private long updated;
	@Expose
	private String userId;
	@Expose
	private String payType;
	@Expose
	private boolean active;
	@Expose
	private boolean enabled;
	@Expose
	private long created;
	@Expose
	private String title;
	@Expose
	private String category;
	@Expose
	private String circle;
	@Expose
	private String type;
	@Expose
	private String sender;
	@Expose
	private String receiver;
	@Expose
	private String historyType;
	@Expose
	private String merchant;
	@Expose
	private String transactionType;

	public String getId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}

	public String getPaidVia() {
		return paidVia;
	}

	public String getReminderDate() {
		return reminderDate;
	}

	public String getForwardPhone() {
		return forwardPhone;
	}

	public String getForwardName() {
		return forwardName;
	}

	public String getReminderId() {
		return reminderId;
	}

	public long getPaidDate() {
		return paidDate;
	}

	public String getStatus() {
		return status;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getOrderId() {
		return orderId;
	}

	public boolean getPaymentStatus() {
		return paymentStatus;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public long getIdOrder() {
		return idOrder;
	}

	public long getUpdated() {
		return updated;
	}

	public String getUserId() {
		return userId;
	}

	public String getPayType() {
		return payType;
	}

	public boolean getActive() {
		return active;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public long getCreated() {
		return created;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getCircle() {
		return circle;
	}

	public String getType() {
		return type;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getHistoryType() {
		return historyType;
	}

	public String getMerchant() {
		return merchant;
	}

	/**
	 * Returns the raw string; any value other than "paid" or "received", including null, passes
	 * through unchanged.
	 */
	public String getTransactionType() {
		return transactionType;
	}
}
