/*
 * Drives the dashboard's Home tab through two launches that share one signed-in user. The first
 * launch has the promotions refresh pushed an hour ahead, so it must show the intro panel, and
 * dismissing the panel must hide it for good. The second launch has the refresh time reset to
 * zero, so it must fetch and store two promotions and show them in a pager with an indicator.
 * Clicking each page's card must then start the category's reminder form or an ACTION_VIEW intent.
 * The two activities share state only through SessionManager and the promotion table, so the
 * halves must run in this order.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.database.PromotionDataTable;
import com.fenrorio.cube.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The Home tab's offers: the one-time intro panel, then the promotions the server sends as a
 * carousel whose pages open the category's form or the web page.
 */
@RunWith(AppTestRunner.class)
public class DashBoardCMenuFragmentTest {

    @Test
    public void introPanelThenFetchedPromotionsAsCarouselOpeningFormOrWebPage() {
        SignUp.asUser("9810011001");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // promotions already fetched today: the Home tab has none stored and shows the intro panel
        session.setPromotionsRefreshTime(System.currentTimeMillis() + 3600000L);
        CCDashBoardActivity first = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        assertTrue(first.findViewById(R.id.c_menu_promo_layout).isShown());
        // Dismissing the panel both hides it and records in the session that it should not return,
        // which the next assertion reads straight from SessionManager.
        first.findViewById(R.id.c_promo_ok_got_it).performClick();
        assertFalse(first.findViewById(R.id.c_menu_promo_layout).isShown());
        assertFalse(session.shouldShowCMenuPromo());
        // With nothing stored, the banner pager stays hidden even after the panel is gone.
        assertFalse(first.findViewById(R.id.viewPagerBanner).isShown());

        // the refresh is due: the next dashboard fetches the promotions, stores them and shows them
        session.setPromotionsRefreshTime(0);
        // A new activity is built so that the dashboard's setup sees the reset refresh time.
        final CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();
        final DashBoardCMenuFragment home = (DashBoardCMenuFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("DashBoardCMenuFragment");
        // The fetch finishes asynchronously, and a non-null bannerFragments is the sign that the
        // pages exist and their views can be read.
        SignUp.waitFor(() -> home.bannerFragments != null);
        // The raw promotions stored by the fetch parse back to two entries, the same count the
        // pager's adapter reports below.
        assertEquals(2, PromotionDataTable.parsePromotions(PromotionDataTable.getLatest().getPromotions()).size());
        // Storing a fetch moves the refresh time forward again, so no second fetch is due.
        assertFalse("the next fetch waits for tomorrow", session.shouldRefreshPromotions());
        assertFalse(dashboard.findViewById(R.id.c_menu_promo_layout).isShown());
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.viewPagerBanner);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(dashboard.findViewById(R.id.indicator).isShown());

        // Page 0 uses layout type 0 (image only) and page 1 uses layout type 1 (image and text),
        // as the visibility checks show.
        View imageOnly = home.bannerFragments.get(0).getView();
        View imageAndText = home.bannerFragments.get(1).getView();
        assertEquals(View.VISIBLE, imageOnly.findViewById(R.id.layout_type_0).getVisibility());
        assertEquals(View.GONE, imageOnly.findViewById(R.id.layout_type_1).getVisibility());
        assertEquals(View.VISIBLE, imageAndText.findViewById(R.id.layout_type_1).getVisibility());

        // Earlier starts are dropped so that getNextStartedActivity returns only what the card
        // click starts.
        shadowOf(dashboard).clearNextStartedActivities();
        imageAndText.findViewById(R.id.cardLayout).performClick();
        Intent form = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CCEasyBillsAddEditReminderActivity.class.getName(), form.getComponent().getClassName());
        // The form learns the category through the "extra_category" extra.
        assertEquals("power", form.getStringExtra("extra_category"));

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per looper turn
        imageOnly.findViewById(R.id.cardLayout).performClick();
        // The image-only page hands its address to a plain ACTION_VIEW intent.
        Intent web = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.app.example/", web.getDataString());
    }
}
