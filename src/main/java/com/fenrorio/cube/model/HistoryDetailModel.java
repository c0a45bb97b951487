/*
 * Describes one row beneath a history entry, with its title, amount, paid date and the related
 * history record, and is parcelable so it can be carried inside a HistoryModel's detail list. Both
 * constructors build the display amount string at creation time. detailType separates header rows
 * from item rows using the two CHILD_TYPE constants.
 */
package com.fenrorio.cube.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.utils.CommonUtils;

public class HistoryDetailModel implements Parcelable {

    /**
     * Values for detailType; the first constructor leaves detailType at the int default 0, which
     * is the header-row value.
     */
    public static final int CHILD_TYPE_DETAIL_HEADER_ROW = 0;
    public static final int CHILD_TYPE_DETAIL_ITEM_ROW = 1;

    private String title;
    private double amount;
    private String amountStr;
    /**
     * paidDate and paidDateStr are both supplied by the caller; neither constructor derives one
     * from the other.
     */
    private long paidDate;
    private String paidDateStr;
    private int detailType;
    private HistoryTable historyTable;

    public HistoryDetailModel(String title, double amount, long paidDate, String paidDateStr,
                              HistoryTable historyTable) {
        this.title = title;
        this.amount = amount;
        // The formatted string is fixed here; setAmount does not refresh amountStr, so both must
        // be set together to stay in step.
        this.amountStr = "Rs. " + CommonUtils.formatAmount(amount);
        this.paidDate = paidDate;
        this.paidDateStr = paidDateStr;
        this.historyTable = historyTable;
    }

    public HistoryDetailModel(String title, double amount, long paidDate, String paidDateStr,
                              int detailType, HistoryTable historyTable) {
        this.title = title;
        this.amount = amount;
        this.amountStr = "Rs. " + CommonUtils.formatAmount(amount);
        this.paidDate = paidDate;
        this.paidDateStr = paidDateStr;
        this.detailType = detailType;
        this.historyTable = historyTable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public long getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(long paidDate) {
        this.paidDate = paidDate;
    }

    public String getPaidDateStr() {
        return paidDateStr;
    }

    public void setPaidDateStr(String paidDateStr) {
        this.paidDateStr = paidDateStr;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public HistoryTable getHistoryTable() {
        return historyTable;
    }

    public void setHistoryTable(HistoryTable historyTable) {
        this.historyTable = historyTable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the private Parcel constructor exactly;
        // historyTable is written as a nested Parcelable with the same flags.
        dest.writeString(this.title);
        dest.writeDouble(this.amount);
        dest.writeString(this.amountStr);
        dest.writeLong(this.paidDate);
        dest.writeString(this.paidDateStr);
        dest.writeInt(this.detailType);
        dest.writeParcelable(this.historyTable, flags);
    }

    private HistoryDetailModel(Parcel in) {
        this.title = in.readString();
        this.amount = in.readDouble();
        this.amountStr = in.readString();
        this.paidDate = in.readLong();
        this.paidDateStr = in.readString();
        this.detailType = in.readInt();
        // The HistoryTable class loader is passed so the nested Parcelable's class can be resolved
        // when reading.
        this.historyTable = in.readParcelable(HistoryTable.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HistoryDetailModel> CREATOR = new Parcelable.Creator<HistoryDetailModel>() {
        @Override
        public HistoryDetailModel createFromParcel(Parcel source) {
            return new HistoryDetailModel(source);
        }

        @Override
        public HistoryDetailModel[] newArray(int size) {
            return new HistoryDetailModel[size];
        }
    };
}
