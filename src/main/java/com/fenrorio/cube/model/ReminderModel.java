/*
 * Builds reminder entries for bill accounts from account and reminder records, and carries them
 * between Android components as a Parcelable. The two static factories query accounts and fetch
 * each account's reminders. For each entry they keep, they compute an amount with
 * getReminderAmountForAccount, a display amount with getFormattedReminderAmount and a detail line
 * with getFormattedDescription, then call the public constructor. getLateAndDueReminders yields
 * entries of type TYPE_LATE_OR_DUE, while getNoDuesReminders yields at most one TYPE_NO_DUE entry
 * per account. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.fenrorio.cube.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.ReminderTable;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import logging.core.AppLogger;

public class ReminderModel implements Parcelable {

    /**
     * Amount treated as absent: getReminderAmountForAccount turns an exact "0" taken from the
     * account into an empty string, so no amount is shown.
     */
    private static final String DEFAULT_AMOUNT = "0";

    /**
     * Key looked up in the account's parsed key-pair string to get the account-level amount.
     */
    public static final String PARAM_VALUE = "value";

    /**
     * Type of entries from getLateAndDueReminders; their status then holds LATE or DUE.
     */
    public static final int TYPE_LATE_OR_DUE = 0;

    /**
     * Type of every entry from getNoDuesReminders, which always pairs it with status NO_DUE.
     */
    public static final int TYPE_NO_DUE = 1;

    /**
     * Pattern used by getFormattedDate; a date on the third of March formats as "Mar 3" under an
     * English default locale.
     */
    public static final String DATE_FORMAT = "MMM d";

    /**
     * Matched case-insensitively against a reminder's status, and stored as the status of late
     * entries.
     */
    public static final String LATE = "Late";

    /**
     * Matched case-insensitively against a reminder's status, and stored as the status of due
     * entries.
     */
    public static final String DUE = "Due";

    /**
     * Status stored on every entry that getNoDuesReminders builds.
     */
    public static final String NO_DUE = "No Due";

    private int reminderType;
    /**
     * Resource string filled with a color value and account text; the factories show which
     * arguments each status uses.
     */
    private String reminderTitle;
    private String reminderDetails;
    private String reminderStatus;
    /**
     * Raw amount from getReminderAmountForAccount; it can be empty, and it is null when the
     * account has no value and no reminder is given.
     */
    private String reminderAmount;
    /**
     * Display form with a leading space, such as " Rs. " plus the formatted number, or empty when
     * the amount is missing or unparsable.
     */
    private String formattedReminderAmount;
    /**
     * Date text from the reminder's getReminderOrPaidDate; it is empty for placeholder entries.
     */
    private String formattedReminderDate;
    private String lastPaidAmount;
    /**
     * Raw time value from findLastPaidDate; it is 0 for placeholder entries.
     */
    private long lastPaidDate;
    private String formattedLastPaidDate;

    /**
     * Derived in the public constructor from the account's category through BillCategory, and
     * false when no account is given. It is parceled, so a restored instance keeps the value
     * without recomputing it.
     */
    private boolean isPayable;

    /**
     * Null for the placeholder entries that getNoDuesReminders makes for accounts without
     * paid-through reminders, so callers of getReminderTable must allow null.
     */
    private ReminderTable reminderTable;
    private AccountTable accountTable;

    /**
     * Stores every value as given; only isPayable is derived here, and a later setAccountTable
     * does not recompute it.
     */
    public ReminderModel(int reminderType, String reminderTitle, String reminderDetails, String reminderStatus, String reminderAmount, String formattedReminderAmount, String formattedReminderDate, String lastPaidAmount, long lastPaidDate, String formattedLastPaidDate, ReminderTable reminderTable, AccountTable accountTable) {
        this.reminderType = reminderType;
        this.reminderTitle = reminderTitle;
        this.reminderDetails = reminderDetails;
        this.reminderStatus = reminderStatus;
        this.reminderAmount = reminderAmount;
        this.formattedReminderAmount = formattedReminderAmount;
        this.formattedReminderDate = formattedReminderDate;
        this.lastPaidAmount = lastPaidAmount;
        this.lastPaidDate = lastPaidDate;
        this.formattedLastPaidDate = formattedLastPaidDate;

        this.reminderTable = reminderTable;
        this.accountTable = accountTable;

        if (this.accountTable != null) {
            isPayable = BillCategory.isRechargeable(BillCategory.fromLabel(accountTable.getCategory()));
        }
    }

    /**
     * Returns all late entries followed by all due entries, each group in account order and then
     * in the order findUnpaidReminders returns. Reminders with any other status are skipped, and a
     * null or empty account list gives an empty list.
     */
    public static ArrayList<ReminderModel> getLateAndDueReminders(Context context) {

        List<AccountTable> accountTables = AccountTable.findDueAccounts();

        ArrayList<ReminderModel> reminders = new ArrayList<>();
        ArrayList<ReminderModel> lateReminders = new ArrayList<>();
        ArrayList<ReminderModel> dueReminders = new ArrayList<>();

        if (accountTables != null && !accountTables.isEmpty()) {
            AppLogger.d("getLateAndDueAccounts:" + accountTables.size());
            for (int i = 0; i < accountTables.size(); i++) {
                AccountTable accountTable = accountTables.get(i);
                // Reminders are matched to the account by both its server id and its local id.
                List<ReminderTable> reminderTables = ReminderTable.findUnpaidReminders(accountTable.getServerAccountId(), accountTable.getLocalAccountId());
                AppLogger.info("getLateAndDueReminders:" + reminderTables.size());
                for (int j = 0; j < reminderTables.size(); j++) {
                    ReminderTable reminderTable = reminderTables.get(j);
                    String accountTitle = reminderTable.accountTitle;
                    // The status comparison ignores case, so "late" and "LATE" both go to the late
                    // group.
                    if (LATE.equalsIgnoreCase(reminderTable.status)) {
                        // A NumberFormatException or NullPointerException while building one entry
                        // is logged and drops only that entry; the loop continues with the next
                        // reminder.
                        try {
                            // The color int is turned into its decimal string form to serve as the
                            // first format argument of the title resource.
                            String textColor = "" + ContextCompat.getColor(context, R.color.color_easy_bills_late_text);
                            String reminderAmount = getReminderAmountForAccount(accountTable, reminderTable);
                            String formattedReminderAmount = getFormattedReminderAmount(reminderAmount);
                            // Worked example: with account title "Phone", formatted amount " Rs.
                            // X" and date text D, the second argument is "Phone, Rs. X D"; with no
                            // amount it becomes "Phone, D".
                            String reminderTitle = context.getString(R.string.string_easy_bill_late, textColor, accountTitle + ","
                                    + formattedReminderAmount + " " + reminderTable.getReminderOrPaidDate());
                            // The last amount and date come from the reminder record and feed both
                            // the detail text and the stored last-paid fields.
                            String lastPaidAmount = ReminderTable.findLastAmount(reminderTable);
                            long lastPaidDate = ReminderTable.findLastPaidDate(reminderTable);
                            String reminderDetails = getFormattedDescription(context, lastPaidAmount, lastPaidDate);
                            lateReminders.add(new ReminderModel(TYPE_LATE_OR_DUE, reminderTitle, reminderDetails, LATE, reminderAmount, formattedReminderAmount, reminderTable.getReminderOrPaidDate(), lastPaidAmount, lastPaidDate, DateFormatter.formatMonthDay(lastPaidDate), reminderTable, accountTable));
                        } catch (NumberFormatException | NullPointerException e) {
                            AppLogger.d(Log.getStackTraceString(e));
                        }
                    } else if (DUE.equalsIgnoreCase(reminderTable.status)) {
                        try {
                            String textColor = "" + ContextCompat.getColor(context, R.color.color_easy_bills_due_text);
                            String reminderAmount = getReminderAmountForAccount(accountTable, reminderTable);
                            String formattedReminderAmount = getFormattedReminderAmount(reminderAmount);
                            String reminderTitle = context.getString(R.string.string_easy_bill_due, textColor, accountTitle + ","
                                    + formattedReminderAmount + " " + reminderTable.getReminderOrPaidDate());
                            String lastPaidAmount = ReminderTable.findLastAmount(reminderTable);
                            long lastPaidDate = ReminderTable.findLastPaidDate(reminderTable);
                            String reminderDetails = getFormattedDescription(context, lastPaidAmount, lastPaidDate);
                            dueReminders.add(new ReminderModel(TYPE_LATE_OR_DUE, reminderTitle, reminderDetails, DUE, reminderAmount, formattedReminderAmount, reminderTable.getReminderOrPaidDate(), lastPaidAmount, lastPaidDate, DateFormatter.formatMonthDay(lastPaidDate), reminderTable, accountTable));
                        } catch (NumberFormatException | NullPointerException e) {
                            AppLogger.d(Log.getStackTraceString(e));
                        }
                    }
                }
            }
        }

        // Late entries are added first, so they come before due entries whatever the account
        // order.
        reminders.addAll(lateReminders);
        reminders.addAll(dueReminders);

        return reminders;
    }

    /**
     * Returns one no-due entry for each account from findNotDueAccounts that either has no
     * paid-through reminders or whose last such reminder has status "Paid Thru" or an empty
     * status. Other accounts add nothing.
     */
    public static ArrayList<ReminderModel> getNoDuesReminders(Context context) {

        List<AccountTable> accountTables = AccountTable.findNotDueAccounts();

        ArrayList<ReminderModel> reminders = new ArrayList<>();

        if (accountTables != null && !accountTables.isEmpty()) {
            AppLogger.info("getNoDuesAccounts:" + accountTables.size());
            for (int i = 0; i < accountTables.size(); i++) {
                AccountTable accountTable = accountTables.get(i);
                List<ReminderTable> reminderTables = ReminderTable.findPaidThruReminders(accountTable.getServerAccountId(), accountTable.getLocalAccountId());
                if (reminderTables != null && !reminderTables.isEmpty()) {
                    AppLogger.info("getNoDuesReminders:" + reminderTables.size());
                    // Only the last reminder in the returned list is used; the earlier ones are
                    // ignored.
                    ReminderTable reminderTable = reminderTables.get(reminderTables.size() - 1);
                    String accountTitle = reminderTable.accountTitle;
                    if ("Paid Thru".equalsIgnoreCase(reminderTable.status) || "".equalsIgnoreCase(reminderTable.status)) {
                        try {
                            String textColor = "" + ContextCompat.getColor(context, R.color.color_easy_bills_no_due_text);
                            String reminderAmount = getReminderAmountForAccount(accountTable, reminderTable);
                            String formattedReminderAmount = getFormattedReminderAmount(reminderAmount);
                            // No-due titles carry only the account title, without amount or date.
                            String reminderTitle = context.getString(R.string.string_easy_bill_no_due, textColor, accountTitle);
                            String lastPaidAmount = ReminderTable.findLastAmount(reminderTable);
                            long lastPaidDate = ReminderTable.findLastPaidDate(reminderTable);
                            String reminderDetails = getFormattedDescription(context, lastPaidAmount, lastPaidDate);
                            reminders.add(new ReminderModel(TYPE_NO_DUE, reminderTitle, reminderDetails, NO_DUE, reminderAmount, formattedReminderAmount, reminderTable.getReminderOrPaidDate(), lastPaidAmount, lastPaidDate, DateFormatter.formatMonthDay(lastPaidDate), reminderTable, accountTable));
                        } catch (NumberFormatException | NullPointerException e) {
                            AppLogger.d(Log.getStackTraceString(e));
                        }
                    }
                } else {
                    // With no paid-through reminders, a placeholder entry is built: the account's
                    // own title, the make-payment detail text, empty formatted fields, a last-paid
                    // date of 0 and a null reminder.
                    try {
                        String accountTitle = accountTable.getTitle();
                        String textColor = "" + ContextCompat.getColor(context, R.color.color_easy_bills_no_due_text);
                        String reminderTitle = context.getString(R.string.string_easy_bill_no_due, textColor, accountTitle);
                        String reminderDetails = context.getString(R.string.string_easy_bill_reminder_make_payment);
                        // A null reminder is passed here, so getReminderAmountForAccount cannot
                        // fall back to the last amount and may return null.
                        reminders.add(new ReminderModel(TYPE_NO_DUE, reminderTitle, reminderDetails, NO_DUE, getReminderAmountForAccount(accountTable, null), "", "", "", 0, "", null, accountTable));
                    } catch (NullPointerException e) {
                        AppLogger.d(Log.getStackTraceString(e));
                    }
                }
            }
        }

        return reminders;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public String getReminderTitle() {
        return reminderTitle;
    }

    public void setReminderTitle(String reminderTitle) {
        this.reminderTitle = reminderTitle;
    }

    public String getReminderDetails() {
        return reminderDetails;
    }

    public void setReminderDetails(String reminderDetails) {
        this.reminderDetails = reminderDetails;
    }

    public String getReminderStatus() {
        return reminderStatus;
    }

    public void setReminderStatus(String reminderStatus) {
        this.reminderStatus = reminderStatus;
    }

    public String getReminderAmount() {
        return reminderAmount;
    }

    public void setReminderAmount(String reminderAmount) {
        this.reminderAmount = reminderAmount;
    }

    public String getFormattedReminderAmount() {
        return formattedReminderAmount;
    }

    public void setFormattedReminderAmount(String formattedReminderAmount) {
        this.formattedReminderAmount = formattedReminderAmount;
    }

    public String getFormattedReminderDate() {
        return formattedReminderDate;
    }

    public void setFormattedReminderDate(String formattedReminderDate) {
        this.formattedReminderDate = formattedReminderDate;
    }

    public String getLastPaidAmount() {
        return lastPaidAmount;
    }

    public void setLastPaidAmount(String lastPaidAmount) {
        this.lastPaidAmount = lastPaidAmount;
    }

    public long getLastPaidDate() {
        return lastPaidDate;
    }

    public void setLastPaidDate(long lastPaidDate) {
        this.lastPaidDate = lastPaidDate;
    }

    public String getFormattedLastPaidDate() {
        return formattedLastPaidDate;
    }

    public void setFormattedLastPaidDate(String formattedLastPaidDate) {
        this.formattedLastPaidDate = formattedLastPaidDate;
    }

    public ReminderTable getReminderTable() {
        return reminderTable;
    }

    public boolean isPayable() {
        return isPayable;
    }

    public void setIsPayable(boolean payable) {
        isPayable = payable;
    }

    public void setReminderTable(ReminderTable reminderTable) {
        this.reminderTable = reminderTable;
    }

    public AccountTable getAccountTable() {
        return accountTable;
    }

    public void setAccountTable(AccountTable accountTable) {
        this.accountTable = accountTable;
    }

    /**
     * Formats a millisecond time with DATE_FORMAT in the default locale, creating a new formatter
     * on each call so that no SimpleDateFormat instance is shared.
     */
    public static String getFormattedDate(long date) {
        Date calendar = new Date(date);
        return new SimpleDateFormat(DATE_FORMAT).format(calendar);
    }

    /**
     * Prefers the account's value parameter and falls back to the reminder's last amount only when
     * that parameter is missing and a reminder is given. Examples: value=1500 gives "1500",
     * value=0 gives "", no value with a reminder gives findLastAmount's result, and no value with
     * a null reminder gives null.
     */
    public static String getReminderAmountForAccount(AccountTable accountTable, ReminderTable reminderTable) {
        Map paramMap = CommonUtils.parseQueryString(accountTable.getKeyPairValues());
        String reminderAmount = (String) paramMap.get(PARAM_VALUE);
        // A fallback amount from findLastAmount is returned as it is, even when it equals "0".
        if (reminderAmount == null && reminderTable != null) {
            reminderAmount = ReminderTable.findLastAmount(reminderTable);
        } else {
            if (DEFAULT_AMOUNT.equals(reminderAmount)) {
                reminderAmount = "";
            }
        }

        return reminderAmount;
    }

    /**
     * Parses the amount as a double and puts " Rs. " in front of CommonUtils.formatAmount's
     * output; the leading space lets callers append it right after a comma. Null, empty or
     * unparsable input gives an empty string, and unparsable input is also logged.
     */
    public static String getFormattedReminderAmount(String reminderAmount) {
        String formattedReminderAmount = "";
        if (!TextUtils.isEmpty(reminderAmount)) {
            try {
                double amount = Double.parseDouble(reminderAmount);
                formattedReminderAmount = " Rs. " + CommonUtils.formatAmount(amount);
            } catch (NumberFormatException e) {
                AppLogger.d(Log.getStackTraceString(e));
            }
        }

        return formattedReminderAmount;
    }

    /**
     * Chooses the detail line. A parsable last amount fills the reminder-detail resource with the
     * formatted amount and DateFormatter.formatMonthDay of the date. A null, empty or unparsable
     * amount falls back to the make-payment text.
     */
    public static String getFormattedDescription(Context context, String lastPaidAmount, long lastPaidDate) {
        String reminderDetails;
        if (!TextUtils.isEmpty(lastPaidAmount)) {
            try {
                double amount = Double.parseDouble(lastPaidAmount);
                reminderDetails = context.getString(R.string.string_easy_bill_reminder_detail, CommonUtils.formatAmount(amount), DateFormatter.formatMonthDay(lastPaidDate));
            } catch (NumberFormatException e) {
                AppLogger.d(Log.getStackTraceString(e));
                reminderDetails = context.getString(R.string.string_easy_bill_reminder_make_payment);
            }
        } else {
            reminderDetails = context.getString(R.string.string_easy_bill_reminder_make_payment);
        }
        return reminderDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; the boolean is written as
        // one byte, 1 for true.
        dest.writeInt(this.reminderType);
        dest.writeString(this.reminderTitle);
        dest.writeString(this.reminderDetails);
        dest.writeString(this.reminderStatus);
        dest.writeString(this.reminderAmount);
        dest.writeString(this.formattedReminderAmount);
        dest.writeString(this.formattedReminderDate);
        dest.writeString(this.lastPaidAmount);
        dest.writeLong(this.lastPaidDate);
        dest.writeString(this.formattedLastPaidDate);
        dest.writeByte(this.isPayable ? (byte) 1 : (byte) 0);
        // The account is written before the reminder, the reverse of the public constructor's
        // argument order, and either may be null.
        dest.writeParcelable(this.accountTable, 0);
        dest.writeParcelable(this.reminderTable, 0);
    }

    /**
     * Restores fields in the order writeToParcel wrote them; isPayable comes from the stored byte,
     * not from the category.
     */
    private ReminderModel(Parcel in) {
        this.reminderType = in.readInt();
        this.reminderTitle = in.readString();
        this.reminderDetails = in.readString();
        this.reminderStatus = in.readString();
        this.reminderAmount = in.readString();
        this.formattedReminderAmount = in.readString();
        this.formattedReminderDate = in.readString();
        this.lastPaidAmount = in.readString();
        this.lastPaidDate = in.readLong();
        this.formattedLastPaidDate = in.readString();
        this.isPayable = in.readByte() != 0;
        // Each nested object is read with its own class loader so that its CREATOR can be found.
        this.accountTable = in.readParcelable(AccountTable.class.getClassLoader());
        this.reminderTable = in.readParcelable(ReminderTable.class.getClassLoader());
    }

    /**
     * Needed by the Parcelable contract; Android uses it to rebuild entries, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<ReminderModel> CREATOR = new Parcelable.Creator<ReminderModel>() {
        public ReminderModel createFromParcel(Parcel source) {
            return new ReminderModel(source);
        }

        public ReminderModel[] newArray(int size) {
            return new ReminderModel[size];
        }
    };
}
