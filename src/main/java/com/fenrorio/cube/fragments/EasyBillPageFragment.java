/*
 * Shows bill reminders that are read from the local database in the background, after first
 * refreshing that database from a remote reminder service when the static flag
 * CCDashBoardActivity.dashboardActive is set. The service callback checks version headers, saves
 * returned accounts, reloads from the database, clears the flag and sends per-category counts to
 * analytics, or opens a blocker activity when the server's minimum version is too high. When
 * offline, on failure, or when the flag is clear, RemindersLoadTask fills the shared reminders
 * list the adapter displays. The is_from_c_menu argument picks the row layout, the empty-state
 * views and whether no-dues reminders are included.
 */
package com.fenrorio.cube.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCBlockerActivity;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.adapters.EasyBillsReminderAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.fragments.dialogFragments.MarkPaidDialogFragment;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.model.ReminderModel;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.utils.analytics.MixpanelTracker;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import logging.core.AppLogger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Passed to the adapter as its MarkPaidDialogFragment.RefreshListener, so invoking that listener
 * runs onRefresh and reloads the list.
 */
public class EasyBillPageFragment extends Fragment implements MarkPaidDialogFragment.RefreshListener {


    private View rootView;
    private EasyBillsReminderAdapter adapter;
    /**
     * The one list instance handed to the adapter; it is only cleared and refilled in place, so
     * notifyDataSetChanged always refers to the list the adapter holds.
     */
    private ArrayList<ReminderModel> reminders = new ArrayList<>();;
    /**
     * Latest database load; starting a new load cancels an unfinished one so an older result
     * cannot overwrite a newer list.
     */
    private RemindersLoadTask reminderLoadTask;
    /**
     * Assigned in onActivityCreated, which runs before onResume, so fetchReminders can rely on it
     * being set.
     */
    private ReminderServerWebServiceInterface reminderService;

    @Bind(R.id.listViewEasyBillsReminder)
    protected StickyListHeadersListView listViewEasyBillsReminder;
    @Bind(R.id.no_reminder_layout)
    protected RelativeLayout noReminderLayout;
    @Bind(R.id.c_menu_no_billers_added_state)
    protected LinearLayout noBillersLayout;
    @Bind(R.id.tvEasyBillError)
    protected CustomTextView tvEasyBillError;
    @Bind(R.id.progressBar)
    protected GoogleProgressBar progressBar;


    /**
     * Receives the min and live version values read from response headers; created in
     * onCreateView.
     */
    private SessionManager versionStore;
    /**
     * Read from the arguments in onCreate and passed to each adapter; stays 0 when there are no
     * arguments.
     */
    private int dialogStyle;

    /**
     * Puts both options into the arguments Bundle so they survive fragment re-creation; onCreate
     * and isFromCMenu read them back under the same keys.
     */
    public static EasyBillPageFragment newInstance(boolean isFromCMenu, int dialogStyle) {
        Bundle args = new Bundle();
        EasyBillPageFragment easyBillPageFragment = new EasyBillPageFragment();
        args.putBoolean("is_from_c_menu", isFromCMenu);
        args.putInt("dialog_style", dialogStyle);
        easyBillPageFragment.setArguments(args);
        return easyBillPageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_easy_bill_page, container, false);
        // Binding must come before setupListView, which uses the bound fields.
        ButterKnife.bind(this, rootView);
        versionStore = new SessionManager(getActivity());
        setupListView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dialogStyle = getArguments().getInt("dialog_style");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("EasyBillPageFragment:onResume()");

        // When the dashboard flag is set the server is asked; the success callback clears it, so
        // later resumes only reload the database.
        if (CCDashBoardActivity.dashboardActive) {
            fetchReminders();
        } else {
            // Shown before the background load; showReminders hides it for a non-empty result and
            // showEmptyState for an empty one.
            progressBar.setVisibility(View.VISIBLE);
            loadRemindersFromDb();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reminderService = ServiceFactory.getReminderService(getActivity());
    }

    /**
     * Returns false when there are no arguments or the key is absent.
     */
    private boolean isFromCMenu() {
        if (getArguments() != null)
            return getArguments().getBoolean("is_from_c_menu", false);
        return false;
    }

    private void setupListView() {
        // Headers scroll with the list instead of sticking, and rows have no divider.
        listViewEasyBillsReminder.setDrawingListUnderStickyHeader(false);
        listViewEasyBillsReminder.setAreHeadersSticky(false);
        listViewEasyBillsReminder.setDivider(null);

        // Starts with the error text hidden and the list visible; the empty-state views are set
        // later by showReminders or showEmptyState.
        tvEasyBillError.setVisibility(View.GONE);
        listViewEasyBillsReminder.setVisibility(View.VISIBLE);

        setupAdapter();
    }

