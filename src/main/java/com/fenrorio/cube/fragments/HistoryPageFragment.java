/*
 * Shows one page of payment history as an expandable list and opens a detail dialog when an entry
 * is tapped. newInstance stores the page position and history data in the fragment arguments.
 * onCreateView binds the views, then setupList copies that data into historyList and picks the
 * adapter and click listener by page position. It shows the no-history error if the host reports
 * history loaded and the list is empty. updateHistory later refills the same list in place and
 * notifies the adapter; a tap builds an HTML message from the entry's HistoryTable and can open
 * the reminder editor.
 */
package com.fenrorio.cube.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.activities.CCHistoryActivity;
import com.fenrorio.cube.adapters.HistoryExpandableListBaseAdapter;
import com.fenrorio.cube.adapters.HistoryExpandableListCategoryAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.model.HistoryModel;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.MiscUtils;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

import java.util.ArrayList;
import java.util.List;

public class HistoryPageFragment extends Fragment {
    @Bind(R.id.expandableListViewHistory)
    protected ExpandableListView expandableListViewHistory;

    @Bind(R.id.tvHistoryError)
    protected CustomTextView tvHistoryError;

    /**
     * Shared by reference with historyAdapter, so refilling it in place is what the adapter shows.
     * It is kept across view recreation, which is why setupList copies arguments into it only
     * while it is empty.
     */
    private ArrayList<HistoryModel> historyList = new ArrayList<>();
    /**
     * Either the base adapter or its category subclass, chosen in setupList by page position.
     */
    private HistoryExpandableListBaseAdapter historyAdapter;
    private ExpandableListView.OnChildClickListener childClickListener;

    //Boolean to toggle single expand groups
    public static final Boolean SINGLE_EXPAND_GROUPS = false;

    public HistoryPageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param pagePosition Parameter 1.
     * @return A new instance of fragment HistoryPageFragment.
     */
    public static HistoryPageFragment newInstance(int pagePosition, String pageHeading, ArrayList<HistoryModel> historyData) {
        // Page position and data go into the arguments, which the framework keeps when it
        // re-creates the fragment. historyData is stored as a parcelable list under history_data.
        HistoryPageFragment fragment = new HistoryPageFragment();
        Bundle args = new Bundle();
        args.putInt("history_page_position", pagePosition);
        args.putString("history_page_type", pageHeading);
        args.putParcelableArrayList("history_data", historyData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_history_page, container, false);
        ButterKnife.bind(this, rootView);

        setupList();

        return rootView;

    }

    private int getPagePosition() {
        // Returns -1 without arguments, which setupList treats like page 0.
        return getArguments() != null ? getArguments().getInt("history_page_position") : -1;
    }


    private ArrayList<HistoryModel> getHistoryData() {
        // Returns null without arguments. Passing null to addAll in setupList throws
        // NullPointerException.
        return getArguments() != null ? getArguments().getParcelableArrayList("history_data") : null;
    }

