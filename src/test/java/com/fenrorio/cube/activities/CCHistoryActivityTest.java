package com.fenrorio.cube.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.utils.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Spending history from the drawer, filled from the payments the server has recorded.
 */
@RunWith(AppTestRunner.class)
public class CCHistoryActivityTest {

    @Test
    public void historyPagesAreFilledFromTheServer() {
        SignUp.asUser("9810007031");
        final CCDashBoardActivity dashboard = Robolectric.buildActivity(CCDashBoardActivity.class).setup().get();

        // A recharge recorded as the order status screen records it.
        HashMap<String, String> payment = new HashMap<>();
        payment.put("amount", "249");
        payment.put("paidDate", String.valueOf(System.currentTimeMillis()));
        payment.put("paidVia", "debitcard");
        payment.put("paymentStatus", "true");
        payment.put("category", "PHONE");
        payment.put("serviceType", "MOB_RC");
        payment.put("operator", "Airtel");
        final boolean[] recorded = new boolean[1];
        BaseApplication app = (BaseApplication) dashboard.getApplication();
        ServiceFactory.getReminderService(dashboard).quickPay("CUBE", dashboard.getUserEmail(), dashboard.getSessionId(),
                app.getSecretKey(), app.getAuthorizationHeader(), payment, new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        recorded[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw new AssertionError(error);
                    }
                });
        SignUp.waitFor(() -> recorded[0]);

        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.navLayoutHistory).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent historyIntent = shadowOf(dashboard).getNextStartedActivity();
        final CCHistoryActivity history = Robolectric.buildActivity(CCHistoryActivity.class, historyIntent).setup().get();
        SignUp.waitFor(history::isHistoryLoaded);

        ExpandableListAdapter months = ((ExpandableListView) history.findViewById(R.id.expandableListViewHistory)).getExpandableListAdapter();
        assertEquals(1, months.getGroupCount());
        assertEquals(1, months.getChildrenCount(0));
        HistoryDetailModel paid = (HistoryDetailModel) months.getChild(0, 0);
        assertEquals("Airtel", paid.getTitle());
        assertEquals(249.0, paid.getAmount(), 0.001);
    }
}