    private void setupAdapter() {
        // C-menu mode uses a different row layout; both adapters share the same reminders list and
        // listener.
        if (isFromCMenu()) {
            adapter = new EasyBillsReminderAdapter(getActivity(), R.layout.layout_c_menu_reminder_row, reminders, this, dialogStyle);
        } else {
            adapter = new EasyBillsReminderAdapter(getActivity(), R.layout.layout_easy_bills_reminder_row, reminders, this, dialogStyle);
        }
        listViewEasyBillsReminder.setAdapter(adapter);
    }

    private void fetchReminders() {
        AppLogger.debug("EasyBillPageFragment:getReminders()");
        // The catch covers a detached fragment, where getActivity() can be null or getString can
        // throw IllegalStateException.
        try {
            progressBar.setVisibility(View.VISIBLE);
            if (ConnectivityChecker.isOnline(getActivity())) {
                // Asynchronous request using the user email, user ID, secret key and authorization
                // header from the hosting activity and application; the result arrives in
                // createReminderCallback.
                reminderService
                        .getReminders("CUBE", ((BaseActivity) getActivity()).getUserEmail(),
                                AppConfig.getUserId(getActivity()),
                                ((BaseApplication) getActivity().getApplication()).getSecretKey(),
                                ((BaseApplication) getActivity().getApplication()).getAuthorizationHeader(), createReminderCallback());
            } else {
                // Offline: a snackbar is shown and the last stored reminders are loaded instead.
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getString(R.string.err_msg_noNetwork), Snackbar.LENGTH_LONG).show();
                loadRemindersFromDb();
            }
        } catch (NullPointerException | IllegalStateException e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * The success path validates version headers before touching the UI; both paths end in a
     * database reload unless the blocker activity is opened.
     */
    private Callback<ArrayList<Account>> createReminderCallback() {
        return new Callback<ArrayList<Account>>() {
            @Override
            public void success(ArrayList<Account> b2Accounts, Response response) {
                AppLogger.debug("getReminder:success");
                //Handle Maintenance
                int requestValid = 1;
                List<Header> headerList = response.getHeaders();

                try {
                    // check for min version
                    for (Header header : headerList) {
                        // Per-header try, so a value that fails Long.parseLong only skips that
                        // header and the remaining headers are still read.
                        try {
                            AppLogger.verbose(header.getName() + " " + header.getValue());
                            if (header.getName().equalsIgnoreCase("X-MIN-V-DROID")) {
                                long serverMinVersion = Long.parseLong(header.getValue());
                                // Stored before the comparison, so the minimum version is saved
                                // even when it triggers the blocker.
                                versionStore.setMinVersion(serverMinVersion);
                                if (2110L < serverMinVersion) {
                                    requestValid = 0;
                                }
                            }
                            if (header.getName().equalsIgnoreCase("X-LIVE-V-DROID")) {
                                long serverLiveVersion = Long.parseLong(header.getValue());
                                versionStore.setLiveVersion(serverLiveVersion);
                            }
                        } catch (Exception ex) {
                            // ignore unreadable header
                        }
                    }
                } catch (Exception e) {
                    // Reached when the header loop itself throws, for example on a null header
                    // list; the request is then treated as valid.
                    AppLogger.debug(Log.getStackTraceString(e));
                    requestValid = 1;
                }

                try {
                    // Skips all UI work if the fragment was detached while the request was in
                    // flight.
                    if (isAdded()) {
                        if (requestValid != 0) {
                            if (b2Accounts != null && !b2Accounts.isEmpty()) {
                                // Accounts are saved first and the list is then reloaded from the
                                // database, so what is shown comes from stored data rather than
                                // straight from the response.
                                AccountTable.saveAccounts(true, b2Accounts);
                                loadRemindersFromDb();
                                // Clearing the flag makes later onResume and onRefresh calls read
                                // the database instead of the server.
                                CCDashBoardActivity.dashboardActive = false;
                                try {
                                    MixpanelTracker.setReminderCount(getActivity(), b2Accounts.size());
                                } catch (Exception e) {
                                    // ignore analytics failures
                                }
                            } else {
                                // Null or empty response: the count is set to 0, the list emptied
                                // and the no-billers view or error text shown; the flag stays set,
                                // so the next resume asks the server again.
                                MixpanelTracker.setReminderCount(getActivity(), 0);
                                AppLogger.info(getString(R.string.string_error_easy_bill_no_reminders));
                                // clean up and show error
                                clearReminders();
                                showEmptyState(false);
                            }
                        } else {
                            // server requires a newer version: show blocker page
                            Intent maintenanceIntent = new Intent(getActivity(),
                                    CCBlockerActivity.class);
                            // The new task replaces the existing one and finish() closes this
                            // activity, so the reminder screen is not left behind the blocker.
                            maintenanceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(maintenanceIntent);
                            getActivity().finish();
                        }
                        // Runs on every path that reaches here, including the blocker path,
                        // counting whatever accounts are currently stored.
                        updateReminderCounts();
                    }
                } catch (NullPointerException | IllegalStateException e) {
                    AppLogger.debug(Log.getStackTraceString(e));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request keeps the dashboard flag set, so the next resume retries the
                // server, while the last stored reminders are shown now.
                AppLogger.debug("getReminder:failure : " + error.getMessage());

                if (isAdded()) {
                    try {
                        AppLogger.info(getString(R.string.string_error_easy_bill_no_reminders));
                        loadRemindersFromDb();
                    } catch (NullPointerException | IllegalStateException e) {
                        AppLogger.debug(Log.getStackTraceString(e));
                    }
                }
            }
        };
    }

    /**
     * Empties the shared list and tells the adapter, leaving no stale rows behind the empty state.
     */
    private void clearReminders() {
        reminders.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * In C-menu mode, true (database load found nothing) shows noReminderLayout and false (server
     * returned no accounts) shows noBillersLayout; otherwise both cases show the same error text
     * and leave the list's visibility unchanged.
     */
    private void showEmptyState(boolean updateRemindersFailed) {
        progressBar.setVisibility(View.GONE);

        if (isFromCMenu()) {
            listViewEasyBillsReminder.setVisibility(View.GONE);
            if(updateRemindersFailed) {
                noReminderLayout.setVisibility(View.VISIBLE);
                noBillersLayout.setVisibility(View.GONE);
            } else {
                noReminderLayout.setVisibility(View.GONE);
                noBillersLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tvEasyBillError.setText(getString(R.string.string_error_easy_bill_no_reminders));
            tvEasyBillError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {

        AppLogger.info("EasyBillPageFragment:updatePaidReminder");

        try {
            // Same choice as onResume, skipped entirely when the fragment is not attached.
            if (isAdded()) {
                if (CCDashBoardActivity.dashboardActive) {
                    fetchReminders();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadRemindersFromDb();
                }
            }
        } catch (IllegalStateException | NullPointerException e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    public void loadRemindersFromDb() {
        AppLogger.debug("EasyBillPageFragment:getRemindersFromDB()");

        // cancel(true) stops an unfinished earlier load; a cancelled AsyncTask does not deliver
        // its result through onPostExecute, and showReminders checks isCancelled as well.
        if (reminderLoadTask != null && reminderLoadTask.getStatus() !=  AsyncTask.Status.FINISHED) {
            reminderLoadTask.cancel(true);
        }

        reminderLoadTask = new RemindersLoadTask();
        // The thread pool lets this load run alongside other AsyncTasks, such as the count task
        // started with the default serial execute().
        reminderLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class RemindersLoadTask extends AsyncTask<Void, Void, ArrayList<ReminderModel>> {

        @Override
        protected ArrayList<ReminderModel> doInBackground(Void... params) {
            ArrayList<ReminderModel> lateAndDueModels;
            try {
                AppLogger.debug("*****GetRemindersFromDbAsync:doInBackground");
                // Late and due reminders come first; outside C-menu the no-dues reminders are
                // appended after them. An exception, for example a null activity after detaching,
                // yields null, which showReminders treats as empty.
                lateAndDueModels = ReminderModel.getLateAndDueReminders(getActivity());
                if (!isFromCMenu()) {
                    lateAndDueModels.addAll(ReminderModel.getNoDuesReminders(getActivity()));
                }
            } catch (NullPointerException | IllegalStateException e) {
                AppLogger.debug(Log.getStackTraceString(e));
                lateAndDueModels = null;
            }

            return lateAndDueModels;
        }

        @Override
        protected void onPostExecute(ArrayList<ReminderModel> reminderModels) {
            showReminders(reminderModels);
        }

        /**
         * Runs on the main thread; a non-empty result replaces the list contents and hides the
         * progress bar and every error or empty-state view, while null or empty leaves the list
         * cleared and calls showEmptyState(true).
         */
        protected void showReminders(ArrayList<ReminderModel> reminderModels) {
            super.onPostExecute(reminderModels);
            AppLogger.debug("*****GetRemindersFromDbAsync:onPostExecute:"
                    + (reminderModels != null ? reminderModels.size() : 0));

            // Skips a cancelled load or a detached fragment, so stale results never touch the
            // views.
            if (!isCancelled() && isAdded()) {

                try {
                    reminders.clear();

                    if (reminderModels != null && !reminderModels.isEmpty()) {
                        reminders.addAll(reminderModels);
                        progressBar.setVisibility(View.GONE);
                        tvEasyBillError.setVisibility(View.GONE);
                        noReminderLayout.setVisibility(View.GONE);
                        noBillersLayout.setVisibility(View.GONE);
                        listViewEasyBillsReminder.setVisibility(View.VISIBLE);
                    } else {
                        showEmptyState(true);
                    }
                    // Called in both branches so the adapter sees either the refilled or the
                    // cleared list.
                    adapter.notifyDataSetChanged();

                } catch (NullPointerException | IllegalStateException e) {
                    AppLogger.debug(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Counts the stored accounts for each of 15 categories off the main thread and sends them to
     * AnalyticsTracker as one property map of strings; for example 3 phone accounts gives
     * phoneReminderCount "3".
     */
    public void updateReminderCounts() {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                try {
                    // collect reminder counts per category
                    ConcurrentHashMap<String, String> propertiesMap = new ConcurrentHashMap<String, String>();

                    final List<AccountTable> phoneMobileAccounts = AccountTable.findAccountsByCategory(BillCategory.PHONE);
                    propertiesMap.put("phoneReminderCount", String.valueOf(phoneMobileAccounts.size()));

                    final List<AccountTable> dthAccounts = AccountTable.findAccountsByCategory(BillCategory.DTH);
                    propertiesMap.put("dthReminderCount", String.valueOf(dthAccounts.size()));

                    final List<AccountTable> powerAccounts = AccountTable.findAccountsByCategory(BillCategory.POWER);
                    propertiesMap.put("powerReminderCount", String.valueOf(powerAccounts.size()));

                    final List<AccountTable> creditCardAccounts = AccountTable.findAccountsByCategory(BillCategory.CREDIT_CARD);
                    propertiesMap.put("creditCardReminderCount", String.valueOf(creditCardAccounts.size()));

                    final List<AccountTable> dataCardAccounts = AccountTable.findAccountsByCategory(BillCategory.DATA_CARD);
                    propertiesMap.put("dataCardReminderCount", String.valueOf(dataCardAccounts.size()));

                    final List<AccountTable> gasAccounts = AccountTable.findAccountsByCategory(BillCategory.GAS);
                    propertiesMap.put("gasReminderCount", String.valueOf(gasAccounts.size()));

                    final List<AccountTable> landLineAccounts = AccountTable.findAccountsByCategory(BillCategory.LAND_LINE);
                    propertiesMap.put("landLineReminderCount", String.valueOf(landLineAccounts.size()));

                    final List<AccountTable> metroAccounts = AccountTable.findAccountsByCategory(BillCategory.MUMBAI_METRO);
                    propertiesMap.put("metroReminderCount", String.valueOf(metroAccounts.size()));

                    final List<AccountTable> gymAccounts = AccountTable.findAccountsByCategory(BillCategory.GYM);
                    propertiesMap.put("gymReminderCount", String.valueOf(gymAccounts.size()));

                    final List<AccountTable> clubAccounts = AccountTable.findAccountsByCategory(BillCategory.CLUB);
                    propertiesMap.put("clubReminderCount", String.valueOf(clubAccounts.size()));

                    final List<AccountTable> rentAccounts = AccountTable.findAccountsByCategory(BillCategory.RENT);
                    propertiesMap.put("rentReminderCount", String.valueOf(rentAccounts.size()));

                    final List<AccountTable> educationAccounts = AccountTable.findAccountsByCategory(BillCategory.EDUCATION);
                    propertiesMap.put("educationReminderCount", String.valueOf(educationAccounts.size()));

                    final List<AccountTable> societyAccounts = AccountTable.findAccountsByCategory(BillCategory.SOCIETY_FEES);
                    propertiesMap.put("societyReminderCount", String.valueOf(societyAccounts.size()));

                    final List<AccountTable> staffAccounts = AccountTable.findAccountsByCategory(BillCategory.STAFF);
                    propertiesMap.put("staffReminderCount", String.valueOf(staffAccounts.size()));

                    final List<AccountTable> miscAccounts = AccountTable.findAccountsByCategory(BillCategory.MISC);
                    propertiesMap.put("miscReminderCount", String.valueOf(miscAccounts.size()));

                    AnalyticsTracker.getInstance().setPeopleProperties(propertiesMap);

                } catch (Exception e) {
                    // Any failure, including in a single category query, means the whole map is
                    // never sent.
                    AppLogger.debug(Log.getStackTraceString(e));
                }
                return null;
            }
        }.execute(new Void[] {});
    }
}
