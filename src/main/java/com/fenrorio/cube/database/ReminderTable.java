/*
 * Stores bill reminders and recorded payments as rows of the ActiveAndroid table reminder_table,
 * each tied to an account by a server id, a local id, or both. Rows are built from server Account
 * reminders through saveAccountReminders or from a logged payment through recordReminder, and each
 * constructor derives the month-day text and month label from the reminder date. Finders use the
 * server id when it is non-empty and otherwise the local id, while the delete helpers act on every
 * non-empty id. Rows also pass between Android components as Parcelables.
 */
package com.fenrorio.cube.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.request.ReminderGenerator;
import com.fenrorio.cube.utils.BillStatusFormatter;
import com.fenrorio.cube.utils.DateFormatter;
import logging.core.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "reminder_table")
public class ReminderTable extends Model implements Parcelable {
    @Column(name = "amount")
    public String amount;

    /**
     * Milliseconds since the epoch: getMonthLabel wraps it in a Date and saveReminders compares it
     * with System.currentTimeMillis.
     */
    @Column(name = "reminder_date")
    public long reminderDate;

    /**
     * Same unit as reminderDate; findLastPaidDate and findLastAmount sort on this column and read
     * its last row.
     */
    @Column(name = "paid_date")
    public long paidDate;

    @Column(name = "reminder_id")
    public String reminderId;

    @Column(name = "status")
    public String status;

    @Column(name = "server_account_id")
    public String serverAccountId;

    @Column(name = "local_account_id")
    public String localAccountId;

    /**
     * Set only by the constructors from DateFormatter.formatMonthDay of the reminder date;
     * setPaidDate and the other setters leave it unchanged.
     */
    @Column(name = "reminder_or_paid_date")
    private String reminderOrPaidDate;

    @Column(name = "month")
    private String month;

    @Column(name = "category")
    private String category;

    @Column(name = "transaction_id")
    public String transactionId;

    @Column(name = "order_id")
    public String orderId;

    @Column(name = "payment_status")
    public String paymentStatus;

    @Column(name = "unique_id")
    public String uniqueId;

    @Column(name = "pay_type")
    public String payType;

    /**
     * The column is named is_order; recordReminder stores "0" in it for rows it creates.
     */
    @Column(name = "is_order")
    public String idOrder;

    @Column(name = "acc_name")
    public String accountTitle;

    @Column(name = "repeat")
    public String repeat;


    /**
     * Not annotated with Column, so these formatters are never stored; each row owns its own pair,
     * so the non-thread-safe SimpleDateFormat instances are not shared between rows. Both use the
     * default locale and time zone.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

    private SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yy");

    public ReminderTable() {
        super();
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one order must be
     * mirrored in the other or values land in the wrong fields. The Model row id is not parceled,
     * so a copy made here carries none.
     */
    private ReminderTable(Parcel in) {
        amount = in.readString();
        reminderDate = in.readLong();
        paidDate = in.readLong();
        reminderId = in.readString();
        status = in.readString();
        serverAccountId = in.readString();
        localAccountId = in.readString();
        reminderOrPaidDate = in.readString();
        month = in.readString();
        category = in.readString();
        transactionId = in.readString();
        orderId = in.readString();
        paymentStatus = in.readString();
        uniqueId = in.readString();
        payType = in.readString();
        idOrder = in.readString();
        accountTitle = in.readString();
        repeat = in.readString();

    }

    /**
     * Builds a row from a server reminder with no local account id; status goes through
     * BillStatusFormatter, and both date texts come from the computed reminder date.
     */
    public ReminderTable(String serverAccountId, String category, String title, String repeat, Account.Reminder reminder) {
        super();
        this.serverAccountId = serverAccountId;
        this.localAccountId = "";
        this.reminderId = reminder._id;
        // Because of the trim, a null amount from the server throws here.
        this.amount = reminder.amount.trim();
        this.reminderDate = reminder.getComputedReminderDate();
        this.paidDate = reminder.paidDate;
        this.status = BillStatusFormatter.formatStatus(reminder.status);
        this.category = category;
        this.reminderOrPaidDate = DateFormatter.formatMonthDay(reminder.getComputedReminderDate());
        // Must follow the reminderDate assignment, since getMonthLabel reads that field.
        this.month = getMonthLabel();
        this.transactionId = reminder.transactionId;
        this.orderId = reminder.orderId;
        this.paymentStatus = reminder.paymentStatus;
        this.uniqueId = reminder.uniqueId;
        this.payType = reminder.payType;
        this.idOrder = reminder.idOrder;
        this.accountTitle = title;
        this.repeat = repeat;
    }

