/*
 * Receives contact-picking options from the intent, exposes them through public getters, and hands
 * the chosen contacts back to the caller. onCreate reads a previous-selection flag, a maximum
 * selection count and a parcelable list of previously chosen contacts before setting the layout.
 * returnSelection puts the chosen list in the result intent, sets an OK result and finishes.
 */
package com.fenrorio.cube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.fenrorio.cube.R;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

public class CCContactPickerActivity extends AppCompatActivity {

    private boolean previousSelectionFlag;
    private ArrayList<ContactInfo> previousSelection;
    private int maxSelection;

    /**
     * The empty list is replaced in onCreate; when the intent lacks the previous-selection extra
     * that lookup returns null, so getPreviousSelection can return null.
     */
    public CCContactPickerActivity() {
        previousSelection = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previousSelectionFlag = getIntent().getBooleanExtra("extra_has_previous_selection", false);
        // Defaults to one contact when the caller sends no limit.
        maxSelection = getIntent().getIntExtra("extra_max_selection", 1);
        previousSelection = getIntent().getParcelableArrayListExtra("extra_prev_selection");
        setContentView(R.layout.activity_contact_picker);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(this, "Contact Picker");
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean hasPreviousSelection() {
        return previousSelectionFlag;
    }

    public ArrayList<ContactInfo> getPreviousSelection() {
        return previousSelection;
    }

    public void returnSelection(ArrayList<ContactInfo> selection) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_selected", selection);
        setResult(RESULT_OK, data);
        finish();
    }
}
