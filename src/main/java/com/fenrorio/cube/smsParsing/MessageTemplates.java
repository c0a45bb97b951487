/*
 * Provides a built-in set of sample SMS messages, each paired with a sender tag, as SmsDataModel
 * objects. getTemplates builds the list on its first call and returns the same list on every later
 * call. The list lives in a public static field, so it is shared by the whole process.
 */
package com.fenrorio.cube.smsParsing;

import com.fenrorio.cube.model.SmsDataModel;

import java.util.ArrayList;

public class MessageTemplates {

    /**
     * Stays null until the first getTemplates call. Because it is public, callers can replace it
     * or edit its contents, and later getTemplates calls return whatever it then holds.
     */
    public static ArrayList<SmsDataModel> templateList;

    /**
     * @return the built-in SMS templates, created on first use.
     */
    public static ArrayList<SmsDataModel> getTemplates() {
        // The null check means the list is built only once. Every later caller gets the same list,
        // so a change made through one reference is seen by all.
        if (templateList != null)
            return templateList;
        else {
            initializeTemplateList();
            return templateList;
        }
    }

    private static void initializeTemplateList() {

        // A new list is assigned before any entries are added, and seven entries follow in
        // insertion order.
        templateList = new ArrayList<>();

        /* Some Useful template to start with. */
        templateList.add(new SmsDataModel("idea", "Hi, Get Rs.500 OFF on a bill of Rs. 3500 or more at the METRO SHOES store near you. Valid till 10 Jan'16. Code 37764401. T&C.To opt out call +918067006972"));
        templateList.add(new SmsDataModel("idea", "Dear Customer, please pay your bill for Rs.566.23 by due date 08.12.2015 to avoid late payment fees. Please Dial TOLLFREE *121*4# for account details or click Billde.sk/idea to pay now"));
        templateList.add(new SmsDataModel("airtel", "Bill dated 09-Nov-2015 for Rs 351.85 has been generated for your airtel mobile and will reach you by 14-Nov-2015. Due date:27-Nov-2015. To view bill details or to pay online, click www.airtel.in/ccm/?p=m"));
        templateList.add(new SmsDataModel("airtel", "Bill dated 09-Nov-2015 for Rs 351.85 has been generated for your airtel mobile and will reach you by 14-Nov-2015. Due date:27-Nov-2015. To view bill details or to pay online, click www.airtel.in/ccm/?p=m"));
        templateList.add(new SmsDataModel("airtel", "Bill dated 09-Nov-2015 for Rs 351.85 has been generated for your airtel mobile and will reach you by 14-Nov-2015. Due date:27-Nov-2015. To view bill details or to pay online, click www.airtel.in/ccm/?p=m"));
        templateList.add(new SmsDataModel("airtel", "Your recharge of Rs.101.00 for Aircel was successful. Transaction ID is STGCCF1W72EQE. Any cashbacks/rewards, if applicable, will be processed into your Lumora wallet within 2 working days."));
        templateList.add(new SmsDataModel("SBI", "Dear Customer, Your SBI PA insurance is expiring on 07-11-15. To renew cover, visit your nearest SBI Branch. We look forward to serve you again."));

    }

}
