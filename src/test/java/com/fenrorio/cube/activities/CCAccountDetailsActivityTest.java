/*
 * Checks that the account details screen lists a stored power account's fields, provider and type,
 * and shows its not-found message for a local id no account has. The test signs up, stores a bill
 * through addPowerBill, and opens the screen twice with extras built by extras.
 */
package com.fenrorio.cube.activities;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.SignUp;

import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.addPowerBill;
import static com.fenrorio.cube.fragments.AddEditBillsFragmentTest.shows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorio.cube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of a stored bill account, opened with the edit screen's extras.
 */
@RunWith(AppTestRunner.class)
public class CCAccountDetailsActivityTest {

    @Test
    public void storedAccountShowsItsFieldsProviderAndTypeAndAMissingOneShowsTheError() {
        SignUp.asUser("9810010061");
        // The returned local id is what the details screen is given to find the stored account.
        String localId = addPowerBill("Flat power", 3);

        CCAccountDetailsActivity details = Robolectric.buildActivity(CCAccountDetailsActivity.class, extras(localId)).setup().get();
        LinearLayout fields = (LinearLayout) details.findViewById(R.id.layout_fieldsList);
        // The rows are added after the screen loads, so the test waits until the list has any
        // child before reading it.
        SignUp.waitFor(() -> fields.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            shown.add(((TextView) fields.getChildAt(i)).getText().toString());
        }
        // Four rows are expected: a field's label and value, then the provider and the type, the
        // type shown with a space on each side.
        assertEquals(List.of("CA Number", "123456789", "BSES Rajdhani", " Postpaid "), shown);
        assertEquals("Flat power", ((TextView) details.findViewById(R.id.toolBarTitle)).getText().toString());

        // An id no stored account has ends in the not-found message and an empty field list.
        CCAccountDetailsActivity missing = Robolectric.buildActivity(CCAccountDetailsActivity.class, extras("no-such-id")).setup().get();
        SignUp.waitFor(() -> shows(missing, missing.getString(R.string.error_account_details_not_found)));
        assertEquals(0, ((LinearLayout) missing.findViewById(R.id.layout_fieldsList)).getChildCount());
    }

    /**
     * The server account id is passed empty, and the local id alone decides which stored account
     * is looked up, as the missing-id case shows.
     */
    private static Intent extras(String localId) {
        return new Intent(RuntimeEnvironment.getApplication(), CCAccountDetailsActivity.class)
                .putExtra("extra_category", "power")
                .putExtra("extra_account_id", "")
                .putExtra("extra_local_account_id", localId);
    }
}