    /**
     * Builds a row for a locally known reminder; transaction, order, payment-status and unique ids
     * start empty, and amount is trimmed, so it must not be null.
     */
    public ReminderTable(String serverAccountId, String localAccountId, String reminderId,
                         String category, String amount, long reminderDate, long paidDate, String status, String payType, String idOrder, String title, String repeat) {
        super();
        this.serverAccountId = serverAccountId;
        this.localAccountId = localAccountId;
        this.reminderId = reminderId;
        this.amount = amount.trim();
        this.reminderDate = reminderDate;
        this.paidDate = paidDate;
        this.category = category;
        this.status = BillStatusFormatter.formatStatus(status);
        this.reminderOrPaidDate = DateFormatter.formatMonthDay(reminderDate);
        this.month = this.getMonthLabel();
        this.transactionId = "";
        this.orderId = "";
        this.paymentStatus = "";
        this.uniqueId = "";
        this.payType = payType;
        this.idOrder = idOrder;
        this.repeat = repeat;
        this.accountTitle = title;
    }

    /**
     * Formats reminderDate as the short month name alone when DateFormatter.isSameYear accepts the
     * date, and otherwise appends a two-digit year, so in an English locale a March reminder gives
     * Mar, or Mar followed by two year digits.
     */
    private String getMonthLabel() {
        Date date = new Date(this.reminderDate);

        if (DateFormatter.isSameYear(date)) {
            return monthFormat.format(date);
        } else {
            return monthYearFormat.format(date);
        }
    }

