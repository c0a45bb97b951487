/*
 * Exercises two contact adapters through their filters. For ContactSearchAdapter in multi-select
 * mode, it checks that a selection made before a search survives it. For AutoCompleteAdapter, it
 * checks which contacts match by name or number and how a matched row is coloured. search() starts
 * a filter and blocks through SignUp.waitFor until the listener reports completion, so every count
 * read afterwards reflects that filter.
 */
package com.fenrorio.cube.adapters;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The search list of CCSelectMultipleContactActivity in multi mode, and the auto-complete list
 * over contacts.
 */
@RunWith(AppTestRunner.class)
public class ContactSearchAdapterTest {

    @Test
    public void searchFiltersByNameAndKeepsTheContactsPickedBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactInfo asha = contact("Asha Rao", "9800000001");
        ContactInfo ravi = contact("Ravi Kumar", "9800000002");
        ContactInfo neil = contact("Neil D'Souza", "9800000003");
        ContactSearchAdapter adapter = new ContactSearchAdapter(activity,
                new ArrayList<>(Arrays.asList(asha, neil, ravi)), true, null, 0);
        FrameLayout list = new FrameLayout(activity);

        // Tapping row 0 before any search selects the first contact in the list as given.
        adapter.getView(0, null, list).performClick();
        // Of the three names, only the one built second contains "kum", so the filtered list has
        // one row.
        search(adapter, "kum");
        assertEquals(1, adapter.getCount());
        assertEquals(ravi, adapter.getItem(0));
        adapter.getView(0, null, list).performClick();

        // The contact tapped before the search is still selected, alongside the one tapped in the
        // filtered list, in the order they were tapped.
        assertEquals(Arrays.asList(asha, ravi), adapter.getSelectedContacts());
        // An empty query brings back all three rows.
        search(adapter, "");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void autoCompleteListsTheContactsWhoseNameOrNumberStartsWithTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(activity, new ArrayList<>(Arrays.asList(
                contact("Ravi Kumar", "9800000002"), contact("Neil D'Souza", "9800000003"), contact("Asha Rao", "9700000001"))));

        search(adapter, "ra");
        // Two of the three contacts match "ra". The one passed third comes back first, so results
        // do not keep the input order.
        assertEquals(2, adapter.getCount());
        TextView name = (TextView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.textView_name);
        assertEquals("Asha Rao", name.getText().toString());
        // The name in a matched row is drawn in the dark_chocolate colour.
        assertEquals(activity.getResources().getColor(R.color.dark_chocolate), name.getCurrentTextColor());
        // "97" can only match by number, because only the third contact's number begins with it.
        search(adapter, "97");
        assertEquals("Asha Rao", adapter.getItem(0).getContactName().toString());
    }

    private static ContactInfo contact(String name, String number) {
        // The last argument joins name and number, so every test contact gets a distinct value
        // there.
        return new ContactInfo(new SpannableString(name), number, null, false, name + number);
    }

    /**
     * The filter runs on its own thread and hands the result back on the main thread.
     */
    private static void search(Filterable adapter, String text) {
        // A one-element array lets the anonymous listener set a flag that the waitFor condition
        // can read.
        final boolean[] done = new boolean[1];
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        SignUp.waitFor(() -> done[0]);
    }
}
