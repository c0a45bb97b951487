/*
 * Builds the entries of a category menu, each holding a display name, a key and a drawable
 * resource id taken from a BillCategory. buildDefaultList returns a fresh list of 15 entries in a
 * fixed order, leaving out OTHERS, MILAAP and MERU_CABS.
 */
package com.fenrorio.cube.menu;

import android.content.Context;

import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;

import java.util.ArrayList;

public class CategoryItem {
    String displayName;
    String key;
    int iconRes;

    /**
     * The key is the category's label, so passing getKey() to BillCategory.fromLabel gives back
     * the same constant.
     */
    public CategoryItem(BillCategory category, int iconRes) {
        displayName = category.getDisplayName();
        key = category.toString();
        this.iconRes = iconRes;
    }

    /**
     * The list order follows the add calls below. Icon ids are passed here directly rather than
     * looked up through BillCategory.getIcon, so each entry's icon is set only by this list.
     */
    public static ArrayList<CategoryItem> buildDefaultList(Context context) {
        ArrayList<CategoryItem> toReturn = new ArrayList<>();

        toReturn.add(new CategoryItem(BillCategory.PHONE, R.drawable.ic_easy_bill_mobile));
        toReturn.add(new CategoryItem(BillCategory.POWER, R.drawable.ic_easy_bill_power));
        toReturn.add(new CategoryItem(BillCategory.DTH, R.drawable.ic_easy_bill_dth));
        toReturn.add(new CategoryItem(BillCategory.CREDIT_CARD, R.drawable.ic_easy_bill_credit_card));
        toReturn.add(new CategoryItem(BillCategory.DATA_CARD, R.drawable.ic_easy_bill_data_card));
        toReturn.add(new CategoryItem(BillCategory.GAS, R.drawable.ic_easy_bill_gas));
        toReturn.add(new CategoryItem(BillCategory.LAND_LINE, R.drawable.ic_easy_bill_landline));
        toReturn.add(new CategoryItem(BillCategory.MUMBAI_METRO, R.drawable.ic_mumbai_metro_white));
        toReturn.add(new CategoryItem(BillCategory.GYM, R.drawable.ic_easy_bill_gym));
        toReturn.add(new CategoryItem(BillCategory.CLUB, R.drawable.ic_easy_bill_club));
        toReturn.add(new CategoryItem(BillCategory.RENT, R.drawable.ic_easy_bill_rent));
        toReturn.add(new CategoryItem(BillCategory.EDUCATION, R.drawable.ic_easy_bill_education));
        toReturn.add(new CategoryItem(BillCategory.SOCIETY_FEES, R.drawable.ic_easy_bill_society_fees));
        toReturn.add(new CategoryItem(BillCategory.STAFF, R.drawable.ic_easy_bill_staff));
        toReturn.add(new CategoryItem(BillCategory.MISC, R.drawable.ic_easy_bill_misc));
        return toReturn;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getKey() {
        return key;
    }
}
