/*
 * Shows the bill categories in a grid under a toolbar with an up arrow. Tapping a category starts
 * the add/edit reminder screen with that category's key under "extra_category" and then closes
 * this grid. The screen view is reported to analytics on each resume.
 */
package com.fenrorio.cube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.EasyBillGridAdapter;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

/**
 * "Add New Bills": the grid of bill categories. A tapped category opens the reminder form for it.
 */
public class CCEasyBillAddReminderActivity extends BaseActivity {

    private EasyBillGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_bill_add_reminder);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_add_new_bills);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in a field because the click listener reads the tapped item from it by position.
        gridAdapter = new EasyBillGridAdapter(this);
        GridView gridView = (GridView) findViewById(R.id.gridViewEasyBillCategories);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is the label that BillCategory.fromLabel turns back into the category.
                Intent intent = new Intent(activity, CCEasyBillsAddEditReminderActivity.class);
                intent.putExtra("extra_category", gridAdapter.getEasyBillItem(position).getKey());
                startActivity(intent);
                // Finishing here removes the grid from the back stack, so leaving the form returns
                // to the screen that opened this one.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen counts as another view.
        GoogleAnalyticsTracker.trackScreen(activity, "Easy Bills Add Reminder");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so it acts like the back key; the superclass result is
        // still returned unchanged.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
