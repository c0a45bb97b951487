/*
 * Drives the registration screen through the SignUp helpers and checks three outcomes: a correct
 * OTP, a correct OTP after a minimum version was stored, and a wrong OTP. Each test reads its
 * results from SessionManager, UserDetailsTable and the Robolectric shadows of the activity and
 * application.
 */
package com.fenrorio.cube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.notification.CCRegistrationIntentService;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * Sign-up with the OTP the sign-in stand-in issues.
 */
@RunWith(AppTestRunner.class)
public class CCNewRegistrationActivityTest {

    @Test
    public void theIssuedOtpRegistersTheUserAndOpensTheDashboard() {
        // Clears activities already queued on the application, so the next started activity read
        // below is one this sign-up started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CCNewRegistrationActivity screen = SignUp.asUser("9810007011");

        SessionManager session = new SessionManager(screen);
        // A non-empty access token in the session shows that registration completed, and the
        // stored user row must carry the same mobile number.
        assertFalse(session.getAccessToken().isEmpty());
        assertEquals("9810007011", UserDetailsTable.findUser().getMobile());
        // Services and activities are read from separate queues, so the registration service can
        // be checked before the dashboard intent.
        assertEquals(CCRegistrationIntentService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CCDashBoardActivity.class.getName(), next.getComponent().getClassName());
        // After starting the dashboard, the registration screen has closed itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signUpAfterAForcedUpdateWasStoredOpensTheBlocker() {
        // The minimum version is stored before sign-up, so the check that runs after a correct OTP
        // already sees it.
        new SessionManager(RuntimeEnvironment.getApplication()).setMinVersion(2111);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CCNewRegistrationActivity screen = SignUp.asUser("9810007013");

        assertEquals(CCBlockerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefused() {
        final String mobile = "9810007012";
        final CCNewRegistrationActivity screen = SignUp.requestOtp(mobile);
        // Picks whichever of the two codes differs from the issued one, so the entered OTP is
        // wrong even when the issued code is 000000.
        String wrong = StubServer.issuedOtp(mobile).equals("000000") ? "111111" : "000000";
        ((EditText) screen.findViewById(R.id.editTextRegistrationOtp)).setText(wrong);
        screen.findViewById(R.id.buttonRegistrationVerifyOtp).performClick();
        // findViewById returns null until a snackbar is attached, so the test polls for it.
        SignUp.waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);

        assertEquals(screen.getString(R.string.err_enter_invalid_code),
                ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // A refused OTP leaves the user unregistered and the screen open for another try.
        assertFalse(new SessionManager(screen).isUserRegistered());
        assertFalse(screen.isFinishing());
    }
}
