/*
 * Stores one bill account per row of account_table through ActiveAndroid's Model, with its
 * reminder schedule, provider codes and the status of its latest reminder. Rows are built from a
 * parsed server Account and saved in bulk by saveAccounts, which also stores or generates each
 * account's reminders. Lookups go by category plus server id, falling back to local id, and
 * updateServerAccountId swaps a local id for a server id, using DeletedTempIds when the local row
 * is already gone. Reminder changes flow back through applyReminder and recordReminder, which
 * rewrite status, reminder date and the last paid date read from ReminderTable.
 */
package com.fenrorio.cube.database;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.request.ReminderGenerator;
import com.fenrorio.cube.utils.BillStatusFormatter;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.DateFormatter;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.List;

@Table(name = "account_table")
public class AccountTable extends Model implements Parcelable {

    @Column(name = "category")
    private String category;

    @Column(name = "title")
    private String title;

    @Column(name = "circle")
    private String circle;

    @Column(name = "type")
    private String type;

    @Column(name = "repeat")
    private String repeat;

    /**
     * Day part of the schedule: getReminderDescription uses it as a zero-based week index for
     * weekly, a one-based index for monthly, and as a plain day number before the month for the
     * other repeats.
     */
    @Column(name = "reminderOn")
    private String reminderOn;

    @Column(name = "provider")
    private String provider;

    @Column(name = "reminder_year")
    private String year;

    /**
     * Parsed with Integer.parseInt as a zero-based index into the months array by
     * getReminderDescription, so it must hold a numeric string for the repeats that show a month.
     */
    @Column(name = "reminder_month")
    private String month;

    @Column(name = "active")
    private boolean active;

    @Column(name = "enabled")
    private boolean enabled;

    @Column(name = "created")
    private long created;

    @Column(name = "updated")
    private long updated;

    @Column(name = "server_account_id")
    private String serverAccountId;

    @Column(name = "local_account_id")
    private String localAccountId;

    /**
     * Either the BillStatusFormatter result of the latest reminder or "Paid Thru"; findDueAccounts
     * selects rows whose value is exactly "Due" or "Late".
     */
    @Column(name = "status")
    private String status;

    /**
     * Day-month text of the latest reminder's date, or "" when the account had no reminders.
     */
    @Column(name = "reminder_or_paid_date")
    private String reminderOrPaidDate;

    /**
     * Id of the latest reminder; recordReminder compares a recorded reminder against it to decide
     * whether the account becomes paid.
     */
    @Column(name = "latest_reminder_id")
    private String reminderId;

    @Column(name = "service_type")
    private String serviceType;

    @Column(name = "code")
    private String code;

    @Column(name = "option_one_code")
    private String optionOneCode;

    @Column(name = "option_two_code")
    private String optionTwoCode;

    @Column(name = "circle_code")
    private String circleCode;

    @Column(name = "key_values")
    private String keyValues;

    /**
     * Query string built from the account's values map; hasKeyPairValues finds duplicates by exact
     * match on this text.
     */
    @Column(name = "key_pair_values")
    private String keyPairValues;

    /**
     * Month-day text of the newest paid reminder, written only by updateLastPaidDate and not
     * carried in the Parcel.
     */
    @Column(name = "last_paid")
    private String lastPaidDate;

    /**
     * ActiveAndroid creates rows through this empty constructor when it loads query results.
     */
    public AccountTable() {
    }

    /**
     * Fills only provider and key fields; ids, status, schedule and timestamps stay null or zero
     * until set.
     */
    public AccountTable(String type, String circle, String category, String provider,
                        String serviceType, String code, String optionOneCode,
                        String optionTwoCode, String circleCode, String keyValues,
                        String keyPairValues) {
        this.type = type;
        this.circle = circle;
        this.category = category;
        this.provider = provider;
        this.serviceType = serviceType;
        this.code = code;
        this.optionOneCode = optionOneCode;
        this.optionTwoCode = optionTwoCode;
        this.circleCode = circleCode;
        this.keyValues = keyValues;
        this.keyPairValues = keyPairValues;
    }

