/*
 * Holds one SMS message along with the values read out of it (date parts, amount, account, type
 * and card details) and its reminder state, and passes it between Android components as a
 * Parcelable. Callers build it from a sender and a body, then fill the other fields through
 * setters. The static helpers turn a model's amount, account name, reminder date and reminder
 * status into a title string coloured with the app's string and colour resources. writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order, and CREATOR
 * connects the two for the framework.
 */
package com.fenrorio.cube.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.CommonUtils;

public class SmsDataModel implements Parcelable {

    private String name;
    private String sender;
    private String msgString;
    private String receivedDate;
    /**
     * Assigned through setType, which stores "misc" in place of "others", while the Parcel
     * constructor restores whatever string was written.
     */
    private String type;
    private String cardNumber;
    private String cardProvider;
    /**
     * foundDate and foundAmount are printed by exportSms, and foundAmount also decides whether the
     * amount shows in the reminder title even when amount itself is set.
     */
    private boolean foundDate;
    private String day;
    private String month;
    private String year;
    private boolean foundAmount;
    private boolean foundType;
    private String accountName;
    private String amount;
    private String provider;
    private String circle;
    private String othersNote;
    private boolean usefulSms;
    private boolean parseSuccess;
    private boolean isIgnored;
    private boolean isPermanentlyIgnored;
    private boolean isSetReminder;
    /**
     * A plain int that is copied through the Parcel, with nothing in this class giving it a
     * meaning.
     */
    private int reminderType;
    /**
     * Chooses the title format in getFormattedTitleTextForSmsReminders, where only "Due", "Late"
     * and "Ignore" change the text; it must be non-null by the time that method runs, because a
     * switch on a null String throws NullPointerException.
     */
    private String reminderStatus;
    private String formattedReminderAmount;
    private String formattedReminderDate;
    private String reminderTitleText;
    private String reminderDetailText;

    /**
     * Every other field starts as null, false or 0 until a setter or the Parcel constructor fills
     * it.
     */
    public SmsDataModel(String sender, String msgString) {
        this.sender = sender;
        this.msgString = msgString;
    }

    /**
     * A null amount, accountName or msgString contributes 0. XOR keeps the result independent of
     * field order.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result ^= amount != null ? amount.hashCode() : 0;
        result ^= accountName != null ? accountName.hashCode() : 0;
        result ^= msgString != null ? msgString.hashCode() : 0;
        return result;
    }

    /**
     * Any object that is not an SmsDataModel, null included, gives false. For example, amount
     * "500" with day "12" on both sides is equal whatever the other fields hold, while "500"
     * against a null amount is not. Each comparison also writes four debug log lines, so
     * collections that call equals often will log heavily.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj instanceof SmsDataModel)) {
            SmsDataModel smsDataModel = (SmsDataModel) obj;

            AppLogger.debug("this.getAmount() " + this.getAmount());
            AppLogger.debug("smsDataModel.getAmount() " + smsDataModel.getAmount());

            AppLogger.debug("this.getDay() " + this.getDay());
            AppLogger.debug("smsDataModel.getDay() " + smsDataModel.getDay());

            AppLogger.debug("-----------------------------------------------------------");


            // True only when both amounts are non-null and equal and the days match. Two null
            // days count as matching.
            if (this.getAmount() != null && smsDataModel.getAmount() != null &&

                    (smsDataModel.getAmount().equals(this.getAmount())) && TextUtils.equals(smsDataModel.getDay(), this.getDay()))
                result = true;
        }

        return result;
    }

    public String getSender(){
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMsgString() {
        return msgString;
    }

    public void setMsgString(String msgString) {
        this.msgString = msgString;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isUsefulSms() {
        return usefulSms;
    }

    public void setUsefulSms(boolean usefulSms) {
        this.usefulSms = usefulSms;
    }

    public boolean isParseSuccess() {
        return parseSuccess;
    }

    public void setParseSuccess(boolean parseSuccess) {
        this.parseSuccess = parseSuccess;
    }

    public boolean isFoundDate() {
        return foundDate;
    }

    public void setFoundDate(boolean foundDate) {
        this.foundDate = foundDate;
    }

    public boolean isFoundAmount() {
        return foundAmount;
    }

    public void setFoundAmount(boolean foundAmount) {
        this.foundAmount = foundAmount;
    }

    /**
     * Prints every field, message body included, in declaration order.
     */
    @Override
    public String toString() {
        return "SmsDataModel{" +
                "name='" + name + '\'' +
                ", sender='" + sender + '\'' +
                ", msgString='" + msgString + '\'' +
                ", receivedDate='" + receivedDate + '\'' +
                ", type='" + type + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardProvider='" + cardProvider + '\'' +
                ", foundDate=" + foundDate +
                ", day='" + day + '\'' +
                ", month='" + month + '\'' +
                ", year='" + year + '\'' +
                ", foundAmount=" + foundAmount +
                ", foundType=" + foundType +
                ", accountName='" + accountName + '\'' +
                ", amount='" + amount + '\'' +
                ", provider='" + provider + '\'' +
                ", circle='" + circle + '\'' +
                ", othersNote='" + othersNote + '\'' +
                ", usefulSms=" + usefulSms +
                ", parseSuccess=" + parseSuccess +
                ", isIgnored=" + isIgnored +
                ", isPermanentlyIgnored=" + isPermanentlyIgnored +
                ", isSetReminder=" + isSetReminder +
                ", reminderType=" + reminderType +
                ", reminderStatus='" + reminderStatus + '\'' +
                ", formattedReminderAmount='" + formattedReminderAmount + '\'' +
                ", formattedReminderDate='" + formattedReminderDate + '\'' +
                ", reminderTitleText='" + reminderTitleText + '\'' +
                ", reminderDetailText='" + reminderDetailText + '\'' +
                '}';
    }

