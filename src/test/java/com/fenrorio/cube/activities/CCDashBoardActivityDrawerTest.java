/*
 * Exercises the dashboard's navigation drawer on the stub server, each test signing up with its
 * own number first. tapRow clicks a row and advances the looper clock by 205 ms so work the tap
 * schedules within that time runs; tapRowOpening clears earlier started intents first, so the
 * intent it checks and returns is the one this tap started. The tests cover switching the fragment
 * in the container, the do-good summary, support's mail, terms and FAQs, profile validation and
 * saving, and a logout that clears stored data but keeps the minimum version.
 */
package com.fenrorio.cube.activities;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.database.FaqTable;
import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.fragments.DashBoardEasyBillFragment;
import com.fenrorio.cube.fragments.DashBoardQuickPayFragment;
import com.fenrorio.cube.notification.CCRegistrationIntentService;
import com.fenrorio.cube.parser.FAQResponseParser;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.StubServer;

/**
 * The dashboard's drawer: its header, its rows, and the screens they open (support, profile,
 * logout), on the stub server.
 */
@RunWith(AppTestRunner.class)
public class CCDashBoardActivityDrawerTest {

    @Test
    public void headerShowsTheUserTabRowsSwitchTabsAndDoGoodOpensTheSummary() {
        SignUp.asUser("9810011010");
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        // The header view is expected to show the mobile number used at sign-up.
        assertEquals("9810011010", ((TextView) dashboard.findViewById(R.id.userBalanceTextView)).getText().toString());

        tapRow(dashboard, R.id.navLayoutQuickPay);
        // shownTab reads whatever fragment sits in the container, so the instanceof checks show
        // which tab the row switched to.
        assertTrue(shownTab(dashboard) instanceof DashBoardQuickPayFragment);
        tapRow(dashboard, R.id.navLayoutEasyBill);
        assertTrue(shownTab(dashboard) instanceof DashBoardEasyBillFragment);
        // The do-good row starts an activity instead of switching tab; with false as the default,
        // a missing summary extra fails the check.
        assertTrue(tapRowOpening(dashboard, R.id.navLayoutDoGood, CCDoGoodGetMeStartedActivity.class)
                .getBooleanExtra("start_milaap_summary", false));

        // a second row tapped while the drawer closes replaces the first
        dashboard.findViewById(R.id.navLayoutHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per looper turn
        // Only the support tap's intent is queued: the history tap before it started nothing,
        // which the null check after it confirms.
        tapRowOpening(dashboard, R.id.navLayoutSupport, CCSupportActivity.class);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void supportMailsTermsAndFaqsFetchedIntoStorage() {
        SignUp.asUser("9810011011");
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        // The support screen is built from the intent the row started.
        CCSupportActivity support = Robolectric.buildActivity(CCSupportActivity.class,
                tapRowOpening(dashboard, R.id.navLayoutSupport, CCSupportActivity.class)).setup().get();

        support.findViewById(R.id.support_suggest_feature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser does, so
        // the mail's fields are read from the inner intent.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feature suggestion from " + support.getUserEmail(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the body's start is checked, because the model line that follows depends on the
        // runtime.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n----\nOS: Android 35\nModel: "));
        // The looper turns between clicks so each click is taken, for the reason noted above.
        shadowOf(Looper.getMainLooper()).idle();
        support.findViewById(R.id.support_terms_of_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.app.example/termsofuse.html", shadowOf(support).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idle();
        support.findViewById(R.id.linearLayoutFaqs).performClick();
        // The FAQ row moves the support pager to page 1 at once, while the FAQs are fetched from
        // the server afterwards and stored, hence the wait that follows.
        assertEquals(1, ((ViewPager) support.findViewById(R.id.viewPagerSupport)).getCurrentItem());
        SignUp.waitFor(() -> !FaqTable.getAll().isEmpty());
    }

    @Test
    public void profileRefusesEmptyNameAndBadEmailThenSavesOnTheServer() {
        SignUp.asUser("9810011012");
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        Intent open = tapRowOpening(dashboard, R.id.navLayoutProfile, CCUserProfileActivity.class);
        CCUserProfileActivity profile = Robolectric.buildActivity(CCUserProfileActivity.class, open).setup().get();
        final EditText mobile = (EditText) profile.findViewById(R.id.profileMobile);
        // The profile fills in from stored data after it opens, so the test waits for the mobile
        // number before typing.
        SignUp.waitFor(() -> mobile.getText().toString().equals("9810011012"));
        EditText name = (EditText) profile.findViewById(R.id.profileName);
        EditText email = (EditText) profile.findViewById(R.id.profileEmail);

        // A name of only spaces counts as empty; its error sits on the name's input layout,
        // whereas the email error below sits on the EditText itself.
        name.setText("  ");
        email.setText("asha@mail.example");
        save(profile);
        assertEquals(profile.getString(R.string.validation_enterName),
                ((CustomTextInputLayout) profile.findViewById(R.id.name_profile_text_input_layout)).getError().toString());

        name.setText("Asha Rao");
        // An address with no dot after the @ sign is refused.
        email.setText("asha@mail");
        save(profile);
        assertEquals(profile.getString(R.string.validation_enterValidEmail), email.getError().toString());

        email.setText("asha@mail.example");
        save(profile);
        // the answered user is kept on the device, and the app's cached details are read anew
        BaseApplication app = (BaseApplication) profile.getApplication();
        // Once the save's answer arrives, the application's cached email and name hold the new
        // values; the wait covers the request.
        SignUp.waitFor(() -> "asha@mail.example".equals(app.getUserEmail()));
        assertEquals("Asha Rao", app.getDisplayName());
        assertEquals("9810011012", UserDetailsTable.findUser().getMobile());
        // A second profile screen opened with the same intent shows the saved values, so they were
        // stored and not merely held by the first screen.
        CCUserProfileActivity again = Robolectric.buildActivity(CCUserProfileActivity.class, open).setup().get();
        final EditText savedEmail = (EditText) again.findViewById(R.id.profileEmail);
        SignUp.waitFor(() -> savedEmail.getText().toString().equals("asha@mail.example"));
        assertEquals("Asha Rao", ((EditText) again.findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void logoutRemovesTheDeviceAndResetsDataButNotTheMinimumVersionThenRoutesToRegistration() {
        SignUp.asUser("9810011013");
        final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Sign-up started the push registration service; running its intent by hand obtains a
        // token and registers the device on the stub server.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(CCRegistrationIntentService.class, push).create().handleIntent();
        final String token = session.getGcmToken();
        SignUp.waitFor(() -> StubServer.deviceRegistered(token));

        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        // stored data, and a forced update that must outlive the logout
        session.setMinVersion(2200);
        // One FAQ and one history row are stored directly, so the logout has data to clear.
        FaqTable.saveFaqs(new Gson().<ArrayList<FAQResponseParser>>fromJson(
                "[{\"title\":\"Q\",\"description\":\"A\"}]", new TypeToken<ArrayList<FAQResponseParser>>() {}.getType()));
        HistoryTable.saveHistoryList(true, new Gson().<ArrayList<HistoryResponseItemParser>>fromJson(
                "[{\"_id\":\"h\",\"amount\":5,\"paidDate\":1700000000000,\"title\":\"T\",\"category\":\"gas\",\"historyType\":\"cube\"}]",
                new TypeToken<ArrayList<HistoryResponseItemParser>>() {}.getType()));
        tapRow(dashboard, R.id.navLayoutLogout);
        // Logging out asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CCNewRegistrationActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The device is removed on the server asynchronously, hence the wait before the local
        // checks.
        SignUp.waitFor(() -> !StubServer.deviceRegistered(token));
        assertNull(UserDetailsTable.findUser());
        assertTrue(FaqTable.getAll().isEmpty());
        assertTrue(HistoryTable.getMonthlyHistory("Paid on").isEmpty());
        assertFalse(session.isUserRegistered());
        // After logout the promo flag reads true, as on a fresh install.
        assertTrue(session.shouldShowCMenuPromo());
        // The minimum version set before logout is still the blocker threshold after it: 2200 set,
        // 2200 read.
        assertEquals(2200, session.getBlockerThreshold());
    }

    private static void save(CCUserProfileActivity profile) {
        profile.findViewById(R.id.btnSaveDetails).performClick();
        // Idling lets the save click's validation and any request it starts run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(CCDashBoardActivity dashboard, int row) {
        dashboard.findViewById(row).performClick();
        // The 205 ms of looper time let work the tap schedules within that span run, such as the
        // row's action once the drawer closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(205));
    }

    private static Intent tapRowOpening(CCDashBoardActivity dashboard, int row, Class<?> screen) {
        // Clearing first means a stale intent from an earlier tap cannot be mistaken for this
        // tap's.
        shadowOf(dashboard).clearNextStartedActivities();
        tapRow(dashboard, row);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Object shownTab(CCDashBoardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
