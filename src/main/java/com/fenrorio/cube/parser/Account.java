/*
 * Gson model of one account record: owner and service ids, type, category, title, a string map of
 * values, month, year, an ErrorParser status and a repeat rule. When Gson is built to require
 * @Expose, active, enabled, updated and reminders are left out because they lack it. Reminders
 * sort by their reminderDate read as a whole number.
 */
package com.fenrorio.cube.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Account {
	@Expose
	@SerializedName("_id") public String id;
	@Expose public String userId;
	@Expose public String serviceType;
	@Expose public Long created;
    public boolean active;
    public boolean enabled;
	@Expose public String type;
	@Expose public String category;
	@Expose public String title;
	@Expose public Map<String, String> values;
	@Expose public String month;
	@Expose public String year;
	@Expose public ErrorParser status;
	@Expose public String repeatRule;
	public long updated;
    /**
     * Holds the text OFF until another value replaces it.
     */
    @Expose public String on = "OFF";
    public ArrayList<Reminder> reminders;

    @Expose public ArrayList<String> keys = new ArrayList<String>();

	/**
	 * A non-static inner class, so every Reminder instance belongs to an enclosing Account
	 * instance.
	 */
	public class Reminder implements Comparable<Reminder> {
		@Override
		public String toString() {
			return "Reminder{" +
					"amount='" + amount + '\'' +
					", reminderDate='" + reminderDate + '\'' +
					", paidDate=" + paidDate +
					", _id='" + _id + '\'' +
					", status='" + status + '\'' +
					", transactionId='" + transactionId + '\'' +
					", orderId='" + orderId + '\'' +
					", paymentStatus='" + paymentStatus + '\'' +
					", uniqueId='" + uniqueId + '\'' +
					", computedReminderDate=" + computedReminderDate +
					", payType='" + payType + '\'' +
					", idOrder='" + idOrder + '\'' +
					'}';
		}

		public String amount;
		public String reminderDate;
		public long paidDate;
		public String _id;
		public String status;
		public String transactionId;
		public String orderId;
		public String paymentStatus;
		public String uniqueId;
		public long computedReminderDate;
		public String payType;
		public String idOrder;
		@Override
		public int compareTo(Reminder another) {
			// A reminderDate that is null or not a whole number falls back to the current time and
			// sorts as now. For example, 1000 against 2000 gives a difference of -1000 and returns
			// -1.
			long oneTime = 0;
			try {
				oneTime = Long.parseLong(reminderDate);
			} catch (Exception e) {
				oneTime = System.currentTimeMillis();
			}

			long anotherTime = 0;
			try {
				anotherTime = Long.parseLong(another.reminderDate);
			} catch (Exception e) {
				anotherTime = System.currentTimeMillis();
			}


			long difference = oneTime - anotherTime;
			// Returns the sign of the long difference rather than casting it, because a cast to
			// int could overflow.
			return difference > 0 ? 1 : difference < 0 ? -1 : 0;
		}

		/**
		 * Uses the same parse-or-now rule as compareTo and overwrites computedReminderDate on
		 * every call.
		 */
		public long getComputedReminderDate() {
			try {
				computedReminderDate = Long.parseLong(reminderDate);
			} catch (Exception e) {
				computedReminderDate = System.currentTimeMillis();
			}
			return computedReminderDate;
		}
	}
}
