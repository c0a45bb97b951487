/*
 * Describes each bill-payment category as an enum constant with a lowercase label, and maps it to
 * text, product codes, flags and icons. A static block fills a label-to-constant map once the
 * constants exist, so fromLabel can turn a stored label string back into its constant. The static
 * helpers each switch on the constant. Constants with no case in a switch fall to its default
 * branch, which here covers MILAAP and MERU_CABS.
 */
package com.fenrorio.cube.category;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public enum BillCategory {

    PHONE("phone"),
    POWER("power"),
    DTH("dth"),
    CREDIT_CARD("credit card"),
    DATA_CARD("data card"),
    GAS("gas"),
    LAND_LINE("land line"),
    MUMBAI_METRO("metro recharges"),
    OTHERS ("others"),
    GYM("gym"),
    CLUB("club"),
    RENT("rent"),
    EDUCATION("education"),
    SOCIETY_FEES("society fees"),
    STAFF("staff"),
    MISC ("misc"),
    MILAAP("milaap"),
    MERU_CABS("meru cabs");

    /**
     * Keyed by each constant's label, not its enum name, so lookups must match the label exactly,
     * case included. Labels must stay unique, or a later constant would replace an earlier one in
     * the map.
     */
    static final Map<String, BillCategory> byLabel = new HashMap<String, BillCategory>();

    static {
        // Enum constants are built before a static block runs, so values() already holds every
        // constant here.
        for (BillCategory billCategory : values()) {
            byLabel.put(billCategory.toString(), billCategory);
        }
    }

    private final String label;

    BillCategory(String label) {
        this.label = label;
    }

    /**
     * The label is returned in place of the enum name, so map keys and CategoryItem keys are
     * strings like "credit card" and "metro recharges".
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * DTH is upper-cased because it is an abbreviation. Every other label goes through
     * CommonUtils.toTitleCase.
     */
    public String getDisplayName(){
        if(label.equals(DTH.toString())){
            return label.toUpperCase();
        } else {
            return CommonUtils.toTitleCase(label);
        }
    }
    /**
     * Resolves its own label through fromLabel, which gives back this same constant, including
     * MUMBAI_METRO through its "metro recharges" entry. PHONE is shown as "Mobile" rather than its
     * label. MILAAP and MERU_CABS have no case here and return "Oops".
     */
    public String getCategoryName(){
        switch (fromLabel(label)){
            case CREDIT_CARD:
            case DATA_CARD:
            case GAS:
            case LAND_LINE:
            case MUMBAI_METRO:
            case GYM:
            case CLUB:
            case RENT:
            case EDUCATION:
            case SOCIETY_FEES:
            case STAFF:
                    return CommonUtils.toTitleCase(label);
            case POWER:
            case MISC:
            case OTHERS:
                return CommonUtils.toTitleCase(label);
            case PHONE:
                return "Mobile";
            case DTH:
                return "DTH";
            default:
                return "Oops";

        }
    }

    // null maps to MISC; "mumbai metro" is also accepted for MUMBAI_METRO
    public static BillCategory fromLabel(String label) {
        if (label == null) {
            return byLabel.get(MISC.toString());
        } else if (label.equals("mumbai metro")) {
            return MUMBAI_METRO;
        } else {
            // Any string that is not an exact label, such as "Phone" with a capital letter, is not
            // in the map and gives null.
            return byLabel.get(label);
        }
    }

    /**
     * Only PHONE and DATA_CARD depend on isPrepaid. For example, PHONE gives "MOB_RC" when
     * isPrepaid is true and "MOB_BP" when it is false. The non-utility categories share "Others",
     * and MILAAP or MERU_CABS reach the default and get null. A null category throws
     * NullPointerException when the switch runs.
     */
    public static String getProductCode(BillCategory category, boolean isPrepaid) {
        String productCode = null;
        switch (category) {
            case PHONE:
                productCode = isPrepaid ? "MOB_RC" : "MOB_BP";
                break;
            case DATA_CARD:
                productCode = isPrepaid ? "DC_RC" : "DC_BP";
                break;
            case GAS:
                productCode = "GS_BP";
                break;
            case LAND_LINE:
                productCode = "LL_BP";
                break;
            case MUMBAI_METRO:
                productCode = "METRO_RC";
                break;
            case POWER:
                productCode = "EC_BP";
                break;
            case DTH:
                productCode = "DTH_RC";
                break;
            case OTHERS:
            case GYM:
            case CLUB:
            case RENT:
            case EDUCATION:
            case SOCIETY_FEES:
            case STAFF:
            case MISC:
            case CREDIT_CARD:
                productCode = "Others";
                break;
            default:
                productCode = null;
        }
        return productCode;
    }

    /**
     * True for eight constants, from PHONE to CREDIT_CARD. CREDIT_CARD is among them even though
     * getProductCode gives it only "Others". Every other constant gets false.
     */
    public static boolean isRechargeable(BillCategory category) {
        boolean isRechargeable = false;
        switch (category) {
            case PHONE:
            case DATA_CARD:
            case GAS:
            case LAND_LINE:
            case MUMBAI_METRO:
            case POWER:
            case DTH:
            case CREDIT_CARD:
                isRechargeable = true;
                break;
            default:
                isRechargeable = false;
        }
        return isRechargeable;
    }

    /**
     * The starting value and the default are both true. So PHONE, DATA_CARD, MILAAP and MERU_CABS
     * return true, and every constant listed in the second group returns false.
     */
    public static boolean isMobileType(BillCategory category) {
        boolean isMobile = true;
        switch (category) {
            case PHONE:
            case DATA_CARD:
                isMobile = true;
                break;
            case GAS:
            case LAND_LINE:
            case MUMBAI_METRO:
            case POWER:
            case DTH:
            case CREDIT_CARD:
            case OTHERS:
            case GYM:
            case CLUB:
            case RENT:
            case EDUCATION:
            case SOCIETY_FEES:
            case STAFF:
            case MISC:
                isMobile = false;
                break;
            default:
                isMobile = true;
        }
        return isMobile;
    }

    /**
     * Each case returns at once; the assignment only repeats the returned value. False for
     * MUMBAI_METRO, POWER, GAS, LAND_LINE and CREDIT_CARD, and true for all the rest, with MILAAP
     * and MERU_CABS reaching the default.
     */
    public static boolean needsCustomerId(BillCategory category){
        boolean doesNeedCustomerId = true;

        switch (category) {
            case DTH:
                return doesNeedCustomerId = true;
            case DATA_CARD:
                return  doesNeedCustomerId = true;
            case MUMBAI_METRO:
                return doesNeedCustomerId = false;
            case POWER:
                return doesNeedCustomerId = false;
            case PHONE:
                return doesNeedCustomerId = true;
            case GAS:
                return doesNeedCustomerId = false;
            case LAND_LINE:
                return doesNeedCustomerId = false;
            case GYM:
                return  doesNeedCustomerId = true;
            case CLUB:
                return  doesNeedCustomerId = true;
            case RENT:
                return  doesNeedCustomerId = true;
            case EDUCATION:
                return  doesNeedCustomerId = true;
            case SOCIETY_FEES:
                return  doesNeedCustomerId = true;
            case STAFF:
                return  doesNeedCustomerId = true;
            case MISC:
                return  doesNeedCustomerId = true;
            case CREDIT_CARD:
                return doesNeedCustomerId = false;
            case OTHERS:
                return  doesNeedCustomerId = true;
            default:
                return true;
        }
    }

    /**
     * Accepts "CC" along with the nine specific codes that getProductCode emits. "Others" and any
     * unlisted string give false. A null argument throws NullPointerException, because a switch on
     * a String dereferences it.
     */
    public static boolean isKnownProductCode(String productCode) {
        boolean isKnown = true;
        switch (productCode) {
            case "MOB_RC":
            case "MOB_BP":
            case "DC_RC":
            case "DC_BP":
            case "GS_BP":
            case "LL_BP":
            case "METRO_RC":
            case "EC_BP":
            case "DTH_RC":
            case "CC":
                isKnown = true;
                break;
            case "Others":
            default:
                isKnown = false;
                break;
        }
        return isKnown;
    }

    /**
     * Loads a new Drawable through Resources.getDrawable each time it is called. MISC and OTHERS
     * share the misc icon, and the default gives the mobile icon to MILAAP and MERU_CABS.
     */
    public static Drawable getIcon(BillCategory category,Context context) {
        Drawable toReturn;

        switch (category) {
            case PHONE:
                toReturn = context.getResources().getDrawable(R.drawable.ic_easy_bill_mobile);
                break;
            case DATA_CARD:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_education);
                break;
            case GAS:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_gas);
                break;
            case LAND_LINE:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_landline);
                break;
            case MUMBAI_METRO:
                toReturn= context.getResources().getDrawable(R.drawable.ic_mumbai_metro_white);
                break;
            case POWER:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_power);
                break;
            case DTH:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_dth);
                break;
            case CREDIT_CARD:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_credit_card);
                break;
            case GYM:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_gym);
                break;
            case CLUB:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_club);
                break;
            case RENT:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_rent);
                break;
            case EDUCATION:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_education);
                break;
            case SOCIETY_FEES:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_society_fees);
                break;
            case STAFF:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_staff);
                break;
            case MISC:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_misc);
                break;
            case OTHERS:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_misc);
                break;
            default:
                toReturn= context.getResources().getDrawable(R.drawable.ic_easy_bill_mobile);
        }return toReturn;
    }
}
