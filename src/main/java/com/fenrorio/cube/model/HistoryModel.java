/*
 * Models one grouped history entry: a title, a total amount with its display string, the list of
 * HistoryDetailModel rows beneath it, and a category name and id. historyType takes one of the
 * TYPE_HISTORY constants, for monthly, category or name grouping, or -1 for unknown. The class is
 * parcelable, and its detail rows are written and read as a nested list of parcelables. A static
 * helper also supplies the fixed list of bill categories paired with their history icons.
 */
package com.fenrorio.cube.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.menu.CategoryItem;

import java.util.ArrayList;

public class HistoryModel implements Parcelable {

    /**
     * Allowed values for historyType; the constructor does not check that the value passed is one
     * of them.
     */
    public static final int TYPE_HISTORY_MONTHLY = 0;
    public static final int TYPE_HISTORY_CATEGORY = 1;
    public static final int TYPE_HISTORY_NAME = 2;
    public static final int TYPE_HISTORY_UNKNOWN = -1;

    private int historyType;
    private String title;
    private double totalAmount;
    private String totalAmountStr;

    /**
     * The constructor stores the caller's list itself rather than a copy, so later changes to that
     * list show up here.
     */
    private ArrayList<HistoryDetailModel> historyDetailModels = new ArrayList<HistoryDetailModel>();

    private String category;
    private int categoryId;

    /**
     * totalAmount arrives as a long and is widened into the double field, while totalAmountStr is
     * stored as given rather than formatted from it.
     */
    public HistoryModel(int historyType, String title, long totalAmount, String totalAmountStr,
                        ArrayList<HistoryDetailModel> historyDetailModels, String category, int categoryId) {
        this.historyType = historyType;
        this.title = title;
        this.totalAmount = totalAmount;
        this.totalAmountStr = totalAmountStr;
        this.historyDetailModels = historyDetailModels;
        this.category = category;
        this.categoryId = categoryId;
    }

    /**
     * Builds a new list on each call, with eighteen categories in a fixed order; the last three
     * share the misc icon, so an icon does not identify a category on its own.
     */
    public static ArrayList<CategoryItem> getAllCategoryList() {

        ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();

        categoryItems.add(new CategoryItem(BillCategory.PHONE, R.drawable.ic_history_category_mobile));
        categoryItems.add(new CategoryItem(BillCategory.POWER, R.drawable.ic_history_category_power));
        categoryItems.add(new CategoryItem(BillCategory.DTH, R.drawable.ic_history_category_dth));
        categoryItems.add(new CategoryItem(BillCategory.CREDIT_CARD, R.drawable.ic_history_category_credit_card));
        categoryItems.add(new CategoryItem(BillCategory.DATA_CARD, R.drawable.ic_history_category_data_card));
        categoryItems.add(new CategoryItem(BillCategory.GAS, R.drawable.ic_history_category_gas));
        categoryItems.add(new CategoryItem(BillCategory.LAND_LINE, R.drawable.ic_history_category_land_line));
        categoryItems.add(new CategoryItem(BillCategory.MUMBAI_METRO, R.drawable.ic_history_category_mumbai_metro));
        categoryItems.add(new CategoryItem(BillCategory.OTHERS, R.drawable.ic_history_category_others));
        categoryItems.add(new CategoryItem(BillCategory.GYM, R.drawable.ic_history_category_gym));
        categoryItems.add(new CategoryItem(BillCategory.CLUB, R.drawable.ic_history_category_club));
        categoryItems.add(new CategoryItem(BillCategory.RENT, R.drawable.ic_history_category_rent));
        categoryItems.add(new CategoryItem(BillCategory.EDUCATION, R.drawable.ic_history_category_education));
        categoryItems.add(new CategoryItem(BillCategory.SOCIETY_FEES, R.drawable.ic_history_category_society_fees));
        categoryItems.add(new CategoryItem(BillCategory.STAFF, R.drawable.ic_history_category_staff));
        categoryItems.add(new CategoryItem(BillCategory.MISC, R.drawable.ic_history_category_misc));
        categoryItems.add(new CategoryItem(BillCategory.MILAAP, R.drawable.ic_history_category_misc));
        categoryItems.add(new CategoryItem(BillCategory.MERU_CABS, R.drawable.ic_history_category_misc));

        return categoryItems;
    }


    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmountStr() {
        return totalAmountStr;
    }

    public void setTotalAmountStr(String totalAmountStr) {
        this.totalAmountStr = totalAmountStr;
    }

    public ArrayList<HistoryDetailModel> getHistoryDetailModels() {
        return historyDetailModels;
    }

    public void setHistoryDetailModels(ArrayList<HistoryDetailModel> historyDetailModels) {
        this.historyDetailModels = historyDetailModels;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must match the reads in the private Parcel constructor field by field; swapping
        // any two would shift every later value.
        dest.writeInt(this.historyType);
        dest.writeString(this.title);
        dest.writeDouble(this.totalAmount);
        dest.writeString(this.totalAmountStr);
        // writeList records each element's class name, so HistoryDetailModel must remain a
        // Parcelable for this list to be written.
        dest.writeList(this.historyDetailModels);
        dest.writeString(this.category);
        dest.writeInt(this.categoryId);
    }

    private HistoryModel(Parcel in) {
        this.historyType = in.readInt();
        this.title = in.readString();
        this.totalAmount = in.readDouble();
        this.totalAmountStr = in.readString();
        // The HistoryDetailModel class loader is needed to find the element class named in the
        // parcel; the untyped readArrayList result is assigned straight to the typed field.
        this.historyDetailModels = in.readArrayList(HistoryDetailModel.class.getClassLoader());
        this.category = in.readString();
        this.categoryId = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HistoryModel> CREATOR = new Parcelable.Creator<HistoryModel>() {
        @Override
        public HistoryModel createFromParcel(Parcel source) {
            return new HistoryModel(source);
        }

        @Override
        public HistoryModel[] newArray(int size) {
            return new HistoryModel[size];
        }
    };
}