    public AccountTable(String operator, String serverAccountId, String localAccountId, String title, String type, String provider,
                        String code, String optionOneCode, String optionTwoCode, String circle, String circleCode,
                        String repeat, String on, long created, long updated, String serviceType,
                        String keyValues, String keyPairValues, boolean active, boolean enabled,
                        String status, String reminderOrPaidDate, String reminderId, String month,
                        String year) {
        // Lowercased like the Account constructor does, so category queries match both kinds of
        // rows; a null operator throws here.
        this.category = operator.toLowerCase();
        this.serverAccountId = serverAccountId;
        this.localAccountId = localAccountId;
        this.title = title;
        this.type = type;
        this.provider = provider;
        this.code = code;
        this.optionOneCode = optionOneCode;
        this.optionTwoCode = optionTwoCode;
        this.circle = circle;
        this.circleCode = circleCode;
        this.repeat = repeat;
        this.reminderOn = on;
        this.created = created;
        this.updated = updated;
        this.serviceType = serviceType;
        this.keyValues = keyValues;
        this.keyPairValues = keyPairValues;
        this.active = active;
        this.enabled = enabled;
        this.status = status;
        this.reminderOrPaidDate = reminderOrPaidDate;
        this.reminderId = reminderId;
        this.year = year;
        this.month = month;
    }

    public AccountTable(Account account, String localAccountId) {
        this.category = account.category.toLowerCase();
        this.serverAccountId = account.id;
        // A null local id is stored as "" so later isEmpty checks on the column do not meet null.
        this.localAccountId = localAccountId == null ? "" : localAccountId;
        this.title = account.title;
        this.type = account.type;
        this.provider = account.values.get("operator");
        this.code = account.values.get("code");
        this.optionOneCode = account.values.get("optionOneCode");
        this.optionTwoCode = account.values.get("optionTwoCode");
        this.circle = account.values.get("circle");
        this.circleCode = account.values.get("circleCode");
        this.repeat = account.repeatRule;
        this.reminderOn = account.on;
        this.created = account.created;
        this.updated = account.updated;
        this.serviceType = account.serviceType;
        // Keys are stored as one comma-joined string and the values map as a query string, since
        // each column holds a single text value.
        this.keyValues = CommonUtils.joinWithComma(account.keys);
        this.keyPairValues = CommonUtils.buildQueryString(account.values);
        this.active = account.active;
        this.enabled = account.enabled;
        this.year = account.year;
        this.month = account.month;
        // The latest reminder decides the account's status; without reminders it counts as paid
        if (account.reminders != null) {
            if (account.reminders.size() > 0) {
                // The last element of the list is taken as the latest reminder, so the order the
                // reminders arrive in decides status and date.
                Account.Reminder reminder = account.reminders.get(account.reminders.size() - 1);
                this.status = BillStatusFormatter.formatStatus(reminder.status);
                this.reminderOrPaidDate = DateFormatter.formatDayMonth(reminder.getComputedReminderDate());
                this.reminderId = reminder._id;
            } else {
                this.status = "Paid Thru";
                this.reminderOrPaidDate = "";
                this.reminderId = "";
            }
        } else {
            this.status = "Paid Thru";
            this.reminderOrPaidDate = "";
            this.reminderId = "";
        }
    }

