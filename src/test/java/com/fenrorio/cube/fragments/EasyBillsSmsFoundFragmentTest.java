package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * The bills found in SMS, listed with swipe rows.
 */
@RunWith(AppTestRunner.class)
public class EasyBillsSmsFoundFragmentTest {

    @Test
    public void rowSwipedOpenShowsItsActionsAndSetupOpensTheReminderForm() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmsDataModel bill = new SmsDataModel("AD-POWER", "Your electricity bill of Rs 540 is due on 15");
        bill.setAccountName("Power");
        bill.setAmount("540");
        bill.setFoundAmount(true);
        bill.setFoundDate(true);
        bill.setDay("15");
        bill.setMonth("3");
        bill.setYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        SmsReaderPreferences.saveUsefulModelList(new ArrayList<>(Collections.singletonList(bill)), activity);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EasyBillsSmsFoundFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeLayout row = (SwipeLayout) activity.findViewById(R.id.swipeLayout);
        View actions = row.findViewById(R.id.swiped_row);
        assertEquals(View.INVISIBLE, actions.getVisibility());

        swipeLeft(activity, row);

        assertEquals(View.VISIBLE, actions.getVisibility());
        assertEquals(row.getWidth() - actions.getWidth(), actions.getLeft());
        assertEquals(row.getWidth(), actions.getRight());

        actions.findViewById(R.id.textViewSetup).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCEasyBillsAddEditReminderActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_from_sms", false));
        SmsDataModel sent = started.getParcelableExtra("sms_data_model");
        assertEquals("Power", sent.getAccountName());
        assertEquals("540", sent.getAmount());
        assertEquals(View.INVISIBLE, actions.getVisibility());
    }

    /**
     * A finger drag from the row's right end to its left end, through the window.
     */
    private static void swipeLeft(AppCompatActivity activity, View row) {
        int[] location = new int[2];
        row.getLocationInWindow(location);
        float y = location[1] + row.getHeight() / 2f;
        float right = location[0] + row.getWidth() - 5;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE,
                    right - step * (row.getWidth() - 10) / 10f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, location[0] + 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