    private void setupList() {

        if (SINGLE_EXPAND_GROUPS) {
            //Toggle Group Expand
            expandableListViewHistory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Reads the historyAdapter field, which setupList assigns before the list can
                    // be expanded.
                    int groupCount = historyAdapter.getGroupCount();
                    //Collapse all groups except current
                    for (int i = 0; i < groupCount; i++) {
                        if (i != groupPosition) {
                            expandableListViewHistory.collapseGroup(i);
                        }
                    }
                }
            });
            // End of Toggle group expand

        }

        // Arguments are copied only into an empty list. After view recreation, data pushed by
        // updateHistory is kept instead of reverting to the original arguments.
        if (historyList.isEmpty()) {
            historyList.addAll(getHistoryData());
        }
        // Positions 1 and 2 use the category adapter and the category listener. Position 0, -1 and
        // any other value get the base adapter with the detail listener.
        switch (getPagePosition()) {
            case 1:
            case 2: //Category-wise list in second and third pages
                historyAdapter = new HistoryExpandableListCategoryAdapter(getActivity(), getPagePosition(), historyList);
                childClickListener = categoryClickListener;
                break;
            case 0:
            default:
                historyAdapter = new HistoryExpandableListBaseAdapter(getActivity(), getPagePosition(), historyList);
                childClickListener = detailClickListener;
                break;

        }

        expandableListViewHistory.setAdapter(historyAdapter);
        expandableListViewHistory.setOnChildClickListener(childClickListener);
        // The message appears only when the host activity reports loading finished. An empty list
        // during loading therefore shows nothing, and updateHistory decides later.
        if(getActivity() instanceof CCHistoryActivity){
            if(((CCHistoryActivity) getActivity()).isHistoryLoaded() && (historyList == null || historyList.isEmpty())){
                //no entries for history
                showError(true, getString(R.string.string_error_no_history_data));
            }
        }

    }

    /**
     * Replaces the contents only when the new list is non-empty. A null or empty argument keeps
     * the old rows but still notifies the adapter and updates the error. Example: with three rows
     * shown, updateHistory(empty list) keeps the three rows and hides the error. An adapter not
     * yet created, or a detached fragment in getString, throws; the exception is logged and
     * swallowed.
     */
    public void updateHistory(ArrayList<HistoryModel> historyList) {
        try {

            if (this.historyList == null) {
                this.historyList = new ArrayList<>();
            }
            if (historyList != null && !historyList.isEmpty()) {
                this.historyList.clear();
                this.historyList.addAll(historyList);
            }

            historyAdapter.notifyDataSetChanged();

            if(this.historyList.isEmpty()){
                showError(true, getString(R.string.string_error_no_history_data));
            }else{
                showError(false, null);
            }

        } catch (NullPointerException | IllegalStateException e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the given message, or hides the error text when show is false; in that case
     * errorMessage is ignored.
     */
    private void showError(boolean show, String errorMessage) {

        try {
            if (show) {
                AppLogger.info("showError : true");
                tvHistoryError.setText(errorMessage);
                tvHistoryError.setVisibility(View.VISIBLE);
            } else {
                tvHistoryError.setVisibility(View.GONE);
            }
        } catch (NullPointerException | IllegalStateException e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Used with the base adapter, where every child row is a history entry. The click is always
     * reported as handled, even when the lookup fails.
     */
    private ExpandableListView.OnChildClickListener detailClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            AppLogger.info("group: " + groupPosition + ", child:" + childPosition);

            try{
                HistoryModel model = historyList.get(groupPosition);
                HistoryDetailModel detailModel = model.getHistoryDetailModels().get(childPosition);

                // MILAAP entries never get the account button. Other entries get it only if
                // showDetailsDialog finds a matching account.
                if(detailModel.getHistoryTable().getCategoryTypeId() == BillCategory.MILAAP.ordinal()){
                    showDetailsDialog(getString(R.string.string_history_detail_alert_title), buildDetailMessage(detailModel.getHistoryTable()), detailModel.getHistoryTable(), false);
                }
                else{
                    showDetailsDialog(getString(R.string.string_history_detail_alert_title), buildDetailMessage(detailModel.getHistoryTable()), detailModel.getHistoryTable(), true);
                }
            }catch (NullPointerException | IllegalStateException e){
                AppLogger.debug(Log.getStackTraceString(e));
            }

            return true;
        }
    };

    /**
     * Used on the category pages, where a child whose detail type is 0 is a category header.
     * Returning false for it lets the list handle that click itself. Entry rows and failed lookups
     * return true.
     */
    private ExpandableListView.OnChildClickListener categoryClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            AppLogger.info("group: " + groupPosition + ", child:" + childPosition);

            boolean consumed = false;

            try{
                HistoryModel model = historyList.get(groupPosition);
                HistoryDetailModel detailModel = model.getHistoryDetailModels().get(childPosition);

                if(detailModel.getDetailType() == 0){
                    //category header row
                    consumed = false;
                }else {
                    consumed = true;

                    if(detailModel.getHistoryTable().getCategoryTypeId() == BillCategory.MILAAP.ordinal()){
                        showDetailsDialog(getString(R.string.string_history_detail_alert_title), buildDetailMessage(detailModel.getHistoryTable()), detailModel.getHistoryTable(), false);
                    }
                    else{
                        showDetailsDialog(getString(R.string.string_history_detail_alert_title), buildDetailMessage(detailModel.getHistoryTable()), detailModel.getHistoryTable(), true);

                    }
                }
            }catch (NullPointerException | IllegalStateException e){
                AppLogger.debug(Log.getStackTraceString(e));
                consumed = true;
            }

            return consumed;
        }
    };

    /**
     * Builds the dialog body, which showDetailsDialog renders with Html.fromHtml. Transaction and
     * order id lines appear only when non-empty. Then come the amount with a Rs. prefix, the paid
     * date, an optional paid-via line and a status line. Separators come from the string_new_line
     * resource. A null table gives an empty string, and an exception returns whatever was built so
     * far.
     */
    private String buildDetailMessage(HistoryTable historyTable){
        String message = "";
        try{
            if(historyTable != null) {
                if(!TextUtils.isEmpty(historyTable.getTransactionId())){
                    message += getString(R.string.string_history_alert_message_transaction_id) + historyTable.getTransactionId() + getString(R.string.string_new_line);
                }
                if(!TextUtils.isEmpty(historyTable.getOrderId())){
                    message += getString(R.string.string_history_alert_message_order_id) + historyTable.getOrderId() + getString(R.string.string_new_line);
                }

                message += getString(R.string.string_history_alert_message_amount) + "Rs. " + CommonUtils.formatAmount(historyTable.getAmount()) + getString(R.string.string_new_line)
                        + getString(R.string.string_history_alert_message_paid_date) + HistoryTable.formatDate(historyTable.getPaidDate());
                    if(MiscUtils.isNotEmpty(historyTable.getPaidVia()))
                        message += getString(R.string.string_new_line) + getString(R.string.string_history_alert_message_paid_via) + historyTable.getPaidVia();
                        // The status resource is formatted with two arguments: the colour from
                        // MiscUtils.getStatusColor, then the status text.
                        String status = String.format(getString(R.string.string_history_alert_message_status), MiscUtils.getStatusColor(getActivity(), historyTable.getStatus()), historyTable.getStatus());
                message += getString(R.string.string_new_line) + status;
            }
        }catch (NullPointerException | IllegalStateException e){
            AppLogger.debug(Log.getStackTraceString(e));
        }
        return message;
    }
    /**
     * fromChild arrives as permission to offer the account link. It stays true only when
     * AccountTable finds at least one account for the entry's category and reminder id. Then the
     * dialog shows View Account, which opens the editor, plus Cancel; otherwise it shows a single
     * OK. The dialog is not cancelable, so one of these buttons must close it.
     */
    private void showDetailsDialog(String title, String message, final HistoryTable table, boolean fromChild) {

        try {
            // A null activity after detaching throws NullPointerException here, which the catch
            // logs.
            if (!getActivity().isFinishing()) {
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Track Spendings").setClickedView("Details Dialog").markViewed());

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle_Default)
                        .setTitle(title)
                        .setMessage(Html.fromHtml(message))
                        .setCancelable(false);
                if (fromChild) {
                    List<AccountTable> accountTableList = AccountTable.findAccounts(table.getCategory(), table.getReminderId(), "");
                    fromChild = accountTableList != null && accountTableList.size() > 0;
                }

                if (fromChild) {
                    builder.setPositiveButton(getString(R.string.string_history_detail_alert_view_account), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Track Spendings").setClickedView("View Accounts").addDefaults());
                            openEditReminder(table);

                        }
                    })
                            .setNegativeButton(getString(R.string.string_history_detail_alert_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                } else {
                    builder.setPositiveButton(getString(R.string.string_history_detail_alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                }

                // The dialog is built but not shown if the fragment has been detached, even though
                // the activity is not finishing.
                if (isAdded()) {
                    builder.show();

                }

            }
        }catch (NullPointerException | IllegalStateException e){
            AppLogger.debug(Log.getStackTraceString(e));
        }


    }

    /**
     * Passes the same category and reminder id that showDetailsDialog used to find the account,
     * with an empty local account id. "History" is written to the static
     * AppConfig.editorOpenedFrom before the activity starts.
     */
    private void openEditReminder(HistoryTable table){
        Intent addEditReminderIntent = new Intent(getActivity(), CCEasyBillsAddEditReminderActivity.class);
        addEditReminderIntent.putExtra("extra_category", table.getCategory());
        addEditReminderIntent.putExtra("extra_account_id", table.getReminderId());
        addEditReminderIntent.putExtra("extra_local_account_id", "");

        AppConfig.editorOpenedFrom = "History";

        startActivity(addEditReminderIntent);
    }

}
