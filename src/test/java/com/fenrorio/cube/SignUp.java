package com.fenrorio.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.fenrorio.cube.activities.CCNewRegistrationActivity;
import com.fenrorio.cube.utils.SessionManager;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Test steps: a user signs up through the registration screen against the stub server, and the
 * main looper runs until the server's answers have arrived.
 */
public final class SignUp {

    private SignUp() {
    }

    /**
     * Signs up with the mobile number and the OTP the server issued to it, as a user would.
     */
    public static CCNewRegistrationActivity asUser(final String mobile) {
        final CCNewRegistrationActivity screen = requestOtp(mobile);
        ((EditText) screen.findViewById(R.id.editTextRegistrationOtp)).setText(StubServer.issuedOtp(mobile));
        screen.findViewById(R.id.buttonRegistrationVerifyOtp).performClick();
        waitFor(() -> new SessionManager(screen).isUserRegistered());
        return screen;
    }

    /**
     * Opens the registration screen, sends the mobile number and waits for the OTP field.
     */
    public static CCNewRegistrationActivity requestOtp(final String mobile) {
        final CCNewRegistrationActivity screen = Robolectric.buildActivity(CCNewRegistrationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextRegistrationMobile)).setText(mobile);
        screen.findViewById(R.id.buttonRegistrationSendOtp).performClick();
        waitFor(() -> StubServer.issuedOtp(mobile) != null && screen.findViewById(R.id.buttonRegistrationVerifyOtp).isShown());
        return screen;
    }

    /**
     * Runs the main looper (where Retrofit answers) until the condition holds; fails after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
