/*
 * Each test feeds a few inbox messages through parse(), which runs the engine as a caller would
 * and returns only the useful list from its completion callback. The assertions read provider,
 * category, amount and due date as strings. Amounts lose their grouping commas, and day and month
 * come out as two-digit, 1-based text taken from the due date. Results are expected in inbox
 * order, so indexes 0 and 1 match the order the messages were given.
 */
package com.fenrorio.cube.smsParsingEngine;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenrorio.cube.model.SmsDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bills found by the SMS engine with the bundled sms_templates rules.
 */
@RunWith(AppTestRunner.class)
public class SmsReadOperationTest {

    /**
     * Set by the completion callback and cleared before each run, so the wait in parse() ends only
     * on the current run's result.
     */
    private List<SmsDataModel> useful;

    @Test
    public void onlyTheBillIsFoundWithOperatorAmountAndDueDate() {
        // Besides the bill, each message carries a lure: a promo with an amount and the word bill,
        // an OTP with an amount, a credit alert with a date, and a chat line with neither.
        List<SmsDataModel> found = parse(
                new SmsDataModel("AD-AIRTEL", "Bill dated 09-Nov-2015 for Rs 351.85 has been generated for your airtel mobile"
                        + " and will reach you by 14-Nov-2015. Due date:27-Nov-2015. To pay online, click www.airtel.example"),
                new SmsDataModel("VM-SHOPIN", "Hi, Get Rs.500 OFF on a bill of Rs. 3500 or more at the store near you. Valid till 10 Jan'16."),
                new SmsDataModel("VK-BANKOT", "482913 is your OTP for the payment of Rs 1200.00. Do not share it."),
                new SmsDataModel("VK-BANKOT", "Rs 2,000.00 credited to your account on 03-12-2015."),
                new SmsDataModel("AD-FRIEND", "See you at 7, bring the tickets."));

        assertEquals(1, found.size());
        SmsDataModel bill = found.get(0);
        assertEquals("Airtel", bill.getProvider());
        assertEquals("phone", bill.getType());
        assertEquals("351.85", bill.getAmount());
        // The bill names three dates; the one after "Due date:" is taken, not the first, and Nov
        // becomes "11".
        assertEquals("27", bill.getDay());
        assertEquals("11", bill.getMonth());
        assertEquals("2015", bill.getYear());
    }

    @Test
    public void billsOfTwoCategoriesDueTheSameDayStayTwoAndKeepTheirOwnAmounts() {
        List<SmsDataModel> found = parse(
                new SmsDataModel("VM-VODAFN",
                        "Your vodafone bill of Rs 1,250.00 is generated. Pay by due date: 05-dec-2015 to avoid late fee."),
                new SmsDataModel("AD-BSESRJ",
                        "Your Tata Power energy charges are generated. Pay by due date: 05-dec-2015 to avoid late fee."));

        assertEquals(2, found.size());
        // outside the templates, found by the rules
        SmsDataModel bill = found.get(0);
        assertEquals("Vodafone", bill.getProvider());
        // The comma is dropped from the amount, and the lower-case "dec" still reads as month 12.
        assertEquals("1250.00", bill.getAmount());
        assertEquals("05", bill.getDay());
        assertEquals("12", bill.getMonth());
        assertEquals("Vodafone mobile bill", bill.getName());
        assertEquals("power", found.get(1).getType());
        assertEquals("05", found.get(1).getDay());
        // This message has no amount, so it is kept with amount "0" and marked as not fully parsed
        // rather than dropped.
        assertEquals("0", found.get(1).getAmount());
        assertFalse(found.get(1).isParseSuccess());
    }

    @Test
    public void powerAndCardBillsThatSayBillKeepTheirOwnCategory() {
        List<SmsDataModel> found = parse(
                new SmsDataModel("AD-BSESRJ", "Your bses bill of Rs 540.00 is due on 15-03-2016. Pay online to avoid late fee."),
                new SmsDataModel("AD-HDFCBK", "Your HDFC Bank credit card bill of Rs 2,400.00 is due on 20-03-2016."));

        assertEquals(2, found.size());
        // Both texts contain the word bill, yet each keeps its own category and the power bill
        // gets the full provider name.
        assertEquals("power", found.get(0).getType());
        assertEquals("BSES Rajdhani", found.get(0).getProvider());
        assertEquals("credit card", found.get(1).getType());
    }

    @Test
    public void anAmountInLakhsIsReadWhole() {
        List<SmsDataModel> found = parse(
                new SmsDataModel("VM-VODAFN",
                        "Your vodafone bill of Rs 1,00,250.00 is generated. Pay by due date 05-dec-2015 to avoid late fee."));

        assertEquals(1, found.size());
        // Lakh grouping, with commas after every two digits, is removed in full: 1,00,250.00 reads
        // as 100250.00.
        assertEquals("100250.00", found.get(0).getAmount());
    }

    /**
     * Runs the engine the way the dashboard does and waits for its completion callback.
     */
    private List<SmsDataModel> parse(SmsDataModel... messages) {
        SmsReadOperation operation = new SmsReadOperation(RuntimeEnvironment.getApplication());
        ArrayList<SmsDataModel> inbox = new ArrayList<>();
        for (SmsDataModel message : messages) {
            inbox.add(message);
        }
        operation.setArrayListOfSmsDataModel(inbox);
        useful = null;
        operation.setParseCompleteListener(new SmsReadOperation.OnParsingComplete() {
            @Override
            public void onComplete(List<SmsDataModel> all, List<SmsDataModel> onlyUseful) {
                useful = onlyUseful;
            }
        });
        operation.startReadingProcess();
        SignUp.waitFor(() -> useful != null);
        return useful;
    }
}
