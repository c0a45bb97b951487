/*
 * Drives the Quick Pay mobile page under Robolectric and also provides openQuickPay and tap, which
 * the DTH test imports. The prepaid and postpaid flows fill the number by typing or from the
 * contact picker, the provider by lookup or from the provider picker, and the amount from a plan
 * or by typing. Each flow then checks the account in the payment intent's OrderDataHolder, and one
 * test continues through the payment screen to the order status screen. Another test taps Pay Bill
 * with bad input and reads the newest snackbar text by walking the view tree. It checks the
 * messages in order and confirms that no screen starts.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.PhoneContacts;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.activities.CCOrderStatusActivity;
import com.fenrorio.cube.activities.CCPlansActivity;
import com.fenrorio.cube.activities.CCSelectMultipleContactActivity;
import com.fenrorio.cube.activities.CCSelectProviderActivity;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.AutoOperatorTable;
import com.fenrorio.cube.orders.OrderDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Mobile recharge from the dashboard's Quick Pay tab, on the stub server, through to the payment.
 */
@RunWith(AppTestRunner.class)
public class QuickPayMobileFragmentTest {

    @Test
    public void typedNumberFindsOperatorPlanFillsAmountAndPaymentEndsOnTheFailureScreen() {
        final CCDashBoardActivity dashboard = openQuickPay("9810080001");
        // openQuickPay leaves another page showing, so the mobile tab is tapped before its fields
        // are used.
        tap(dashboard, R.id.mobileQuickPay);

        ((EditText) dashboard.findViewById(R.id.mobileContactEditText)).setText("9810012345");
        // Typing the number starts an operator lookup, and the provider text changes only once the
        // answer arrives.
        final TextView provider = (TextView) dashboard.findViewById(R.id.mobileProviderText);
        SignUp.waitFor(() -> provider.getText().toString().equals("Airtel - Delhi NCR"));
        // 98100 is the first five digits of the typed number, and the range found for it must now
        // be in the local operator table.
        assertNotNull("the range the server gave is cached", AutoOperatorTable.findByRange("98100"));

        tap(dashboard, R.id.mobilePlanPicker);
        Intent plansIntent = shadowOf(dashboard).getNextStartedActivity();
        final CCPlansActivity plans = Robolectric.buildActivity(CCPlansActivity.class, plansIntent).setup().get();
        SignUp.waitFor(() -> plans.findViewById(R.id.listViewPlans) != null
                && ((ListView) plans.findViewById(R.id.listViewPlans)).getAdapter() != null);
        ListView planList = (ListView) plans.findViewById(R.id.listViewPlans);
        // The second plan (position 1) is picked, and the next assertion expects its amount, 100,
        // in the amount field.
        planList.performItemClick(null, 1, 1);
        shadowOf(dashboard).receiveResult(plansIntent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("100", ((EditText) dashboard.findViewById(R.id.mobileAmountEditText)).getText().toString());

        tap(dashboard, R.id.mobileRechargeButton);
        // Recharge starts the payment screen asynchronously; peek polls without consuming the
        // intent.
        SignUp.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent payment = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CCNewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("100", payment.getStringExtra("amount"));
        OrderDataHolder holder = payment.getParcelableExtra("PAYMENT_DATA_HOLDER");
        AccountTable account = holder.getAccount();
        assertEquals("prepaid", account.getType());
        assertEquals("AT", account.getCode());
        assertEquals("DL", account.getCircleCode());
        assertEquals("MOB_RC", account.getServiceType());

        // the gateway stand-in does not take the payment
        CCNewPaymentActivity pay = Robolectric.buildActivity(CCNewPaymentActivity.class, payment).setup().get();
        pay.findViewById(R.id.buttonPaymentPay).performClick();
        // Pressing pay makes the payment screen start the order status screen; that started intent
        // is fetched, and the status screen is built from it.
        CCOrderStatusActivity status = Robolectric.buildActivity(CCOrderStatusActivity.class,
                AddEditBillsFragmentTest.started(pay, CCOrderStatusActivity.class)).setup().get();
        // The failure text view exists only once the status screen has the payment result, so the
        // test polls for it.
        SignUp.waitFor(() -> status.findViewById(R.id.txt_orderstatus_fail) != null);
        String shown = ((TextView) status.findViewById(R.id.txt_orderstatus_fail)).getText().toString();
        // The amount is shown with two decimals, so 100 appears as 100.00.
        assertTrue(shown, shown.contains("100.00") && shown.contains("Payment not taken"));
    }

    @Test
    public void postpaidBillWithProviderPickedAndNumberFromContactsOpensPayment() {
        // Seeds the phone contacts the picker will list before the dashboard opens; the assertion
        // below expects exactly one row.
        PhoneContacts.are("Asha Rao", "+91 98200 12345", "Office", "12345");
        final CCDashBoardActivity dashboard = openQuickPay("9810080002");
        tap(dashboard, R.id.mobileQuickPay);
        // Switches the page to postpaid, and pickAirtelPostpaid then requires the picker's slug to
        // be MOB_BP.
        tap(dashboard, R.id.postpaidMobile);

        pickAirtelPostpaid(dashboard);
        assertEquals("Airtel", ((TextView) dashboard.findViewById(R.id.mobileProviderText)).getText().toString());

        tap(dashboard, R.id.mobileContactPicker);
        Intent pickContact = shadowOf(dashboard).getNextStartedActivity();
        final CCSelectMultipleContactActivity contacts = Robolectric.buildActivity(CCSelectMultipleContactActivity.class, pickContact).setup().get();
        final StickyListHeadersListView contactList = (StickyListHeadersListView) contacts.findViewById(R.id.stickSwipeList);
        SignUp.waitFor(() -> contactList.getAdapter() != null);
        assertEquals(1, contactList.getAdapter().getCount());
        // getView builds the first row, and clicking it picks that contact and sets the picker's
        // result.
        contactList.getAdapter().getView(0, null, contactList).performClick();
        shadowOf(dashboard).receiveResult(pickContact, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // The stored +91 98200 12345 reaches the field as 9820012345, with the country code and
        // spaces dropped.
        assertEquals("9820012345", ((EditText) dashboard.findViewById(R.id.mobileContactEditText)).getText().toString());

        ((EditText) dashboard.findViewById(R.id.mobileAmountEditText)).setText("450");
        // No plan is picked here, so the typed 450 is the amount that gets paid.
        tap(dashboard, R.id.mobileRechargeButton);
        SignUp.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        OrderDataHolder holder = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra("PAYMENT_DATA_HOLDER");
        assertEquals("postpaid", holder.getAccount().getType());
        assertEquals("ATP", holder.getAccount().getCode());
        assertEquals("MOB_BP", holder.getAccount().getServiceType());
        // For postpaid, the picked number is carried in the account's key pairs under
        // postpaidMobileNumber.
        assertTrue(holder.getAccount().getKeyPairValues().contains("postpaidMobileNumber=9820012345"));
    }

    @Test
    public void typedPostpaidNumberFindsOperatorAndCircle() {
        final CCDashBoardActivity dashboard = openQuickPay("9810080004");
        tap(dashboard, R.id.mobileQuickPay);
        tap(dashboard, R.id.postpaidMobile);

        ((EditText) dashboard.findViewById(R.id.mobileContactEditText)).setText("9810012345");
        final TextView provider = (TextView) dashboard.findViewById(R.id.mobileProviderText);
        // The postpaid page also looks up the typed number, and the wait ends once it shows the
        // same operator and circle as the prepaid page.
        SignUp.waitFor(() -> provider.getText().toString().equals("Airtel - Delhi NCR"));
    }

    @Test
    public void payBillShowsTheMessageOfTheFirstFieldThatFailsItsCheck() {
        final CCDashBoardActivity dashboard = openQuickPay("9810080003");
        tap(dashboard, R.id.mobileQuickPay);
        tap(dashboard, R.id.postpaidMobile);
        // With nothing filled in, the first check to fail is the provider check.
        assertEquals(dashboard.getString(R.string.err_selectProvider), messageOnPayBill(dashboard));

        pickAirtelPostpaid(dashboard);
        EditText number = (EditText) dashboard.findViewById(R.id.mobileContactEditText);
        // With a provider picked but an empty number, the number check fails, and a five-digit
        // number fails it the same way.
        assertEquals("ENTER A VALID MOBILE NUMBER.", messageOnPayBill(dashboard));
        number.setText("98200");
        assertEquals("ENTER A VALID MOBILE NUMBER.", messageOnPayBill(dashboard));
        number.setText("9820012345");
        ((EditText) dashboard.findViewById(R.id.mobileAmountEditText)).setText("20");
        // Once the number is valid, an amount of 20 fails the minimum of 50.
        assertEquals("THIS AMOUNT CANNOT BE LESS THAN RS. 50.", messageOnPayBill(dashboard));
        // None of the failed taps started a screen.
        assertNull(shadowOf(dashboard).peekNextStartedActivity());
    }

    /**
     * Opens the provider picker for postpaid mobiles and picks the first, Airtel.
     */
    private static void pickAirtelPostpaid(CCDashBoardActivity dashboard) {
        // On this page, the provider picker opens from the provider text.
        tap(dashboard, R.id.mobileProviderText);
        Intent pickProvider = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("MOB_BP", pickProvider.getStringExtra("slug"));
        CCSelectProviderActivity providers = Robolectric.buildActivity(CCSelectProviderActivity.class, pickProvider).setup().get();
        final ListView providerList = (ListView) providers.findViewById(R.id.listViewProvider);
        SignUp.waitFor(() -> providerList.getAdapter() != null);
        // Position 0 is clicked, which is the first provider in the list.
        providerList.performItemClick(null, 0, 0);
        shadowOf(dashboard).receiveResult(pickProvider, shadowOf(providers).getResultCode(), shadowOf(providers).getResultIntent());
    }

    /**
     * Taps Pay Bill and returns the text of the newest message bar.
     */
    private static String messageOnPayBill(Activity dashboard) {
        tap(dashboard, R.id.mobileRechargeButton);
        // The whole content view is searched, so the bar is found at any depth.
        return newestText((ViewGroup) dashboard.findViewById(android.R.id.content), null);
    }

    /**
     * Walks the tree depth-first in child order, letting each snackbar text found overwrite text;
     * it returns the last one in tree order, or the passed-in text (null at the top) if there is
     * none.
     */
    private static String newestText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() == android.support.design.R.id.snackbar_text) {
                text = ((TextView) child).getText().toString();
            } else if (child instanceof ViewGroup) {
                text = newestText((ViewGroup) child, text);
            }
        }
        return text;
    }

    /**
     * A new user signs up, opens the dashboard and taps Quick Pay.
     */
    static CCDashBoardActivity openQuickPay(String mobile) {
        // The sign-up comes first, so the dashboard opens as that user; each test passes its own
        // number.
        SignUp.asUser(mobile);
        final CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        shadowOf(dashboard).clearNextStartedActivities();   // the permission request
        tap(dashboard, R.id.quickPayOption);
        // The mobile tab button exists only once the Quick Pay page is attached, so the wait ends
        // when it is found.
        SignUp.waitFor(() -> dashboard.findViewById(R.id.mobileQuickPay) != null);
        return dashboard;
    }

    /**
     * Taps a view, then lets the main looper run (the app's click handlers ignore a second tap
     * until then).
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
