/*
 * Launches the splash activity under Robolectric, advances the main looper two seconds and checks
 * which screen it opens. The expected routes are registration for a new user, the dashboard for a
 * signed-up user, and the blocker once a minimum version above 2110 is stored. launch() grants the
 * permission request if the splash is still open, skips started intents that name no component,
 * and returns the first real screen. The dashboard and the blocker are then built from that intent
 * so their own state can be checked.
 */
package com.fenrorio.cube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.fragments.DashBoardCMenuFragment;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The launcher's route, two seconds after it opens.
 */
@RunWith(AppTestRunner.class)
public class CCSplashActivityTest {

    @Test
    public void anUnregisteredUserIsSentToRegistration() {
        // No sign-up happens in this test before launch, so registration is the expected route.
        assertEquals(CCNewRegistrationActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aRegisteredUserReachesTheDashboardWithItsTabs() {
        SignUp.asUser("9810007001");
        // A stored minimum of 2110 leaves the route on the dashboard. The blocker test stores 2111
        // instead.
        new SessionManager(RuntimeEnvironment.getApplication()).setMinVersion(2110);

        Intent next = launch();
        assertEquals(CCDashBoardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is built from the returned intent, so it starts with whatever the splash
        // put in it.
        CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class, next).setup().get();
        for (int tab : new int[] {R.id.cMenuOption, R.id.quickPayOption, R.id.easyBillOption, R.id.doGoodOption}) {
            assertTrue(dashboard.findViewById(tab).isShown());
        }
        // On a fresh dashboard the first tab is selected and its fragment fills the container.
        assertTrue(dashboard.findViewById(R.id.cMenuOption).isSelected());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashBoardCMenuFragment);
    }

    @Test
    public void aStoredMinimumVersionAbove2110OpensTheBlockerWhoseBackLeavesTheApp() {
        SignUp.asUser("9810007002");
        new SessionManager(RuntimeEnvironment.getApplication()).setMinVersion(2111);

        Intent next = launch();
        assertEquals(CCBlockerActivity.class.getName(), next.getComponent().getClassName());
        CCBlockerActivity blocker = Robolectric.buildActivity(CCBlockerActivity.class, next).setup().get();
        // Back is pressed on the blocker, then three seconds of looper time let any delayed work
        // run. The blocker must then finish without starting another screen.
        blocker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(blocker.isFinishing());
        assertNull(shadowOf(blocker).getNextStartedActivity());
    }

    /**
     * Opens the launcher, lets its two seconds pass (answering its permission request as a user
     * would) and returns the screen it opens; the launcher has finished.
     */
    private static Intent launch() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(CCSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity shadow = shadowOf(splash);
        // If the splash is still open after two seconds, it is waiting on its permission request.
        // Answering with two grants lets it go on.
        if (!splash.isFinishing()) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // The first intents read may name no component, so the loop reads on to the first one that
        // names a screen.
        Intent next = shadow.getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadow.getNextStartedActivity();   // past the permission request
        }
        assertTrue(splash.isFinishing());
        return next;
    }
}
