/*
 * Builds a three-tab pager of spending history from the local history table, then tries to refresh
 * it from the reminder service. Every way the load can end leads to onHistoryLoaded: being
 * offline, a successful call or a failed call. onHistoryLoaded dismisses the progress dialog and
 * sets the loaded flag. It then re-reads all three lists from the table and pushes them both to
 * the adapter and to any page fragments already created. On success the server list is saved into
 * the table first, so the re-read picks it up.
 */
package com.fenrorio.cube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.HistoryPagerAdapter;
import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.fragments.HistoryPageFragment;
import com.fenrorio.cube.model.HistoryModel;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

import logging.core.AppLogger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Spending history in three pages: by month, by category and by title. The stored history shows
 * first; the server's history then replaces it and the pages are refreshed.
 */
public class CCHistoryActivity extends BaseActivity {

    private HistoryPagerAdapter pagerAdapter;
    /**
     * Starts false and is set once loading has finished; nothing here sets it back.
     */
    private boolean historyLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same localized label goes to all three queries, here and again in onHistoryLoaded.
        String paidStr = getString(R.string.history_paid_on);
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), this, HistoryTable.getMonthlyHistory(paidStr),
                HistoryTable.getCategoryHistory(paidStr), HistoryTable.getTitleHistory(paidStr));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerHistory);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabLayoutHistory)).setupWithViewPager(viewPager);

        // Runs after pagerAdapter exists, because onHistoryLoaded writes into it, and when offline
        // it does so at once.
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "History");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pages show "no history" only once this is true, after the fetch has ended either way.
     */
    public boolean isHistoryLoaded() {
        return historyLoaded;
    }

    private void loadHistory() {
        // Offline, a broadcast reports no internet and the stored history is treated as loaded,
        // with no progress dialog shown.
        if (!ConnectivityChecker.isOnline(this)) {
            sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
            onHistoryLoaded();
            return;
        }
        BaseApplication app = (BaseApplication) getApplication();
        CommonUtils.showProgressDialog(activity, getString(R.string.loading_history), false, null);
        ServiceFactory.getReminderService(this).getHistory("CUBE", getUserEmail(), AppConfig.getUserId(this),
                app.getSecretKey(), app.getAuthorizationHeader(), new Callback<ArrayList<HistoryResponseItemParser>>() {
                    @Override
                    public void success(ArrayList<HistoryResponseItemParser> history, Response response) {
                        // Saved before onHistoryLoaded re-reads the table, so the pages show the
                        // server's list.
                        HistoryTable.saveHistoryList(true, history);
                        onHistoryLoaded();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.error("History fetch failed: " + error.getMessage());
                        // A failed fetch still ends the load, so the pages fall back to whatever
                        // the table already held.
                        onHistoryLoaded();
                    }
                });
    }

    private void onHistoryLoaded() {
        CommonUtils.dismissProgressDialog();
        historyLoaded = true;
        String paidStr = getString(R.string.history_paid_on);
        // The list order matches tab indexes 0 to 2, and the loop below relies on it to pair each
        // cached fragment with its list.
        ArrayList<ArrayList<HistoryModel>> pages = new ArrayList<>();
        pages.add(HistoryTable.getMonthlyHistory(paidStr));
        pages.add(HistoryTable.getCategoryHistory(paidStr));
        pages.add(HistoryTable.getTitleHistory(paidStr));
        pagerAdapter.setFirstPageItems(pages.get(0));
        pagerAdapter.setSecondPageItems(pages.get(1));
        pagerAdapter.setThirdPageItems(pages.get(2));
        // Only fragments the adapter has cached are updated. One not created yet comes back null
        // and is skipped, while the setters above still give the adapter the new lists.
        for (int i = 0; i < pages.size(); i++) {
            HistoryPageFragment page = (HistoryPageFragment) pagerAdapter.getCachedFragment(i);
            if (page != null) {
                page.updateHistory(pages.get(i));
            }
        }
    }
}
