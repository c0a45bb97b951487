/*
 * Runs the Do Good lending flow against StubServer, one scenario per test. The scenarios are the
 * dashboard tab and its terms link, the drawer's summary for a user with no partner account, a
 * loan made through the partner's OTP sign-in with a token refresh before payment, later auto-lend
 * changes, and the messages for a wrong OTP or a refused refresh. Each test signs up its own
 * mobile number, builds screens with Robolectric and polls with waitFor while background calls
 * finish. Shared state lives in SessionManager (the app and partner tokens, the token JSON and the
 * auto-lend id) and in StubServer's static paymentsTaken flag, which tearDown resets.
 */
package com.fenrorio.cube.fragments;

import static com.fenrorio.cube.SignUp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCDoGoodGetMeStartedActivity;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.model.requestModel.UMUpdateRequestModel;
import com.fenrorio.cube.model.responseModel.UMUserDataResponseModel;
import com.fenrorio.cube.parser.milaap.OAuthTokenValidator;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.server.StubServer;

/**
 * Do Good from the app's start: the dashboard tab, the borrower's profile, lending Rs 100 with the
 * partner's OTP sign-in and wallet payment, the summary with auto-lend, and the error messages.
 */
@RunWith(AppTestRunner.class)
public class DoGoodTest {

    @After
    public void tearDown() {
        // paymentsTaken is static, so without this reset a test that set it would leave every
        // later test with a wallet that pays.
        StubServer.paymentsTaken = false;
    }

    @Test
    public void tabShowsTheTermsLinkAndGetMeStartedOpensTheBorrowersProfileOnlyWhenOnline() {
        SignUp.asUser("9810012001");
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.doGoodOption).performClick();
        // After the looper runs, the loop below empties the started-activity queue, so later reads
        // see only what the link and the button start.
        idle();
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;

        TextView terms = (TextView) dashboard.findViewById(R.id.milaapLink);
        Spanned text = (Spanned) terms.getText();
        // Only the first ClickableSpan is taken; the assertion on the text it covers makes the
        // test fail if a different span comes first.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("the Milaap Terms and Conditions",
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calling onClick directly skips touch handling; the span must start an intent whose data
        // is the terms address.
        link.onClick(terms);
        assertEquals("https://milaap.org/about-us/terms-and-conditions", shadowOf(dashboard).getNextStartedActivity().getDataString());

