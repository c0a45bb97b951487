package com.fenrorio.cube.adapters;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.Filter;
import android.widget.FrameLayout;

import com.fenrorio.cube.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The search list of CCSelectMultipleContactActivity in multi mode.
 */
@RunWith(AppTestRunner.class)
public class ContactSearchAdapterTest {

    @Test
    public void searchFiltersByNameAndKeepsTheContactsPickedBefore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactInfo asha = contact("Asha Rao", "9800000001");
        ContactInfo ravi = contact("Ravi Kumar", "9800000002");
        ContactInfo neil = contact("Neil D'Souza", "9800000003");
        ContactSearchAdapter adapter = new ContactSearchAdapter(activity,
                new ArrayList<>(Arrays.asList(asha, neil, ravi)), true, null, 0);
        FrameLayout list = new FrameLayout(activity);

        adapter.getView(0, null, list).performClick();
        search(adapter, "kum");
        assertEquals(1, adapter.getCount());
        assertEquals(ravi, adapter.getItem(0));
        adapter.getView(0, null, list).performClick();

        assertEquals(Arrays.asList(asha, ravi), adapter.getSelectedContacts());
        search(adapter, "");
        assertEquals(3, adapter.getCount());
    }

    private static ContactInfo contact(String name, String number) {
        return new ContactInfo(new SpannableString(name), number, null, false, name + number);
    }

    /**
     * The filter runs on its own thread and hands the result back on the main thread.
     */
    private static void search(ContactSearchAdapter adapter, String text) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done.countDown();
            }
        });
        for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, done.getCount());
    }
}