    /**
     * Prints the sender and body followed by the foundDate and foundAmount flags as true or false,
     * not the parsed date or amount. A message whose date was found but whose amount was not ends
     * in "[Date: true] [Amount: false]".
     */
    public String exportSms() {

        String displayString = "\n\nSender: " + sender +
                "\nSMS BODY: " + msgString +
                "\n[Date: " + foundDate +
                "] " +
                "[Amount: " + foundAmount +
                "] \n\n";
        return displayString;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public String getType() {
        return type;
    }

    /**
     * type must not be null, because equals is called on it. The match is case-sensitive, so
     * "Others" is stored unchanged and only the exact string "others" becomes "misc".
     */
    public void setType(String type) {
        this.type = type.equals("others")?"misc":type;
    }

    public boolean isFoundType() {
        return foundType;
    }

    public void setFoundType(boolean foundType) {
        this.foundType = foundType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardProvider() {
        return cardProvider;
    }

    public void setCardProvider(String cardProvider) {
        this.cardProvider = cardProvider;
    }

    public String getOthersNote() {
        return othersNote;
    }

    public void setOthersNote(String othersNote) {
        this.othersNote = othersNote;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int smsReminderType) {
        this.reminderType = smsReminderType;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public void setIsIgnored(boolean isIgnored) {
        this.isIgnored = isIgnored;
    }

    public boolean isPermanentlyIgnored() {
        return isPermanentlyIgnored;
    }

    public void setIsPermanentlyIgnored(boolean isPermanentlyIgnored) {
        this.isPermanentlyIgnored = isPermanentlyIgnored;
    }

    public String getReminderStatus() {
        return reminderStatus;
    }

    public void setReminderStatus(String reminderStatus) {
        this.reminderStatus = reminderStatus;
    }

    public String getFormattedReminderAmount() {
        return formattedReminderAmount;
    }

    public void setFormattedReminderAmount(String formattedReminderAmount) {
        this.formattedReminderAmount = formattedReminderAmount;
    }

    public String getReminderDetailText() {
        return reminderDetailText;
    }

    public void setReminderDetailText(String reminderDetailText) {
        this.reminderDetailText = reminderDetailText;
    }

    public String getReminderTitleText() {
        return reminderTitleText;
    }

    public void setReminderTitleText(String reminderTitleText) {
        this.reminderTitleText = reminderTitleText;
    }

    public String getFormattedReminderDate() {
        return formattedReminderDate;
    }

    public void setFormattedReminderDate(String formattedReminderDate) {
        this.formattedReminderDate = formattedReminderDate;
    }

    public boolean isSetReminder() {
        return isSetReminder;
    }

    public void setIsSetReminder(boolean isSetReminder) {
        this.isSetReminder = isSetReminder;
    }

    /**
     * Builds the text as account name plus comma, then amount text, then a space, then the
     * reminder date, using an empty string for any part that is absent. With account "Card",
     * amount "1500" and date "12 Jan", the text is "Card," + " Rs. " + the formatted 1500 + " " +
     * "12 Jan". For "Due", "Late" or "Ignore", that text and a colour go into the matching format
     * string resource. Any other status returns the plain text.
     */
    public static String getFormattedTitleTextForSmsReminders(Context context, SmsDataModel smsDataModel) {
        // When foundAmount is false, the amount is left out even if one is stored.
        String amountText = smsDataModel.isFoundAmount() ? getFormattedSmsReminderAmount(smsDataModel.getAmount()) : "";
        String accountName;
        // A null or empty account name adds nothing, so the title does not start with a stray
        // comma.
        accountName = smsDataModel.getAccountName() != null && !smsDataModel.getAccountName().isEmpty() ? (smsDataModel.getAccountName() + ",") : "";
        String titleStringColor = accountName + amountText + " " + (smsDataModel.getFormattedReminderDate() != null ? smsDataModel.getFormattedReminderDate() : "");
        switch (smsDataModel.getReminderStatus()) {
            case "Due":
                // ContextCompat.getColor returns an ARGB int, which is turned into its decimal
                // string before being passed as the first format argument; the built text is the
                // second.
                titleStringColor = context.getString(R.string.string_easy_bill_due, "" + ContextCompat.getColor(context, R.color.color_easy_bills_due_text), titleStringColor);
                break;
            case "Late":
                titleStringColor = context.getString(R.string.string_easy_bill_late, "" + ContextCompat.getColor(context, R.color.color_easy_bills_late_text), titleStringColor);
                break;
            case "Ignore":
                titleStringColor = context.getString(R.string.string_easy_bill_ignore, "" + ContextCompat.getColor(context, R.color.color_easy_bills_no_ignore_text), titleStringColor);
                break;
        }

        return titleStringColor;
    }

    /**
     * Returns an empty string for null or empty input, and for text that Double.parseDouble
     * rejects, in which case the stack trace is logged. Otherwise it returns " Rs. " followed by
     * CommonUtils.formatAmount of the parsed value. The leading space keeps the amount apart from
     * the account name's comma in the title.
     */
    public static String getFormattedSmsReminderAmount(String amount) {
        String formattedAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            try {
                formattedAmount = " Rs. " + CommonUtils.formatAmount(Double.parseDouble(amount));
            } catch (NumberFormatException ne) {
                AppLogger.error(Log.getStackTraceString(ne));
            }
        }
        return formattedAmount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sender);
        dest.writeString(this.msgString);
        dest.writeString(this.receivedDate);
        dest.writeString(this.type);
        dest.writeString(this.cardNumber);
        dest.writeString(this.cardProvider);
        dest.writeByte(this.foundDate ? (byte) 1 : (byte) 0);
        dest.writeString(this.day);
        dest.writeString(this.month);
        dest.writeString(this.year);
        dest.writeByte(this.foundAmount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.foundType ? (byte) 1 : (byte) 0);
        dest.writeString(this.accountName);
        dest.writeString(this.amount);
        dest.writeString(this.provider);
        dest.writeString(this.circle);
        dest.writeString(this.othersNote);
        dest.writeByte(this.usefulSms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.parseSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isIgnored ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPermanentlyIgnored ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (isSetReminder ? 1 : 0));
        dest.writeInt(this.reminderType);
        dest.writeString(this.reminderStatus);
        dest.writeString(this.formattedReminderAmount);
        dest.writeString(this.formattedReminderDate);
        dest.writeString(this.reminderTitleText);
        dest.writeString(this.reminderDetailText);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, treating any non-zero byte as
     * true. It assigns type directly, skipping setType's mapping, so a null type survives the
     * round trip.
     */
    private SmsDataModel(Parcel in) {
        this.name = in.readString();
        this.sender = in.readString();
        this.msgString = in.readString();
        this.receivedDate = in.readString();
        this.type = in.readString();
        this.cardNumber = in.readString();
        this.cardProvider = in.readString();
        this.foundDate = in.readByte() != 0;
        this.day = in.readString();
        this.month = in.readString();
        this.year = in.readString();
        this.foundAmount = in.readByte() != 0;
        this.foundType = in.readByte() != 0;
        this.accountName = in.readString();
        this.amount = in.readString();
        this.provider = in.readString();
        this.circle = in.readString();
        this.othersNote = in.readString();
        this.usefulSms = in.readByte() != 0;
        this.parseSuccess = in.readByte() != 0;
        this.isIgnored = in.readByte() != 0;
        this.isPermanentlyIgnored = in.readByte() != 0;
        this.isSetReminder = in.readByte() != 0;
        this.reminderType = in.readInt();
        this.reminderStatus = in.readString();
        this.formattedReminderAmount = in.readString();
        this.formattedReminderDate = in.readString();
        this.reminderTitleText = in.readString();
        this.reminderDetailText = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel. newArray
     * supplies typed arrays of the requested size with every slot null.
     */
    public static final Creator<SmsDataModel> CREATOR = new Creator<SmsDataModel>() {
        @Override
        public SmsDataModel createFromParcel(Parcel source) {
            return new SmsDataModel(source);
        }

        @Override
        public SmsDataModel[] newArray(int size) {
            return new SmsDataModel[size];
        }
    };
}
