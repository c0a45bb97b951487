/*
 * Shows bill reminders drawn from stored SMS data, or an error text when there are none. Each
 * onResume reloads the stored models and drops those already set as reminders. buildReminders
 * labels and types the rest, they are sorted by type, and they go into one adapter that is created
 * on first use and only notified after that. The reminders list is shared with that adapter, so it
 * is cleared and refilled in place. onPause writes the list back to preferences once the first SMS
 * read has finished.
 */
package com.fenrorio.cube.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.SmsReminderAdapter;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;
import com.fenrorio.cube.utils.DateFormatter;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EasyBillsSmsFoundFragment extends Fragment {
    @Bind(R.id.listViewEasyBillsSmsReminders)
    protected StickyListHeadersListView listViewEasyBillsSmsReminders;

    @Bind(R.id.tvEasyBillError)
    protected CustomTextView tvEasyBillError;

    @Bind(R.id.progressBar)
    protected GoogleProgressBar progressBar;

    /**
     * This is the same list instance the adapter holds. Refreshing clears and refills it, then
     * calls notifyDataSetChanged, so assigning a new list here would detach the adapter from the
     * data.
     */
    private ArrayList<SmsDataModel> reminders = new ArrayList<>();

    /**
     * Created lazily by refreshReminderList and kept as a field, so it outlives onDestroyView.
     * onCreateView reattaches it to the newly inflated list view.
     */
    private SmsReminderAdapter reminderAdapter;

    /**
     * Handed to the adapter only when the adapter is constructed. Setting it after the first
     * successful refresh does not reach the existing adapter.
     */
    private SmsReminderAdapter.ReminderChangeListener reminderListener;


    public EasyBillsSmsFoundFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EasyBillsSmsFoundFragment.
     */
    public static EasyBillsSmsFoundFragment newInstance() {
        EasyBillsSmsFoundFragment fragment = new EasyBillsSmsFoundFragment();
        return fragment;
    }

    public void setReminderListener(SmsReminderAdapter.ReminderChangeListener listener){
        this.reminderListener = listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_easy_bills_sms_found, container, false);
        // Must run before setupListView, which dereferences the bound views.
        ButterKnife.bind(this, rootView);
        setupListView();
        // Null on the first creation, when onResume creates the adapter instead. It is non-null
        // when the view is recreated and the fragment instance is kept.
        if (reminderAdapter != null) {
            listViewEasyBillsSmsReminders.setAdapter(reminderAdapter);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. A later refresh or showError would then throw
        // NullPointerException, which refreshReminderList catches.
        ButterKnife.unbind(this);
    }

    /**
     * Undoes showError by hiding the error text and showing the list again. It also draws headers
     * as non-sticky, without dividers, and keeps the list from drawing under the header.
     */
    private void setupListView() {

        listViewEasyBillsSmsReminders.setDrawingListUnderStickyHeader(false);
        listViewEasyBillsSmsReminders.setAreHeadersSticky(false);
        listViewEasyBillsSmsReminders.setDivider(null);
        tvEasyBillError.setVisibility(View.GONE);
        listViewEasyBillsSmsReminders.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info("onResume");
        // Reloading on every resume means reminders set on another screen drop out of this list
        // when the user returns.
        refreshReminderList();

    }

        @Override
        public void onPause() {
            super.onPause();
            // Saves only after the first-time read has completed. The stored list is cleared and
            // then replaced with the in-memory reminders, so it matches what this screen last
            // built.
            if (!SmsReaderPreferences.isFirstTimeReadingSms(getActivity())) {
                AppLogger.info("***** firstTimeReadCompleted");
                SmsReaderPreferences.clearUsefulModelList(getActivity());
                SmsReaderPreferences.saveUsefulModelList(reminders, getActivity());

            }
        }

    /**
     * Does nothing unless the fragment is added, because getActivity and getString need a host.
     * Two empty cases end the same way: no stored data at all, or every stored model already set
     * as a reminder. Both broadcast hide_notification_icon and show the no-reminders error.
     * NullPointerException and IllegalStateException, for instance from views nulled by
     * onDestroyView, are logged and swallowed.
     */
    public void refreshReminderList() {
        AppLogger.info("updateSmsReminderList()");
        try {
                if (isAdded()) {
                    progressBar.setVisibility(View.VISIBLE);
                    List<SmsDataModel> usefulModelList = SmsReaderPreferences.getUsefulData(getActivity());
                    if (usefulModelList != null && !usefulModelList.isEmpty()) {
                    //reminders the user has already set are not listed
                        reminders.clear();
                        // Edits the list returned by getUsefulData in place and returns that same
                        // list.
                        usefulModelList = removeSetReminders(usefulModelList);
                    if (usefulModelList != null && !usefulModelList.isEmpty()) {
                        // an earlier showError hid the list; show it again
                        setupListView();
                        // Each model gets its type, status and texts from buildReminders before it
                        // is added.
                        reminders.addAll(new ArrayList<>(buildReminders(usefulModelList)));

                        // Sorting happens after adding, so the adapter sees dated reminders first
                        // on its next draw.
                        sortReminders();
                        AppLogger.debug("Usefulsmsfound:" + reminders.size());
                        // The first non-empty refresh creates the adapter over the shared list.
                        // Later refreshes mutate that same list and only notify.
                        if (reminderAdapter == null) {
                            reminderAdapter = new SmsReminderAdapter(getActivity(), reminders, reminderListener);
                            listViewEasyBillsSmsReminders.setAdapter(reminderAdapter);
                        } else {
                            reminderAdapter.notifyDataSetChanged();
                        }

                        progressBar.setVisibility(View.GONE);
                    }else {
                        // No reminders remain to show, so a broadcast with action
                        // hide_notification_icon is sent before showing the error.
                        Intent intent = new Intent("hide_notification_icon");
                        getActivity().sendBroadcast(intent);

                        showError(getString(R.string.string_error_easy_bill_no_reminders));
                    }
                    }else {
                        AppLogger.info("useful model not found");
                        Intent intent = new Intent("hide_notification_icon");
                        getActivity().sendBroadcast(intent);

                        showError(getString(R.string.string_error_easy_bill_no_reminders));
                    }

                }
            } catch (NullPointerException | IllegalStateException e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }

    }

    /**
     * Walks backwards so removing index i does not shift the indices still to be visited. Example:
     * [set, set, unset] loses index 1, then index 0, leaving [unset]. A forward loop would skip
     * the second set model. The argument list is mutated and returned.
     */
    private List<SmsDataModel> removeSetReminders(List<SmsDataModel> usefulModelList) {
            for(int i = usefulModelList.size()-1; i>=0; i--){
                SmsDataModel model = usefulModelList.get(i);
                if(model.isSetReminder()){
                    usefulModelList.remove(i);
                }
            }
            return usefulModelList;
    }

    private void sortReminders() {
        // Collections.sort is stable, so models of equal type keep their earlier relative order.
        if (reminders != null && !reminders.isEmpty()) {
            Collections.sort(reminders, new Comparator<SmsDataModel>() {
                @Override
                public int compare(SmsDataModel dataModel, SmsDataModel dataModel2) {
                    return compareReminderType(dataModel, dataModel2);
                }

                public int compareReminderType(SmsDataModel dataModel, SmsDataModel dataModel2) {
                    // Reminder types here are only 0, 1 or 2, so the subtraction cannot overflow.
                    // Ascending order puts dated reminders (0) before ignored (1) and deleted (2).
                    return dataModel.getReminderType() - dataModel2.getReminderType();
                }
            });
        }
    }

    /**
     * Dated models with a parseable date get type 0, "Due" or "Late" and a formatted date; all
     * others get "Ignore" and type 1, or 2 when deleted. Every model gets title and detail text, ignored ones
     * included.
     */
    private List<SmsDataModel> buildReminders(List<SmsDataModel> list) {
        // Today at 00:00:00 in the default time zone. This is the cutoff between Due and Late.
        Calendar cal = Calendar.getInstance();
        //reset time
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        long todayTime = cal.getTimeInMillis();
        long dueDateEpoch;
        // calTemp is reused for every model. Only day, month and year are overwritten, so the
        // zeroed time of day carries over to each one.
        Calendar calTemp = Calendar.getInstance();

        //reset time
        calTemp.set(Calendar.HOUR_OF_DAY, 0);
        calTemp.set(Calendar.MINUTE, 0);
        calTemp.set(Calendar.SECOND, 0);

        for (SmsDataModel model : list) {
            // Ignored and permanently ignored models skip date parsing and go to the else branch.
            if (!(model.isPermanentlyIgnored() || model.isIgnored())) {
                if (model.isFoundDate()) {
                    try {
                            // Months in the model are 1-based and Calendar months are 0-based,
                            // hence the minus one. The default Calendar is lenient, so day 31 with
                            // month 2 rolls into March instead of failing. Only non-numeric text
                            // throws here.
                            calTemp.set(Calendar.DAY_OF_MONTH, Integer.parseInt(model.getDay()));
                            calTemp.set(Calendar.MONTH, Integer.parseInt(model.getMonth()) - 1);
                            calTemp.set(Calendar.YEAR, Integer.parseInt(model.getYear()));
                            dueDateEpoch = calTemp.getTimeInMillis();

                            model.setReminderType(0);
                            // A due date of today or later is Due, and an earlier date is Late.
                            // For example, a date one day before today gives an epoch below
                            // todayTime and becomes Late.
                            if (dueDateEpoch >= todayTime) {
                                model.setReminderStatus("Due");
                            } else { //due date has been crossed compared to today's date
                                model.setReminderStatus("Late");
                            }
                            String ts = DateFormatter.formatMonthDay(dueDateEpoch);
                            model.setFormattedReminderDate(ts);
                    } catch (NumberFormatException e) {
                        // An unparseable day, month or year demotes the model to Ignore with type
                        // 1. This is the same result as a model with no date found.
                        AppLogger.debug(Log.getStackTraceString(e));
                        model.setReminderStatus("Ignore");
                        model.setReminderType(1);
                    }
                } else {
                    model.setReminderStatus("Ignore");
                    model.setReminderType(1);
                }
            }
            else {
                model.setReminderStatus("Ignore");
                // a deleted row stays in the "Deleted" group (type 2) the adapter put it in
                model.setReminderType(model.isPermanentlyIgnored() ? 2 : 1);
            }
            model.setReminderTitleText(SmsDataModel.getFormattedTitleTextForSmsReminders(getActivity(), model));
            model.setReminderDetailText(getString(R.string.string_easy_bill_sms_new_reminder));
        }
        // Returns the same list instance it was given, with its models changed in place.
        return list;
    }


    /**
     * Hides both the spinner and the list, then shows the message. setupListView reverses this on
     * the next non-empty refresh.
     */
    private void showError(String errorText) {
        progressBar.setVisibility(View.GONE);
        listViewEasyBillsSmsReminders.setVisibility(View.GONE);
        tvEasyBillError.setText(errorText);
        tvEasyBillError.setVisibility(View.VISIBLE);
    }
}
