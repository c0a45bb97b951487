/*
 * Persists a quick-pay reminder as one row of the ActiveAndroid table quickpayreminder_table,
 * holding provider, option and circle codes, recharge date and amount, and the user's name, email
 * and mobile, all as plain strings. Rows are built with the full constructor and written through
 * saveReminder; deleteAll empties the table.
 */
package com.fenrorio.cube.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(name = "quickpayreminder_table")
public class QuickReminderTable extends Model {
    @Column(name = "providercode")
    private String providercode;
    @Column(name = "providername")
    private String providername;
    @Column(name = "option_one_code")
    private String optionOneCode;
    @Column(name = "option_two_code")
    private String optionTwoCode;
    @Column(name = "circle_code")
    private String circleCode;
    @Column(name = "service_type")
    private String serviceType;
    @Column(name = "key_values")
    private String keyValues;
    @Column(name = "key_pair_values")
    private String keyPairValues;
    @Column(name = "type")
    private String type;
    @Column(name = "circle")
    private String circle;
    @Column(name = "category")
    private String category;
    /**
     * Date and amount are stored as text exactly as given; no format or numeric check is made
     * here.
     */
    @Column(name = "rechargedate")
    private String rechargedate;
    @Column(name = "rechargeamount")
    private String rechargeamount;
    @Column(name = "selectedcatagory")
    private String selectedcatagory;

    @Column(name = "username")
    private String username;

    @Column(name = "useremail")
    private String useremail;

    @Column(name = "usermobile")
    private String usermobile;

    /**
     * ActiveAndroid builds rows through this no-argument constructor when loading query results,
     * so it must stay.
     */
    public QuickReminderTable() {
        super();
    }

    /**
     * Every argument is a String and the order differs from the field order: user fields come
     * first and providername comes last, so swapping two arguments compiles but stores values in
     * the wrong columns.
     */
    public QuickReminderTable(String username, String useremail, String usermobile, String providercode, String optionOneCode, String optionTwoCode,
                              String circleCode, String serviceType, String keyValues, String keyPairValues,
                              String type, String circle, String category,
                              String rechargedate, String rechargeamount, String selectedcatagory, String providername) {
        super();
        this.providercode = providercode;
        this.providername = providername;
        this.optionOneCode = optionOneCode;
        this.optionTwoCode = optionTwoCode;
        this.circleCode = circleCode;
        this.serviceType = serviceType;
        this.keyValues = keyValues;
        this.keyPairValues = keyPairValues;
        this.type = type;
        this.circle = circle;
        this.category = category;
        this.rechargedate = rechargedate;
        this.rechargeamount = rechargeamount;
        this.selectedcatagory = selectedcatagory;

        this.username = username;
        this.useremail = useremail;
        this.usermobile = usermobile;
    }

    public String getProviderName() {
        return providername;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getProviderCode() {
        return this.providercode;
    }

    public String getOptionOneCode() {
        return this.optionOneCode;
    }

    public String getOptionTwoCode() {
        return this.optionTwoCode;
    }

    public String getCircleCode() {
        return this.circleCode;
    }

    public String getKeyValues() {
        return this.keyValues;
    }

    public String getKeyPairValues() {
        return this.keyPairValues;
    }

    public String getRechargeDate() {
        return this.rechargedate;
    }

    public String getRechargeAmount() {
        return this.rechargeamount;
    }

    public String getCircle() {
        return this.circle;
    }


    /**
     * Has no where clause, so it removes the reminders of every user, not only the current one.
     */
    public static void deleteAll() {

        new Delete().from(QuickReminderTable.class).execute();
    }

    /**
     * ActiveAndroid's save inserts a row when the object has no id yet and updates its row
     * otherwise; no check for an equal existing reminder is made.
     */
    public static void saveReminder(QuickReminderTable reminderTable) {
        reminderTable.save();
    }
}
