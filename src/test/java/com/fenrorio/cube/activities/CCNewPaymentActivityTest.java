/*
 * Tests the payment screen with a hand-built intent matching what Quick Pay sends for a prepaid
 * phone recharge of an account not stored yet. One test uses a number the data API refuses and
 * checks that no order status screen starts and no history entry is made. The other pays, reads
 * the success header, checks the server's history entry, and then fills the reminder form that
 * stores the account and a quick reminder. StubServer.paymentsTaken is a static flag shared across
 * tests, so tearDown resets it after each one.
 */
package com.fenrorio.cube.activities;

import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import stubs.server.StubServer;

/**
 * The payment screen as Quick Pay opens it (a prepaid recharge of an account not saved yet): the
 * order the data API refuses, and a payment the gateway takes through to the success screen.
 */
@RunWith(AppTestRunner.class)
public class CCNewPaymentActivityTest {

    @After
    public void tearDown() {
        // Resetting the static flag keeps one test's gateway setting from leaking into the next.
        StubServer.paymentsTaken = false;
    }

    @Test
    public void anOrderTheDataApiRefusesShowsItsMessageAndTakesNoPayment() {
        SignUp.asUser("9810009002");
        // The gateway would take the payment here, so the refusal checked below can only come from
        // the data API, before any payment.
        StubServer.paymentsTaken = true;
        // A five-digit number is not a valid mobile number, which the data API answers with the
        // message checked below.
        CCNewPaymentActivity payment = Robolectric.buildActivity(CCNewPaymentActivity.class, quickPayIntent("12345", 149)).setup().get();
        payment.findViewById(R.id.buttonPaymentPay).performClick();

        // The refusal reaches the user as a snackbar, so the test waits until its text view
        // exists.
        SignUp.waitFor(() -> payment.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Enter a valid Mobile Number.", ((TextView) payment.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Every started intent is drained; none may be the order status screen, and an intent with
        // no component is compared as null.
        for (Intent started; (started = shadowOf(payment).getNextStartedActivity()) != null; ) {
            assertNotEquals(CCOrderStatusActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        // No history entry on the server shows that no payment was recorded.
        assertTrue(history().isEmpty());
    }

    @Test
    public void aPaymentTheGatewayTakesEndsOnTheSuccessScreenAndSavesTheReminder() {
        SignUp.asUser("9810009003");
        StubServer.paymentsTaken = true;
        // The user's own ten-digit number is valid, so this order goes through to the gateway.
        CCNewPaymentActivity payment = Robolectric.buildActivity(CCNewPaymentActivity.class, quickPayIntent("9810009003", 199)).setup().get();
        payment.findViewById(R.id.buttonPaymentPay).performClick();

        CCOrderStatusActivity status = Robolectric.buildActivity(CCOrderStatusActivity.class, started(payment, CCOrderStatusActivity.class)).setup().get();
        SignUp.waitFor(() -> status.findViewById(R.id.tvSuccessHeader) != null);
        // The amount is shown with two decimals, 199 becoming 199.00, and the operator comes from
        // the account in the intent.
        assertEquals("Payment of Rs 199.00 to Airtel successful", ((TextView) status.findViewById(R.id.tvSuccessHeader)).getText().toString());

        List<HistoryResponseItemParser> history = history();
        assertEquals(1, history.size());
        // The server's entry is tied to this payment through the reference the status screen
        // holds.
        assertEquals(status.getDataHolder().getPaymentReference(), history.get(0).getOrderId());
        assertEquals(199.0, history.get(0).getAmount(), 0.001);
        assertEquals("phone", history.get(0).getCategory());
        // Category and circle are carried from the account built in quickPayIntent into the
        // server's history.
        assertEquals("Delhi NCR", history.get(0).getCircle());

        // the account isn't saved yet: the reminder form, then the account and the quick reminder
        ((EditText) status.findViewById(R.id.nickNameEditText)).setText("My phone");
        ((Spinner) status.findViewById(R.id.repeat_spinner)).setSelection(2);
        status.findViewById(R.id.buttonEasyBillContinue).performClick();
        List<AccountTable> saved = AccountTable.findAccountsByCategory(BillCategory.PHONE);
        assertEquals(1, saved.size());
        assertEquals("My phone", saved.get(0).getTitle());
        assertEquals("monthly", saved.get(0).getRepeat());
        // The account's stored key-value string still holds the number under the key
        // quickPayIntent used.
        assertEquals("9810009003", CommonUtils.parseQueryString(saved.get(0).getKeyPairValues()).get("prepaidMobileNumber"));
        // The first quick reminder row keeps the amount as the string "199", the intent's
        // whole-rupee amount.
        QuickReminderTable quick = new Select().from(QuickReminderTable.class).<QuickReminderTable>execute().get(0);
        assertEquals("199", quick.getRechargeAmount());
        // Continuing from the reminder form closes the status screen.
        assertTrue(status.isFinishing());
    }

    /** The intent QuickPayMobileFragment sends for a prepaid Airtel Delhi recharge. */
    private static Intent quickPayIntent(String number, double amount) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("prepaidMobileNumber", number);
        // The cast drops any fraction, so 199.0 becomes "199" and 149.0 "149"; the same string is
        // sent as the amount extra.
        values.put("value", String.valueOf((int) amount));
        // The account's field list names the same two keys put in values, and the LinkedHashMap
        // keeps them in insertion order for buildQueryString.
        AccountTable account = new AccountTable("prepaid", "Delhi NCR", BillCategory.PHONE.toString(), "Airtel",
                BillCategory.getProductCode(BillCategory.PHONE, true), "AT", "", "", "DL",
                "prepaidMobileNumber,value", CommonUtils.buildQueryString(values));
        // Name and email come from the application's cached user, so this must run after sign-up.
        OrderDataHolder holder = new OrderDataHolder(app.getDisplayName(), app.getUserEmail(), BillCategory.PHONE.toString(), amount, "", true, true);
        // The holder is marked paid and given the account and the user's mobile before it is put
        // in the intent.
        holder.setPaid(true);
        holder.setAccount(account);
        holder.setMobile(app.getUserMobile());
        Intent intent = new Intent(app, CCNewPaymentActivity.class);
        intent.putExtra("PAYMENT_DATA_HOLDER", holder);
        intent.putExtra("amount", String.valueOf((int) amount));
        intent.putExtra("COLOR_PRIMARY", "#E45641");
        intent.putExtra("COLOR_TAB", "#E45641");
        intent.putExtra("COLOR_TAB_INDICATOR", "#803125");
        // Only credit card and net banking are offered as payment options.
        intent.putExtra("PAYMENT_OPTIONS", new ArrayList<>(Arrays.asList("CREDIT_CARD", "NET_BANKING")));
        return intent;
    }

    /** The signed-in user's payment history on the server. */
    private static List<HistoryResponseItemParser> history() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The history is fetched synchronously on the test thread with the application's session
        // id, secret key and authorization header, so it is the signed-in user's history.
        return ServiceFactory.getReminderService(app).getHistorySynchronous(app.getUserEmail(), app.getSessionId(),
                app.getSecretKey(), app.getAuthorizationHeader());
    }
}
