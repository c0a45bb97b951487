/*
 * Exercises the Quick Pay DTH page by driving the dashboard and the picker activities it launches
 * under Robolectric. Each picker is built from the intent the dashboard started, one of its rows
 * is clicked, and its result is fed back through receiveResult, so the dashboard fills its fields
 * as it would on return. Both tests end in recharge, which taps the button and takes the account
 * from the payment intent's holder. The second test seeds the local recent-recharge table before
 * the dashboard opens, so the list has one row to tap.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static com.fenrorio.cube.fragments.QuickPayMobileFragmentTest.openQuickPay;
import static com.fenrorio.cube.fragments.QuickPayMobileFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCPlansActivity;
import com.fenrorio.cube.activities.CCSelectProviderActivity;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.orders.OrderDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * DTH recharge from the dashboard's Quick Pay tab (its first page), on the stub server.
 */
@RunWith(AppTestRunner.class)
public class QuickPayDTHFragmentTest {

    @Test
    public void providerCustomerIdAndPlanOpenPaymentForTheDthAccount() {
        CCDashBoardActivity dashboard = openQuickPay("9810080011");

        // On this page, tapping the contact field opens the provider picker with the DTH slug.
        tap(dashboard, R.id.tvContactEditTextLayout);
        Intent pickProvider = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("DTH_RC", pickProvider.getStringExtra("slug"));
        CCSelectProviderActivity providers = Robolectric.buildActivity(CCSelectProviderActivity.class, pickProvider).setup().get();
        final ListView providerList = (ListView) providers.findViewById(R.id.listViewProvider);
        // The provider list fills asynchronously, and a click before its adapter exists would have
        // nothing to pick.
        SignUp.waitFor(() -> providerList.getAdapter() != null);
        providerList.performItemClick(null, 1, 1);   // Dish TV, Tata Sky
        // The picker's result code and intent are handed to the dashboard the way an activity
        // result would arrive.
        shadowOf(dashboard).receiveResult(pickProvider, shadowOf(providers).getResultCode(), shadowOf(providers).getResultIntent());
        assertEquals("Tata Sky", ((TextView) dashboard.findViewById(R.id.tvProviderEditText)).getText().toString());

        ((EditText) dashboard.findViewById(R.id.dthCustomerIDEditText)).setText("1234567890");
        tap(dashboard, R.id.tvPlanPicker);
        Intent pickPlan = shadowOf(dashboard).getNextStartedActivity();
        final CCPlansActivity plans = Robolectric.buildActivity(CCPlansActivity.class, pickPlan).setup().get();
        // The plan list view may not exist until the plans have loaded, so both the view and its
        // adapter are checked.
        SignUp.waitFor(() -> plans.findViewById(R.id.listViewPlans) != null
                && ((ListView) plans.findViewById(R.id.listViewPlans)).getAdapter() != null);
        ((ListView) plans.findViewById(R.id.listViewPlans)).performItemClick(null, 0, 0);
        // The first plan is returned; its amount, 250, is what recharge expects to find in the
        // amount field.
        shadowOf(dashboard).receiveResult(pickPlan, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());

        AccountTable account = recharge(dashboard, "250").getAccount();
        assertEquals("dth", account.getCategory());
        assertEquals("TS", account.getCode());
        assertEquals("DTH_RC", account.getServiceType());
        // The regex keeps only the digits after customerId= in the key-pair string, so
        // customerId=1234567890 followed by other pairs yields 1234567890.
        assertEquals("1234567890", account.getKeyPairValues().replaceAll(".*customerId=(\\d+).*", "$1"));
    }

    @Test
    public void tappingARecentRechargeRepeatsIt() {
        // As the order status screen keeps a paid DTH recharge.
        QuickReminderTable.saveReminder(new QuickReminderTable("Test User", "t@example.com", "9810080012", "DT", "", "",
                "", "DTH_RC", "customerId,value", "customerId=01234567890&value=450", "prepaid", "", "dth",
                String.valueOf(System.currentTimeMillis()), "450", "dth", "Dish TV"));
        // The saved row exists before openQuickPay, so the DTH page's recent list reads exactly
        // one item when it is built.
        CCDashBoardActivity dashboard = openQuickPay("9810080012");

        RecyclerView recent = (RecyclerView) dashboard.findViewById(R.id.reminderlist_dth);
        assertEquals(1, recent.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView creates its row views; without this step
        // getChildAt(0) returns null.
        recent.measure(0, 0);
        recent.layout(0, 0, 1000, 1000);
        recent.getChildAt(0).findViewById(R.id.rechargeamount).performClick();
        // The fields fill after the click, so the test waits for the provider; the customer id
        // keeps its leading zero, which shows it is copied as text.
        SignUp.waitFor(() -> "Dish TV".equals(((TextView) dashboard.findViewById(R.id.tvProviderEditText)).getText().toString()));
        assertEquals("01234567890", ((EditText) dashboard.findViewById(R.id.dthCustomerIDEditText)).getText().toString());

        AccountTable account = recharge(dashboard, "450").getAccount();
        assertEquals("DT", account.getCode());
        assertEquals("DTH_RC", account.getServiceType());
    }

    /**
     * Taps Recharge with the amount on screen and returns the holder the payment screen gets.
     */
    private static OrderDataHolder recharge(final CCDashBoardActivity dashboard, String amount) {
        // The amount field must already hold the expected value, set by the plan or the saved
        // recharge, before the tap.
        assertEquals(amount, ((EditText) dashboard.findViewById(R.id.tvAmountEditText)).getText().toString());
        tap(dashboard, R.id.tvRechargeButton);
        // The payment screen starts asynchronously; peek polls without consuming the intent that
        // the next line takes.
        SignUp.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent payment = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(amount, payment.getStringExtra("amount"));
        return payment.getParcelableExtra("PAYMENT_DATA_HOLDER");
    }
}
