package com.fenrorio.cube.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The payment job from the app's start: sign up, dashboard, Quick Pay, number and amount, pay;
 * the gateway stand-in does not take the payment.
 */
@RunWith(AppTestRunner.class)
public class PaymentJobTest {

    @Test
    public void aQuickPayRechargeEndsOnTheFailureScreenWithAmountAndReason() {
        SignUp.asUser("9810009001");
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.quickPayOption).performClick();
        SignUp.waitFor(() -> dashboard.findViewById(R.id.mobileContactEditText) != null);
        ((EditText) dashboard.findViewById(R.id.mobileContactEditText)).setText("9810009001");
        SignUp.waitFor(() -> ((TextView) dashboard.findViewById(R.id.mobileProviderText)).getText().toString().startsWith("Airtel"));
        ((EditText) dashboard.findViewById(R.id.mobileAmountEditText)).setText("149");
        dashboard.findViewById(R.id.mobileRechargeButton).performClick();

        CCNewPaymentActivity payment = Robolectric.buildActivity(CCNewPaymentActivity.class, next(dashboard, CCNewPaymentActivity.class)).setup().get();
        payment.findViewById(R.id.buttonPaymentPay).performClick();

        CCOrderStatusActivity status = Robolectric.buildActivity(CCOrderStatusActivity.class, next(payment, CCOrderStatusActivity.class)).setup().get();
        SignUp.waitFor(() -> status.findViewById(R.id.txt_orderstatus_fail) != null);
        String shown = ((TextView) status.findViewById(R.id.txt_orderstatus_fail)).getText().toString();
        assertTrue(shown, shown.contains("149.00") && shown.contains("Payment not taken"));
    }

    /** The next screen the activity starts, past the permission requests it makes on the way. */
    static Intent next(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        SignUp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }
}