    /**
     * When delete is true every account and reminder row is removed first, outside the
     * transaction, and that happens even for a null or empty list. Each account is then saved with
     * local id "" together with its reminders inside one transaction; if any save throws before
     * setTransactionSuccessful, endTransaction in the finally block rolls the batch back.
     */
    public static void saveAccounts(boolean delete, ArrayList<Account> accounts) {
        if (delete) {
            deleteAll();
        }

        if (accounts != null && !accounts.isEmpty()) {
            try {
                ActiveAndroid.beginTransaction();

                for (int i = 0; i < accounts.size(); i++) {
                    Account acc = accounts.get(i);
                    // Server accounts carry their server id, so the local id is left as "".
                    new AccountTable(acc, "").save();
                    if (acc.reminders != null) {
                        ReminderTable.saveAccountReminders(acc);
                    } else {
                        // No reminders from the server: generate them locally from the repeat rule
                        ReminderGenerator generator = new ReminderGenerator(acc.category, acc.repeatRule,
                                acc.on, acc.month, acc.year,
                                acc.created, acc.id, "",
                                acc.title, System.currentTimeMillis(), true);
                        generator.generate();
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Unlike the plain setters, this one saves at once.
     */
    public void setServerAccountId(String serverAccountId) {
        this.serverAccountId = serverAccountId;
        save();
    }

    /**
     * Replaces status, day-month date and reminder id with those of the given reminder and saves;
     * applyReminder calls it for the matching account.
     */
    public void updateReminder(String status, long timestamp, String reminderId) {
        this.status = BillStatusFormatter.formatStatus(status);
        this.reminderOrPaidDate = DateFormatter.formatDayMonth(timestamp);
        this.reminderId = reminderId;
        save();
    }

    public String getYear() {
        return year;
    }

    /**
     * Plain setters only change memory; the caller must call save() to persist them.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Picks the newest "Paid Thru" reminder, matching by server id when it is non-empty and
     * otherwise by local id, ordered by paid_date descending. Only when at least one is found is
     * lastPaidDate rewritten and saved; with none the old value stays.
     */
    private void updateLastPaidDate(String serverAccountId, String localAccountId) {
        List<ReminderTable> reminderTA = null;
        if (!serverAccountId.isEmpty()) {
            reminderTA = new Select().from(ReminderTable.class)
                    .where("server_account_id = ? AND status = ?",
                            serverAccountId, "Paid Thru")
                    .orderBy("paid_date DESC")
                    .execute();
        } else {
            reminderTA = new Select().from(ReminderTable.class)
                    .where("local_account_id = ? AND status = ?",
                            localAccountId, "Paid Thru")
                    .orderBy("paid_date DESC")
                    .execute();
        }

        if (reminderTA != null && reminderTA.size() > 0) {
            // The first row is the newest because of the descending order.
            this.lastPaidDate = DateFormatter.formatMonthDay(reminderTA.get(0).getPaidDate());
            save();
        }
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getReminderOn() {
        return reminderOn;
    }

    public void setReminderOn(String reminderOn) {
        this.reminderOn = reminderOn;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getServerAccountId() {
        return serverAccountId;
    }

    public String getLocalAccountId() {
        return localAccountId;
    }

    public String getReminderId() {
        return reminderId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The provider code "NONE" marks a provider that takes no payment (a card with no issuer to
     * pay), so it doubles as the account's payment mode; "" when no provider code is stored.
     */
    public String getPaymentMode() {
        return code == null ? "" : code;
    }

    public String getOptionOneCode() {
        return optionOneCode;
    }

    public void setOptionOneCode(String optionOneCode) {
        this.optionOneCode = optionOneCode;
    }

    public String getOptionTwoCode() {
        return optionTwoCode;
    }

    public void setOptionTwoCode(String optionTwoCode) {
        this.optionTwoCode = optionTwoCode;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(String keyValues) {
        this.keyValues = keyValues;
    }

    public String getKeyPairValues() {
        return keyPairValues;
    }

    public void setKeyPairValues(String keyPairValues) {
        this.keyPairValues = keyPairValues;
    }

    /**
     * Builds a readable schedule line from repeat; repeat must not be null, since a switch on a
     * null String throws NullPointerException, and unknown values fall to the default text.
     */
    public String getReminderDescription(Activity activity) {
        String reminderDescription;
        AppLogger.d("REPEAT:" + repeat);
        switch (repeat) {
            case "once":
                // Example: reminderOn "15", month "0" and year y give "Remind ONCE on 15/"
                // followed by the first entry of the months array, "/" and y.
                reminderDescription = "Remind ONCE on " + reminderOn + "/" + activity.getResources().getStringArray(R.array.months)[Integer.parseInt(month)] + "/" + year;
                break;
            case "weekly":
                // reminderOn is a zero-based index here: "0" picks the first entry of
                // repeat_week_array.
                reminderDescription = "Remind WEEKLY on every " + activity.getResources().getStringArray(R.array.repeat_week_array)[Integer.parseInt(reminderOn)];
                break;
            case "monthly":
                // reminderOn is one-based here: "1" picks index 0 of repeat_week_array's monthly
                // counterpart, repeat_month_array.
                reminderDescription = "Remind MONTHLY on " + activity.getResources().getStringArray(R.array.repeat_month_array)[Integer.parseInt(reminderOn) - 1];
                break;
            case "yearly":
                // Same day/month format as once but without the year, since the reminder recurs
                // each year.
                reminderDescription = "Remind YEARLY on " + reminderOn + "/" + activity.getResources().getStringArray(R.array.months)[Integer.parseInt(month)] + "";
                break;
            case "none":
                reminderDescription = "No reminders set ";
                break;
            case "quarterly":
                // Quarterly and half-yearly show only the first day and month of the cycle.
                reminderDescription = "Remind QUARTERLY starting from " + reminderOn + "/" + activity.getResources().getStringArray(R.array.months)[Integer.parseInt(month)];
                break;
            case "halfyearly":
                reminderDescription = "Remind HALF YEARLY starting from " + reminderOn + "/" + activity.getResources().getStringArray(R.array.months)[Integer.parseInt(month)];
                break;
            default:
                reminderDescription = "No reminders set ";
        }
        return reminderDescription;
    }

    /**
     * A non-empty server id wins; otherwise a non-null local id is used, even when it is ""; with
     * a null local id and no server id the result is an empty list.
     */
    public static List<AccountTable> findAccounts(String category, String serverAccountId, String localAccountId) {
        if (serverAccountId != null && !serverAccountId.isEmpty()) {
            return new Select().from(AccountTable.class)
                    .where("category = ? AND server_account_id = ?", category, serverAccountId)
                    .execute();
        }

        if (localAccountId != null) {
            return new Select().from(AccountTable.class)
                    .where("category = ? AND local_account_id = ?", category, localAccountId)
                    .execute();
        }

        return new ArrayList<>();
    }

    /**
     * ReminderTable records the reminder first, so the last-paid query below already sees it. The
     * account is marked "Paid Thru" only when the recorded reminder is the account's latest one;
     * reminderId "" never matches.
     */
    public void recordReminder(String category, String serverAccountId, String localAccountId,
                               String reminderId, String amount, long paidDate, String title, String repeat) {
        ReminderTable.recordReminder(category, serverAccountId, localAccountId, reminderId, amount, paidDate, title, repeat);
        if (!reminderId.isEmpty() && reminderId.equals(getReminderId())) {
            this.status = "Paid Thru";
            save();
        }

        updateLastPaidDate(serverAccountId, localAccountId);
    }

    public static List<AccountTable> findDueAccounts() {
        return new Select().from(AccountTable.class)
                .where("status = ? OR status = ?", "Due", "Late")
                .execute();
    }

    /**
     * Rows whose status is NULL satisfy neither this SQL condition nor the one in findDueAccounts,
     * so they appear in neither list.
     */
    public static List<AccountTable> findNotDueAccounts() {
        return new Select().from(AccountTable.class)
                .where("status != ? AND status != ?", "Due", "Late")
                .execute();
    }

    public static List<AccountTable> findAccountsByCategory(BillCategory category) {
        // category.toString() must equal the stored lowercase category for rows to match.
        List<AccountTable> accounts = new Select().from(AccountTable.class).where("category = ?", category.toString()).execute();

        return accounts == null ? new ArrayList<>() : accounts;
    }

    /**
     * Deletes by each non-empty id, so both deletes run when both ids are given, then removes the
     * reminders for the same ids.
     */
    public static void deleteAccounts(String serverAccountId, String localAccountId) {
        if (!serverAccountId.isEmpty()) {
            new Delete().from(AccountTable.class)
                    .where("server_account_id = ?", serverAccountId)
                    .execute();
        }

        if (!localAccountId.isEmpty()) {
            new Delete().from(AccountTable.class)
                    .where("local_account_id = ?", localAccountId)
                    .execute();
        }

        ReminderTable.deleteReminders(serverAccountId, localAccountId);
    }

    /**
     * Clears accounts and reminders in two statements without a transaction.
     */
    public static void deleteAll() {
        new Delete().from(AccountTable.class).execute();
        new Delete().from(ReminderTable.class).execute();
    }

    public static boolean hasKeyPairValues(String keyPairValues) {
        List<AccountTable> accounts = new Select().from(AccountTable.class)
                .where("key_pair_values = ?", keyPairValues)
                .execute();
        return accounts.size() != 0;
    }

    /**
     * Passing "" as the server id forces findAccounts to match on the local id. The first match
     * gets the server id saved at once and its reminders are moved to it; with no match the
     * mapping goes to DeletedTempIds.
     */
    public static void updateServerAccountId(String category, String localAccountId, String serverAccountId) {
        List<AccountTable> accounts = AccountTable.findAccounts(category, "", localAccountId);
        if (accounts.size() > 0) {
            accounts.get(0).setServerAccountId(serverAccountId);
            ReminderTable.assignServerAccountId("", localAccountId, serverAccountId);
        } else {
            // The local account is already gone; remember the mapping for later lookups
            DeletedTempIds.insert(localAccountId, serverAccountId);
        }
    }

    /**
     * Copies the reminder's status, date and id onto the first matching account and refreshes its
     * last paid date; with no matching account nothing changes.
     */
    public static void applyReminder(ReminderTable reminderTA) {
        List<AccountTable> accountTAs =
                findAccounts(reminderTA.getCategory(), reminderTA.getServerAccountId(), reminderTA.getLocalAccountId());

        if (accountTAs.size() > 0) {
            AccountTable accTA = accountTAs.get(0);
            // updateReminder and updateLastPaidDate each save, so the final save writes the same
            // state again.
            accTA.updateReminder(reminderTA.getStatus(), reminderTA.getReminderDate(), reminderTA.reminderId);
            accTA.updateLastPaidDate(reminderTA.getServerAccountId(), reminderTA.getLocalAccountId());
            accTA.save();
        }
    }

    /**
     * A null reminder is ignored; otherwise only the last paid date of the first matching account
     * is refreshed.
     */
    public static void refreshLastPaidDate(ReminderTable reminderTA) {
        if (reminderTA == null) return;

        List<AccountTable> accountTAs =
                findAccounts(reminderTA.getCategory(), reminderTA.getServerAccountId(), reminderTA.getLocalAccountId());

        if (accountTAs.size() > 0) {
            AccountTable accTA = accountTAs.get(0);
            accTA.updateLastPaidDate(reminderTA.getServerAccountId(), reminderTA.getLocalAccountId());
            accTA.save();
        }
    }

    /**
     * Resolves a local temp id to a server id from the live account row first, then from the
     * DeletedTempIds mapping written by updateServerAccountId, returning "" when neither has it.
     */
    public static String findServerAccountId(String category, String tempId) {
        String serverId = "";
        List<AccountTable> accounts = AccountTable.findAccounts(category, "", tempId);
        if (accounts.size() > 0) {
            serverId = accounts.get(0).getServerAccountId();
        } else {
            List<DeletedTempIds> deletedTAs = DeletedTempIds.findByLocalAccountId(tempId);
            if (deletedTAs.size() > 0) {
                serverId = deletedTAs.get(0).getServerAccountId();
            }
        }

        return serverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these fifteen text fields travel; schedule, status, dates, flags and timestamps are
     * null or default after unparceling. The write order must match the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.title);
        dest.writeString(this.circle);
        dest.writeString(this.type);
        dest.writeString(this.provider);
        dest.writeString(this.serverAccountId);
        dest.writeString(this.localAccountId);
        dest.writeString(this.reminderId);
        dest.writeString(this.serviceType);
        dest.writeString(this.code);
        dest.writeString(this.optionOneCode);
        dest.writeString(this.optionTwoCode);
        dest.writeString(this.circleCode);
        dest.writeString(this.keyValues);
        dest.writeString(this.keyPairValues);
    }

    protected AccountTable(Parcel in) {
        this.category = in.readString();
        this.title = in.readString();
        this.circle = in.readString();
        this.type = in.readString();
        this.provider = in.readString();
        this.serverAccountId = in.readString();
        this.localAccountId = in.readString();
        this.reminderId = in.readString();
        this.serviceType = in.readString();
        this.code = in.readString();
        this.optionOneCode = in.readString();
        this.optionTwoCode = in.readString();
        this.circleCode = in.readString();
        this.keyValues = in.readString();
        this.keyPairValues = in.readString();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild AccountTable objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<AccountTable> CREATOR = new Parcelable.Creator<AccountTable>() {
        public AccountTable createFromParcel(Parcel source) {
            return new AccountTable(source);
        }

        public AccountTable[] newArray(int size) {
            return new AccountTable[size];
        }
    };

    /**
     * Lists every column field, including those left out of the Parcel, for logging.
     */
    @Override
    public String toString() {
        return "AccountTable{" +
                "category='" + category + '\'' +
                ", title='" + title + '\'' +
                ", circle='" + circle + '\'' +
                ", type='" + type + '\'' +
                ", repeat='" + repeat + '\'' +
                ", reminderOn='" + reminderOn + '\'' +
                ", provider='" + provider + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", active=" + active +
                ", enabled=" + enabled +
                ", created=" + created +
                ", updated=" + updated +
                ", serverAccountId='" + serverAccountId + '\'' +
                ", localAccountId='" + localAccountId + '\'' +
                ", status='" + status + '\'' +
                ", reminderOrPaidDate='" + reminderOrPaidDate + '\'' +
                ", reminderId='" + reminderId + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", code='" + code + '\'' +
                ", optionOneCode='" + optionOneCode + '\'' +
                ", optionTwoCode='" + optionTwoCode + '\'' +
                ", circleCode='" + circleCode + '\'' +
                ", keyValues='" + keyValues + '\'' +
                ", keyPairValues='" + keyPairValues + '\'' +
                ", lastPaidDate='" + lastPaidDate + '\'' +
                '}';
    }
}
