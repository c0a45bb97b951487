/*
 * Drives the app from its launcher screen through sign-up to the dashboard and its three tabs
 * under Robolectric, saving a PNG of each screen reached. Each screen is built from the intent the
 * one before it started, so the steps must run in the route's order. The main looper is idled or
 * run between steps because the stub server's answers and any delayed starts are delivered on it.
 * settle gives the dashboard time to load, and save draws the window at the size the config
 * qualifiers fix.
 */
package com.fenrorio.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCNewRegistrationActivity;
import com.fenrorio.cube.activities.CCSplashActivity;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.server.StubServer;

/**
 * The app's start (not one of CI's tests; see the README's "Start the app"): the launcher under
 * Robolectric with the stub server, along the launcher's route, with a picture of each screen
 * reached saved under target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The same number is typed into the form and used to look up the OTP the stub server issued,
     * so both uses must agree.
     */
    private static final String MOBILE = "9876543210";

    @Test
    public void start() throws Exception {
        CCSplashActivity splash = Robolectric.buildActivity(CCSplashActivity.class).setup().get();
        save(splash, "1-splash");

        // Advancing the looper clock by two seconds lets any start the splash screen posts within
        // that time run; without it next would be null and next.getComponent() would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CCNewRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent the splash started, so any extras it carries
        // reach the registration screen.
        final CCNewRegistrationActivity registration = Robolectric.buildActivity(CCNewRegistrationActivity.class, next).setup().get();
        save(registration, "2-registration");

        // The user types the number, and then the OTP the server wrote to its log.
        ((EditText) registration.findViewById(R.id.editTextRegistrationMobile)).setText(MOBILE);
        registration.findViewById(R.id.buttonRegistrationSendOtp).performClick();
        SignUp.waitFor(() -> StubServer.issuedOtp(MOBILE) != null && registration.findViewById(R.id.buttonRegistrationVerifyOtp).isShown());
        ((EditText) registration.findViewById(R.id.editTextRegistrationOtp)).setText(StubServer.issuedOtp(MOBILE));
        // The picture is taken after the OTP is typed but before verifying, so it shows the filled
        // form.
        save(registration, "3-registration-otp");
        registration.findViewById(R.id.buttonRegistrationVerifyOtp).performClick();
        SignUp.waitFor(() -> new SessionManager(registration).isUserRegistered());

        next = shadowOf(registration).getNextStartedActivity();
        // Intents are taken off the queue until the dashboard's turns up; if the queue runs out
        // first, next is null and the loop ends with a NullPointerException rather than spinning
        // forever.
        while (!CCDashBoardActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(registration).getNextStartedActivity();   // past the push-token service
        }
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class, next).setup().get();
        // Settling before the picture lets the dashboard's first answers arrive and lay out.
        settle();
        save(dashboard, "4-dashboard-home");

        // The two arrays are paired by index, so the tab clicked at i is saved under the name at
        // i; they must keep the same length and order.
        String[] tabs = {"5-dashboard-quickpay", "6-dashboard-easybills", "7-dashboard-dogood"};
        int[] tabIds = {R.id.quickPayOption, R.id.easyBillOption, R.id.doGoodOption};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabIds[i]).performClick();
            settle();
            save(dashboard, tabs[i]);
        }
    }

    /**
     * Lets the server's answers arrive and the screen lay itself out again.
     */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 100 ms looper time and 20 ms real sleep: five seconds of simulated time
        // and about one second of wall time for answers to be posted.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out at the decor view's current size first means a screen changed
        // since its last layout is drawn as it now stands.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The directory comes from the screens.dir system property, else target/screens relative
        // to the working directory; mkdirs returning false when it already exists is ignored.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // A false result from compress fails the test, so an unwritten picture does not pass
            // silently.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen: " + new File(dir, name + ".png"));
    }
}