    public String getIdOrder() {
        return idOrder;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getReminderDate() {
        return this.reminderDate;
    }

    public long getPaidDate() {
        return this.paidDate;
    }

    public void setPaidDate(long paidDate) {
        this.paidDate = paidDate;
    }

    public String getCategory() {
        return this.category;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServerAccountId() {
        return this.serverAccountId;
    }

    public void setServerAccountId(String serverAccountId) {
        this.serverAccountId = serverAccountId;
    }

    public String getLocalAccountId() {
        return this.localAccountId;
    }

    public String getReminderOrPaidDate() {
        return this.reminderOrPaidDate;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "ReminderTable{" +
                "amount='" + amount + '\'' +
                ", reminderDate=" + reminderDate +
                ", paidDate=" + paidDate +
                ", reminderId='" + reminderId + '\'' +
                ", status='" + status + '\'' +
                ", serverAccountId='" + serverAccountId + '\'' +
                ", localAccountId='" + localAccountId + '\'' +
                ", reminderOrPaidDate='" + reminderOrPaidDate + '\'' +
                ", month='" + month + '\'' +
                ", category='" + category + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", payType='" + payType + '\'' +
                ", idOrder='" + idOrder + '\'' +
                ", accountTitle='" + accountTitle + '\'' +
                ", repeat='" + repeat + '\'' +
                '}';
    }

    /**
     * Returns the account's rows with a non-empty status, newest reminder date first. A non-empty
     * server id wins and the local id is then ignored; serverAccountId must not be null, because
     * isEmpty is called on it.
     */
    public static List<ReminderTable> findReminders(String serverAccountId, String localAccountId) {
        List<ReminderTable> reminders;

        if (!serverAccountId.isEmpty()) {
            reminders = new Select()
                    .from(ReminderTable.class)
                    .where("server_account_id = ? AND status != ?", serverAccountId, "")
                    .orderBy("reminder_date DESC")
                    .execute();
        } else {
            reminders = new Select()
                    .from(ReminderTable.class)
                    .where("local_account_id = ? AND status != ?", localAccountId, "")
                    .orderBy("reminder_date DESC")
                    .execute();
        }

        return reminders;
    }

    public static void deleteAll() {

        new Delete().from(ReminderTable.class).execute();
    }

    /**
     * Unlike the finders, both branches can run: a row matching either non-empty id is deleted,
     * and with both ids empty nothing is removed.
     */
    public static void deleteReminders(String serverAccountId, String localAccountId) {
        if (!serverAccountId.isEmpty())
            new Delete().from(ReminderTable.class).where("server_account_id = ?", serverAccountId).execute();

        if (!localAccountId.isEmpty())
            new Delete().from(ReminderTable.class).where("local_account_id = ?", localAccountId).execute();
    }


    /**
     * Returns rows with status Late or Due, using TextUtils.isEmpty so null ids are accepted; with
     * neither id set, an empty list comes back instead of a query.
     */
    public static List<ReminderTable> findUnpaidReminders(String serverAccountId, String localAccountId) {
        List<ReminderTable> reminders;

        if (!TextUtils.isEmpty(serverAccountId)) {
            reminders = new Select()
                    .from(ReminderTable.class)
                    .where("server_account_id = ? AND (status = ? OR status = ?)", serverAccountId, "Late", "Due")
                    .orderBy("paid_date")
                    .execute();

        } else if (!TextUtils.isEmpty(localAccountId)) {
            // This branch has no orderBy, so local-id rows come back in whatever order the
            // database returns, unlike the server branch, which sorts by paid date ascending.
            reminders = new Select()
                    .from(ReminderTable.class)
                    .where("local_account_id = ? AND (status = ? OR status = ?)", localAccountId, "Late", "Due")
                    .execute();
        } else {
            reminders = new ArrayList<>();
        }

        return reminders;
    }

    /**
     * Matches status Paid Thru and also an empty status, which findReminders excludes; id
     * precedence and ordering follow findUnpaidReminders.
     */
    public static List<ReminderTable> findPaidThruReminders(String serverAccountId, String localAccountId) {
        List<ReminderTable> reminders;

        if (!TextUtils.isEmpty(serverAccountId)) {
            reminders = new Select()
                    .from(ReminderTable.class)
                    .where("server_account_id = ? AND (status = ? OR status = ?)", serverAccountId, "Paid Thru", "")
                    .orderBy("paid_date")
                    .execute();
        } else if (!TextUtils.isEmpty(localAccountId)) {
            reminders = new Select()
                    .from(ReminderTable.class)
                    .where("local_account_id = ? AND (status = ? OR status = ?)", localAccountId, "Paid Thru", "")
                    .execute();
        } else {
            reminders = new ArrayList<>();
        }

        return reminders;
    }

    /**
     * Deletes rows whose reminder date is at or after the given time but keeps Paid Thru rows:
     * with a cutoff T, a Due row at T is deleted, a Due row at T minus one stays, and a Paid Thru
     * row after T stays.
     */
    public static void deleteRemindersFrom(String serverAccountId, String localAccountId, long reminderDate) {
        if (!serverAccountId.isEmpty())
            new Delete().from(ReminderTable.class).where("server_account_id = ? AND reminder_date >= ? AND status != ?", serverAccountId, reminderDate, "Paid Thru").execute();

        if (!localAccountId.isEmpty())
            new Delete().from(ReminderTable.class).where("local_account_id = ? AND reminder_date >= ? AND status != ?", localAccountId, reminderDate, "Paid Thru").execute();
    }

    /**
     * Matches reminder ids that are greater than or equal to the given id, not only equal ones.
     * Server-id rows are returned if there are any; otherwise local-id rows are returned. Rows are
     * ordered by reminder id ascending.
     */
    private static List<ReminderTable> findReminderIdFrom(String serverAccountId, String localAccountId, String reminderId) {
        // Returned unchanged when both ids are empty.
        List<ReminderTable> accounts = new ArrayList<>();

        if (!serverAccountId.isEmpty()) {
            // reminder_id is a text column bound to a String, so the comparison and sort are
            // textual: 9 counts as greater than 10.
            accounts = new Select()
                    .from(ReminderTable.class)
                    .where("server_account_id = ? AND reminder_id >= ?", serverAccountId, reminderId)
                    .orderBy("reminder_id ASC")
                    .execute();
            if (accounts != null && accounts.size() > 0) {
                return accounts;
            }
        }

        if (!localAccountId.isEmpty()) {
            accounts = new Select()
                    .from(ReminderTable.class)
                    .where("local_account_id = ? AND reminder_id >= ?", localAccountId, reminderId)
                    .orderBy("reminder_id ASC")
                    .execute();
        }

        return accounts;
    }

    /**
     * Moves the account's local rows onto a server id. findReminders with an empty server id
     * selects by local id, so rows with an empty status are not updated. Each loaded row already
     * has a row id, so save updates it in place, and the local id is kept alongside the new server
     * id.
     */
    public static void assignServerAccountId(String oldServerAccountId, String localAccountId, String serverAccountId) {
        List<ReminderTable> reminders = ReminderTable.findReminders("", localAccountId);
        if (reminders.size() > 0) {
            for (ReminderTable reminder : reminders) {
                reminder.setServerAccountId(serverAccountId);
                reminder.save();
            }
        }
    }

    /**
     * account.id serves as the server account id of every saved row.
     */
    public static void saveAccountReminders(Account account) {
        saveReminders(
                account.id,
                account.category,
                account.title,
                account
        );
    }

    /**
     * Loads the account's rows with a non-empty status sorted by paid date ascending and returns
     * the last one's paid date, which is the largest; returns 0 when there are none.
     */
    public static long findLastPaidDate(ReminderTable reminder) {

        List<ReminderTable> reminderTables;

        if (!TextUtils.isEmpty(reminder.serverAccountId)) {
            reminderTables = new Select()
                    .from(ReminderTable.class)
                    .where("server_account_id = ? AND status != ?", reminder.serverAccountId, "")
                    .orderBy("paid_date")
                    .execute();
        } else {
            reminderTables = new Select()
                    .from(ReminderTable.class)
                    .where("local_account_id = ? AND status != ?", reminder.localAccountId, "")
                    .orderBy("paid_date")
                    .execute();
        }

        if (reminderTables != null && !reminderTables.isEmpty()) {
            // Example: paid dates 100, 300 and 200 sort to 100, 200, 300, so 300 is returned; ties
            // leave the pick to the database's order.
            ReminderTable reminderTable = reminderTables.get(reminderTables.size() - 1);
            return reminderTable.getPaidDate();
        } else {
            return 0;
        }

    }

    /**
     * Same query as findLastPaidDate, but returns the amount of the row with the largest paid
     * date, or an empty string when the account has no rows.
     */
    public static String findLastAmount(ReminderTable reminder) {

        List<ReminderTable> reminderTables;

        if (!TextUtils.isEmpty(reminder.serverAccountId)) {
            reminderTables = new Select()
                    .from(ReminderTable.class)
                    .where("server_account_id = ? AND status != ?", reminder.serverAccountId, "")
                    .orderBy("paid_date")
                    .execute();
        } else {
            reminderTables = new Select()
                    .from(ReminderTable.class)
                    .where("local_account_id = ? AND status != ?", reminder.localAccountId, "")
                    .orderBy("paid_date")
                    .execute();
        }

        if (reminderTables != null && !reminderTables.isEmpty()) {
            ReminderTable reminderTable = reminderTables.get(reminderTables.size() - 1);
            return reminderTable.getAmount();
        } else {
            return "";
        }

    }

    /**
     * Inserts one row per reminder in list order, remembers the first row whose pay type is null
     * or due and the last row built, then updates AccountTable from one of them and asks
     * ReminderGenerator for further reminders. Earlier rows for the account are not removed here,
     * so a second call adds another full set.
     */
    private static void saveReminders(String serverAccountId,
                                      String category,
                                      String title,
                                      Account account) {
        ReminderTable lastReminder = null;
        ReminderTable firstDueReminder = null;

        AppLogger.info("Reminder Count:" + account.reminders.size());
        for (Account.Reminder reminder : account.reminders) {
            ReminderTable reminderTable = new ReminderTable(
                    serverAccountId,
                    category,
                    title,
                    account.repeatRule,
                    reminder
            );
            // New objects have no row id, so each save inserts.
            reminderTable.save();

            AppLogger.debug(reminder.toString());
            AppLogger.debug(reminderTable.toString());
            try {
                // Only the first matching row is kept, because later matches are skipped once
                // firstDueReminder is set.
                if ((reminderTable.getPayType() == null || reminderTable.getPayType().equals("due"))
                        && firstDueReminder == null)
                    firstDueReminder = reminderTable;
            } catch (NullPointerException e) {
                AppLogger.error(Log.getStackTraceString(e));
                // keep the previous reminder as the last one
                reminderTable = lastReminder;
            }

            lastReminder = reminderTable;
        }

        // Defaults to now, so with no due row, generation starts from the current time.
        long nextReminderDate = System.currentTimeMillis();
        // A due row takes precedence; only when none exists is the last saved row passed to
        // AccountTable.refreshLastPaidDate, which gets null if the account has no reminders.
        if (firstDueReminder != null) {
            AccountTable.applyReminder(firstDueReminder);
            nextReminderDate = firstDueReminder.getReminderDate();
        } else {
            try {
                AccountTable.refreshLastPaidDate(lastReminder);
            } catch (Exception e) {
                AppLogger.error(Log.getStackTraceString(e));
            }
        }
        // Clamps the start to the present: a due date one day in the past becomes now, while one a
        // week ahead is kept.
        if (nextReminderDate < System.currentTimeMillis())
            nextReminderDate = System.currentTimeMillis();

        try {
            // account.created is unboxed here, so a missing creation time throws the
            // NullPointerException caught below and no reminders are generated.
            ReminderGenerator reminderGenerator = new ReminderGenerator(
                    account.category,
                    account.repeatRule,
                    account.on,
                    account.month,
                    account.year,
                    account.created.longValue(),
                    account.id,
                    "",
                    account.title,
                    nextReminderDate,
                    false
            );
            reminderGenerator.generate();
        } catch (NullPointerException e) {
            AppLogger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Records a payment. With an empty reminderId it inserts a new Paid Thru row whose reminder id
     * is the current time in milliseconds and whose reminder and paid dates both equal paidDate;
     * otherwise it marks an existing row paid. reminderId must not be null.
     */
    public static void recordReminder(String category, String serverAccountId, String localAccountId,
                                      String reminderId, String amount,
                                      long paidDate, String title, String repeat) {
        if (reminderId.isEmpty()) {
            ReminderTable reminderTable = new ReminderTable(
                    serverAccountId,
                    localAccountId,
                    String.valueOf(System.currentTimeMillis()),
                    category,
                    amount,
                    paidDate,
                    paidDate,
                    "Paid Thru",
                    "additional",
                    String.valueOf(0),
                    title, repeat
            );
            reminderTable.save();
        } else {
            // Because findReminderIdFrom matches ids at or above reminderId, the row updated is
            // the smallest such id: the given one when it exists, and the next higher id
            // otherwise. With no match, nothing is saved.
            List<ReminderTable> reminders = findReminderIdFrom(
                    serverAccountId,
                    localAccountId,
                    reminderId
            );
            if (reminders.size() > 0) {
                ReminderTable reminderTable = reminders.get(0);
                reminderTable.setStatus("Paid Thru");
                reminderTable.setPaymentStatus("SUCCESS");
                reminderTable.setPaidDate(paidDate);
                // Unlike the constructors, setAmount stores the amount untrimmed.
                reminderTable.setAmount(amount);
                reminderTable.save();
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Write order must match the reading order of the Parcel constructor, field for field.
        parcel.writeString(amount);
        parcel.writeLong(reminderDate);
        parcel.writeLong(paidDate);
        parcel.writeString(reminderId);
        parcel.writeString(status);
        parcel.writeString(serverAccountId);
        parcel.writeString(localAccountId);
        parcel.writeString(reminderOrPaidDate);
        parcel.writeString(month);
        parcel.writeString(category);
        parcel.writeString(transactionId);
        parcel.writeString(orderId);
        parcel.writeString(paymentStatus);
        parcel.writeString(uniqueId);
        parcel.writeString(payType);
        parcel.writeString(idOrder);
        parcel.writeString(accountTitle);
        parcel.writeString(repeat);

    }

    /**
     * Android locates this public static field by the name CREATOR to rebuild rows;
     * createFromParcel delegates to the private Parcel constructor through createReminder.
     */
    public static final Parcelable.Creator<ReminderTable> CREATOR = new Parcelable.Creator<ReminderTable>() {

        public ReminderTable createReminder(Parcel in) {
            return new ReminderTable(in);
        }

        @Override
        public ReminderTable[] newArray(int size) {
            return new ReminderTable[size];
        }

        @Override
        public ReminderTable createFromParcel(Parcel source) {
            return createReminder(source);
        }
    };
}