        dashboard.findViewById(R.id.btngetmestarted).performClick();
        idle();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CCDoGoodGetMeStartedActivity.class.getName(), started.getComponent().getClassName());
        // The default of true means this only passes when the extra is present and false.
        assertFalse(started.getBooleanExtra("start_milaap_summary", true));

        // the borrower's profile
        final CCDoGoodGetMeStartedActivity screen = Robolectric.buildActivity(CCDoGoodGetMeStartedActivity.class, started).setup().get();
        // The profile loads asynchronously, and the lend button becomes visible once it has
        // loaded.
        waitFor(() -> screen.findViewById(R.id.buttonLendMoney).isShown());
        assertEquals("Sunita", ((CollapsingToolbarLayout) screen.findViewById(R.id.collapsingToolbar)).getTitle().toString());
        assertEquals("Buy a sewing machine for a tailoring shop", text(screen, R.id.tvShortDesc));
        assertTrue(text(screen, R.id.tvLongDesc).startsWith("Sunita runs a small tailoring shop"));
        assertEquals("12 months", text(screen, R.id.tvFundTerm));
        // funded = required - pending; other tests' loans lower the pending amount
        assertEquals(25000, rupees(text(screen, R.id.tvFunded)) + rupees(text(screen, R.id.tvStillRequires)));
        // A matrix with saturation 0 is the greyscale filter; a delta of 0f demands that the
        // photo's filter match it exactly.
        final ImageView photo = (ImageView) screen.findViewById(R.id.imageViewScheme);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrix shown = new ColorMatrix();
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(shown);
        assertArrayEquals(grey.getArray(), shown.getArray(), 0f);
        // The bitmap arrives after the filter is set, so its load is waited for separately.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // offline: a message, and no screen opens
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network set to null, the same dashboard button is clicked again on the
        // same dashboard.
        dashboard.findViewById(R.id.btngetmestarted).performClick();
        waitToShow(dashboard, dashboard.getString(R.string.err_msg_noNetwork));
        // No queued intent shows that the click stopped before it started the profile screen.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void lendingSignsInWithThePartnersOtpThenPaysWithTheRefreshedTokenAndShowsTheSummary() throws Exception {
        final String mobile = "9810012003";
        final CCDoGoodGetMeStartedActivity screen = openDoGood(mobile);
        SessionManager session = new SessionManager(screen);
        // Kept to prove below that the partner sign-in leaves the app's own access token
        // unchanged.
        String appToken = session.getAccessToken();

        // no partner token: the OTP screen; the partner's code arrives by the OTP SMS broadcast
        screen.findViewById(R.id.buttonLendMoney).performClick();
        // Both conditions are needed: the server must have issued a code for this mobile, and the
        // OTP view must be inflated before the broadcast can fill it.
        waitFor(() -> StubServer.issuedPartnerOtp(mobile) != null && screen.findViewById(R.id.verify_code_edit_text) != null);
        String otp = StubServer.issuedPartnerOtp(mobile);
        // The extra carries the code followed by other text; the next assertion shows that only
        // the code reaches the field.
        screen.sendBroadcast(new Intent("OTP_SMS_RECEIVED").putExtra("OTP_VALUE", otp + " is your OTP"));
        idle();
        assertEquals(otp, text(screen, R.id.verify_code_edit_text));
        screen.findViewById(R.id.btnverifyotp).performClick();

        // the wallet stand-in answers unpaid
        waitToShow(screen, screen.getString(R.string.string_error_laod_money_insufficient_balance));
        // After verification, a partner token is stored and its JSON expiry lies in the future.
        String partnerToken = session.getMilaapAccessToken();
        assertNotNull(partnerToken);
        assertFalse(new OAuthTokenValidator(session.getTokenJson()).hasExpired());
        assertEquals(appToken, session.getAccessToken());

        // paid, with the stored token expired: refreshed, paid, notified, success dialog, and the
        // summary of a user who has given no email
        StubServer.paymentsTaken = true;
        JSONObject token = new JSONObject(session.getTokenJson());
        // expiry is in seconds since the epoch, so subtracting 60 makes OAuthTokenValidator treat
        // the token as expired, and lending must refresh it before paying.
        token.put("expiry", System.currentTimeMillis() / 1000 - 60);
        session.saveTokenJson(token.toString());
        // Going back from the balance error returns to the profile, where the lend button is
        // clicked again.
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(R.id.buttonLendMoney) != null && screen.findViewById(R.id.buttonLendMoney).isShown());
        screen.findViewById(R.id.buttonLendMoney).performClick();
        // The success dialog appears only after the refresh and the payment have finished, so it
        // is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.string_payment_successful_message), shadowOf(success).getMessage().toString());
        // A partner token that differs from the earlier one shows that the refresh ran.
        assertNotEquals(partnerToken, session.getMilaapAccessToken());
        assertFalse(new OAuthTokenValidator(session.getTokenJson()).hasExpired());

        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loan count and total belong to this user; citrusLoansGiven also includes loans from
        // other runs against the server, so only a lower bound is checked.
        waitFor(() -> screen.findViewById(R.id.youLoansGiven) != null && text(screen, R.id.youLoansGiven).equals("1"));
        assertEquals("100", text(screen, R.id.youtotalAmount));
        assertTrue(Integer.parseInt(text(screen, R.id.citrusLoansGiven)) > 120);

        // auto-lend: Rs 50 added and confirmed
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
        assertTrue(screen.findViewById(R.id.autoLendLayout).isShown());
        // Progress 50 selects Rs 50, as the auto_lend_50 message confirms.
        seekBar.setProgress(50);
        screen.findViewById(R.id.btndonesummary).performClick();
        // The success dialog stays the latest until the confirmation replaces it, so the wait
        // compares by identity.
        AlertDialog confirmation = latestDialogOtherThan(success);
        assertEquals(screen.getString(R.string.auto_lend_50), shadowOf(confirmation).getMessage().toString());
        // backed out of the confirmation and raised to Rs 100: the same subscription is updated
        long subscription = session.getAutoLendId();
        // cancel closes the dialog without pressing a button, so the screen stays open for the
        // second change.
        confirmation.cancel();
        seekBar.setProgress(100);
        screen.findViewById(R.id.btndonesummary).performClick();
        AlertDialog raised = latestDialogOtherThan(confirmation);
        assertEquals(screen.getString(R.string.auto_lend_100), shadowOf(raised).getMessage().toString());
        assertEquals(subscription, session.getAutoLendId());
        // The neutral button closes the confirmation; after the looper runs, the screen is
        // finishing.
        raised.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(screen.isFinishing());

        // from the drawer: switched off, which updates the same subscription
        final CCDoGoodGetMeStartedActivity summary = Robolectric.buildActivity(CCDoGoodGetMeStartedActivity.class,
                new Intent().putExtra("start_milaap_summary", true)).setup().get();
        // Built with "start_milaap_summary" set to true, the screen opens straight on the summary,
        // and the auto-lend layout shows once the summary has loaded.
        waitFor(() -> summary.findViewById(R.id.autoLendLayout).isShown());
        ((SeekBar) summary.findViewById(R.id.seekBar)).setProgress(0);
        // Progress 0 is the switch-off case, which gets the switchoff message and keeps the same
        // subscription id.
        summary.findViewById(R.id.btndonesummary).performClick();
        AlertDialog off = latestDialogOtherThan(raised);
        assertEquals(summary.getString(R.string.auto_lend_switchoff), shadowOf(off).getMessage().toString());
        assertEquals(subscription, session.getAutoLendId());
    }

    @Test
    public void summaryFromTheDrawerWithoutAPartnerAccountOffersGetMeStarted() {
        SignUp.asUser("9810012004");
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        // The email is registered with the user service and saved on the device before the drawer
        // is opened.
        giveEmail(dashboard, "9810012004", "new12@example.com");
        // Starts made during setup are cleared so the next intent read is the drawer's.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.navLayoutDoGood).performClick();
        // idleFor advances the clock and runs delayed posts, which a plain idle leaves waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(205));
        final CCDoGoodGetMeStartedActivity summary = Robolectric.buildActivity(CCDoGoodGetMeStartedActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // This user has no partner account, so the summary shows the "user not exist" layout and
        // hides the done button.
        waitFor(() -> summary.findViewById(R.id.userNotExistLayout).isShown());
        assertFalse(summary.findViewById(R.id.btndonesummary).isShown());

        // Adding an account must lead to the profile with its lend button.
        summary.findViewById(R.id.btnAddAccountSummary).performClick();
        waitFor(() -> summary.findViewById(R.id.buttonLendMoney) != null && summary.findViewById(R.id.buttonLendMoney).isShown());
    }

    @Test
    public void wrongOtpAndAnUnrefreshableTokenShowTheAppsMessages() throws Exception {
        final String mobile = "9810012005";
        final CCDoGoodGetMeStartedActivity screen = openDoGood(mobile);
        screen.findViewById(R.id.buttonLendMoney).performClick();
        waitFor(() -> StubServer.issuedPartnerOtp(mobile) != null && screen.findViewById(R.id.verify_code_edit_text) != null);
        // Picks whichever of two codes differs from the issued one, so the code entered is always
        // wrong.
        String wrong = StubServer.issuedPartnerOtp(mobile).equals("123456") ? "654321" : "123456";
        ((EditText) screen.findViewById(R.id.verify_code_edit_text)).setText(wrong);
        screen.findViewById(R.id.btnverifyotp).performClick();
        waitToShow(screen, screen.getString(R.string.err_enter_invalid_code));
        // A failed verification must store no partner token.
        assertNull(new SessionManager(screen).getMilaapAccessToken());

        // a token kept from an earlier sign-in, expired, whose refresh token the partner refuses
        SessionManager session = new SessionManager(screen);
        // Both the token and its JSON are written, with an expiry 60 seconds past, so lending
        // tries a refresh with "old-refresh".
        session.saveMilaapAccessToken("old-token");
        session.saveTokenJson(new JSONObject().put("access_token", "old-token").put("refresh_token", "old-refresh")
                .put("expiry", System.currentTimeMillis() / 1000 - 60).toString());
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(R.id.buttonLendMoney) != null && screen.findViewById(R.id.buttonLendMoney).isShown());
        screen.findViewById(R.id.buttonLendMoney).performClick();
        // The body of the refused refresh reaches the user exactly as the server sent it.
        waitToShow(screen, "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid refresh token\"}");
    }

    /**
     * Signs up, opens the dashboard's Do Good tab, taps "Get me started" and opens the screen it
     * starts; returns once the profile has loaded.
     */
    private static CCDoGoodGetMeStartedActivity openDoGood(String mobile) {
        SignUp.asUser(mobile);
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.doGoodOption).performClick();
        // As in the first test, the started-activity queue is drained so the next read is the
        // button's intent.
        idle();
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        dashboard.findViewById(R.id.btngetmestarted).performClick();
        // The intent the button started is reused, so the screen gets the same extras the app
        // passed.
        final CCDoGoodGetMeStartedActivity screen = Robolectric.buildActivity(CCDoGoodGetMeStartedActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.findViewById(R.id.buttonLendMoney).isShown());
        return screen;
    }

    /**
     * The user gives an email (kept by the sign-in service and on the device), as the profile
     * screen does; the partner's summary is asked by it.
     */
    private static void giveEmail(Activity activity, String mobile, String email) {
        UMUpdateRequestModel update = new UMUpdateRequestModel(mobile);
        update.setEmail(email);
        // A one-element array lets the anonymous callback set the flag that waitFor polls.
        final boolean[] done = {false};
        ServiceFactory.getUmService(activity).updateUserDataByMobile("Bearer " + new SessionManager(activity).getAccessToken(),
                update, new Callback<UMUserDataResponseModel>() {
                    @Override
                    public void success(UMUserDataResponseModel user, Response response) {
                        done[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any failure from the user service fails the calling test.
                        throw new AssertionError(error);
                    }
                });
        waitFor(() -> done[0]);
        // The email is also written to the device's user table with the same mobile.
        UserDetailsTable.saveUser(new UserDetailsTable("", "", null, email, mobile));
        ((BaseApplication) activity.getApplication()).clearUserDetails();
    }

    private static AlertDialog latestDialogOtherThan(AlertDialog previous) {
        // The comparison is by identity; the first latest dialog that differs from previous is
        // returned, whatever it is.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int rupees(String shown) {
        // Only "Rs. " followed by a comma-grouped number passes; for example, "Rs. 23,500" loses
        // its four-character prefix and commas and yields 23500.
        assertTrue(shown, shown.matches("Rs\\. [0-9]{1,3}(,[0-9]{3})*"));
        return Integer.parseInt(shown.substring(4).replace(",", ""));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a view of the activity's window (a snackbar's text among them) shows the text. */
    private static void waitToShow(final Activity activity, final String message) {
        // The check is shared with AddEditBillsFragmentTest.
        waitFor(() -> AddEditBillsFragmentTest.shows(activity, message));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
