/*
 * Tests choosing contacts from a fake address book that PhoneContacts.are installs: the picker
 * activity, with a selection limit and a search box, and the dialog fragment that hands a tapped
 * contact to a listener. Both wait for the list's adapter before clicking rows. Rows are clicked
 * by position in the list as currently filtered, so positions change with the search text. search
 * types into the search box and waits until the list shows the expected number of rows.
 */
package com.fenrorio.cube.activities;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorio.cube.PhoneContacts;
import com.fenrorio.cube.R;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.fragments.dialogFragments.ContactsDialogFragment;
import com.fenrorio.cube.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking contacts from the phone's address book: the picker screen and the picker dialog.
 */
@RunWith(AppTestRunner.class)
public class CCContactPickerActivityTest {

    @Test
    public void severalContactsFoundBySearchAreTaggedAndReturned() {
        PhoneContacts.are("Asha Rao", "9800000001", "Ravi Kumar", "9800000002", "Neil Das", "9800000003");
        // No earlier selection and a limit of two, so the third tap below goes over the limit.
        Intent intent = new Intent().putExtra("extra_has_previous_selection", false)
                .putParcelableArrayListExtra("extra_prev_selection", new ArrayList<ContactInfo>())
                .putExtra("extra_max_selection", 2);
        Activity picker = Robolectric.buildActivity(CCContactPickerActivity.class, intent).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.listView);
        SignUp.waitFor(() -> list.getAdapter() != null);
        TextView tags = (TextView) picker.findViewById(R.id.tags_view);
        assertEquals("Select Contacts", tags.getText().toString());

        // Filtering by "kum" leaves a single row, so position 0 is the matched contact.
        search(picker, "kum", 1);
        list.performItemClick(null, 0, 0);
        // An empty search shows all three contacts again, and the positions after it refer to that
        // full list.
        search(picker, "", 3);
        list.performItemClick(null, 0, 0);   // Asha Rao
        list.performItemClick(null, 1, 0);   // Neil Das: over the limit of two
        // The tags view lists the chosen names in tap order, separated by a space, and the contact
        // refused by the limit is absent.
        assertEquals("Ravi Kumar Asha Rao", tags.getText().toString());

        picker.findViewById(R.id.submit_button).performClick();
        // Idling lets the submit click's finish and result be processed before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        // The result keeps tap order: the contact found by search comes first, the one tapped
        // after clearing it second.
        List<ContactInfo> selected = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("extra_selected");
        assertEquals(2, selected.size());
        assertEquals("9800000002", selected.get(0).getContactNumber());
        assertEquals("Asha Rao", selected.get(1).getContactName().toString());
    }

    @Test
    public void dialogReturnsTheOneContactTapped() {
        PhoneContacts.are("Asha Rao", "9800000001", "Ravi Kumar", "9800000002");
        // A bare FragmentActivity hosts the dialog, so no app screen is involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<ContactInfo> chosen = new ArrayList<>();
        // A limit of one; the listener only collects what the dialog reports.
        ContactsDialogFragment dialog = ContactsDialogFragment.newInstance(1, new ContactsDialogFragment.ContactSelectionListener() {
            @Override
            public void onContactsSelected(List<ContactInfo> selectedContacts) {
                chosen.addAll(selectedContacts);
            }
        });
        dialog.show(host.getSupportFragmentManager(), "contacts");
        // Idling lets the fragment transaction run so the dialog has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) dialog.getView().findViewById(R.id.listView);
        SignUp.waitFor(() -> list.getAdapter() != null);

        // With a limit of one, this single tap is reported to the listener and closes the dialog,
        // which is why it is no longer added.
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.size());
        assertEquals("9800000002", chosen.get(0).getContactNumber());
        assertFalse(dialog.isAdded());
    }

    /**
     * Setting the text starts the filtering; the wait ends only when exactly found rows are shown,
     * and otherwise fails after SignUp.waitFor's timeout.
     */
    private static void search(Activity picker, String text, final int found) {
        ((EditText) picker.findViewById(R.id.editText_search)).setText(text);
        final ListView list = (ListView) picker.findViewById(R.id.listView);
        SignUp.waitFor(() -> list.getAdapter().getCount() == found);
    }
}
