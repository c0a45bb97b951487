/*
 * Feeds reminder rows into a sticky-header list and wires each row's actions. getView fills a
 * recycled row holder from the ReminderModel at that position and attaches three click handlers:
 * the whole row opens the add/edit reminder activity, the paid label opens a mark-paid dialog, and
 * the pay label opens a pay-now dialog when the device is online. getHeaderId groups items by
 * reminder type, and getHeaderView labels each group. The row layout id given to the constructor
 * also tells home-screen rows apart from Easy Bills rows, which changes the header text, the
 * analytics module names and the editor-origin setting.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.fragments.dialogFragments.MarkPaidDialogFragment;
import com.fenrorio.cube.fragments.dialogFragments.PayNowDialogFragment;
import com.fenrorio.cube.model.ReminderModel;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EasyBillsReminderAdapter extends ArrayAdapter<ReminderModel> implements StickyListHeadersAdapter{
    // Declare Variables
    private Context context;
    /**
     * Row layout to inflate; it is also compared against the home menu row layout to decide which
     * screen the adapter serves.
     */
    private int layoutId;
    /**
     * Passed through unchanged to the mark-paid and pay-now dialogs.
     */
    private int category;
    /**
     * The same list handed to the ArrayAdapter base, which serves getItem.
     */
    private ArrayList<ReminderModel> reminders;
    /**
     * Set as the refresh listener on each mark-paid dialog created by bindMarkPaidClick.
     */
    private MarkPaidDialogFragment.RefreshListener markPaidListener;

    public EasyBillsReminderAdapter(Context context, int resourceId,
                                    ArrayList<ReminderModel> reminders,
                                    MarkPaidDialogFragment.RefreshListener markPaidListener,
                                    int category) {
        super(context, resourceId, reminders);
        this.context = context;
        this.layoutId = resourceId;
        this.category = category;
        this.reminders = reminders;
        this.markPaidListener = markPaidListener;
    }

    // Holder class
    static class ReminderViewHolder {
        @Bind(R.id.textViewReminderTitle)
        CustomTextView textViewReminderTitle;
        @Bind(R.id.textViewReminderDetail)
        CustomTextView textViewReminderDetail;
        @Bind(R.id.textViewPaid)
        CustomTextView textViewPaid;
        @Bind(R.id.textViewPay)
        CustomTextView textViewPay;

        /**
         * Binding once per inflated row lets recycled rows skip the id lookups.
         */
        public ReminderViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the header label and the gap view that getHeaderView shows or hides per group.
     */
    static class ReminderHeaderViewHolder {
        @Bind(R.id.textViewRemidersHeader)
        TextView textViewRemidersHeader;
        @Bind(R.id.viewTopGap)
        View topGapView;

        public ReminderHeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReminderViewHolder holder;
        // A null convertView means no recycled row exists, so one is inflated and its holder is
        // stored as the tag. Otherwise the tag set here earlier is reused, which assumes every
        // recycled view came from this method.
        if (convertView == null) {
            // Inflate the view if it is null
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ReminderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReminderViewHolder) convertView.getTag();

        }

        // Get current position object from list
        final ReminderModel reminderModel = getItem(position);

        // Set reminder row data
        if ((reminderModel.isPayable()) && (!reminderModel.getAccountTable().getPaymentMode().equals("NONE"))){
            // Pay is shown only for payable reminders whose account payment mode is not "NONE".
            // Both branches set visibility because a recycled row may still carry the previous
            // reminder's state.
            holder.textViewPay.setVisibility(View.VISIBLE);
        } else {
            holder.textViewPay.setVisibility(View.GONE);
        }
        // The title is parsed as HTML, so markup in it renders as styled text; the details are set
        // as plain text.
        holder.textViewReminderTitle.setText(Html.fromHtml(reminderModel.getReminderTitle()));
        holder.textViewReminderDetail.setText(reminderModel.getReminderDetails());

        // Listeners are reassigned on every call because a recycled row still holds the listeners
        // captured for its earlier reminder and position.
        bindEditClick(convertView, reminderModel, position);
        bindMarkPaidClick(holder.textViewPaid, reminderModel, position);
        bindPayClick(holder.textViewPay, reminderModel, position);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ReminderHeaderViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_easy_bill_reminder_header_gap, parent, false);
            holder = new ReminderHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReminderHeaderViewHolder)convertView.getTag();
        }
        // Group 0, and every group when the home row layout is used, gets the "Late / Due" label
        // with no gap. Other groups read "List of all accounts" and show the gap. For example, a
        // type-1 reminder in the Easy Bills layout shows the gap.
        if ((getHeaderId(position) == 0) || layoutId == R.layout.layout_c_menu_reminder_row){
            holder.topGapView.setVisibility(View.GONE);
            holder.textViewRemidersHeader.setText("Late / Due");
        } else {
            holder.textViewRemidersHeader.setText("List of all accounts");
            holder.topGapView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The reminder type serves as the header id, so consecutive items of the same type share one
     * sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getReminderType();
    }

    private void bindEditClick(final View convertView, final ReminderModel reminderModel, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The editor receives the account's category plus both its server and local
                // account ids.
                Intent intent = new Intent(context, CCEasyBillsAddEditReminderActivity.class);
                intent.putExtra("extra_category", reminderModel.getAccountTable().getCategory());
                intent.putExtra("extra_account_id", reminderModel.getAccountTable().getServerAccountId());
                intent.putExtra("extra_local_account_id", reminderModel.getAccountTable().getLocalAccountId());
                // Remember which screen opened the editor
                if(layoutId == R.layout.layout_c_menu_reminder_row)
                    AppConfig.editorOpenedFrom = "Home Listing";
                else
                    AppConfig.editorOpenedFrom = "Easy Bills";
                // AppConfig.editorOpenedFrom is shared static state, set just before each launch
                // to "Home Listing" or "Easy Bills" depending on the layout.
                context.startActivity(intent);
            }
        });
    }

    private void bindMarkPaidClick(final CustomTextView markPaidView, final ReminderModel reminderModel, final int position) {
        markPaidView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The analytics module is "Home Tab" for the home row layout and "Easy Bills"
                // otherwise. A separate Google Analytics event is recorded as well.
                if(layoutId == R.layout.layout_c_menu_reminder_row)
                    AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Home Tab").setClickedView("Paid?").addDefaults());
                else
                    AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Easy Bills").setClickedView("Paid?").addDefaults());
                GoogleAnalyticsTracker.trackEventWithLabel(context, "Cards", "Clicked", "Mark as Paid");
                // The dialog gets the reminder amount, the reminder itself and the adapter's
                // category, and the adapter's listener is set as its refresh listener.
                MarkPaidDialogFragment dialogFragment = MarkPaidDialogFragment.newInstance(reminderModel.getReminderAmount(), reminderModel, category)
                        .setRefreshListener(markPaidListener);
                dialogFragment.setFromHome(layoutId == R.layout.layout_c_menu_reminder_row);
                // The cast requires the adapter's context to be a BaseActivity; any other context
                // throws ClassCastException on click.
                dialogFragment.show(((BaseActivity)context).getSupportFragmentManager(), "Mark Paid");
            }
        });
    }

    private void bindPayClick(final CustomTextView textViewPay, final ReminderModel reminderModel, final int position) {
        textViewPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Analytics and the pay-now dialog happen only while online.
                if (ConnectivityChecker.isOnline(context)) {
                    if(layoutId == R.layout.layout_c_menu_reminder_row)
                        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Home Tab").setClickedView("Pay").addDefaults());
                    else
                        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Easy Bills").setClickedView("Pay").addDefaults());
                    GoogleAnalyticsTracker.trackEventWithLabel(context, "Cards", "Clicked", "Pay");
                    PayNowDialogFragment.newInstance(reminderModel.getReminderAmount(), reminderModel, category)
                            .show(((BaseActivity) context).getSupportFragmentManager(), "Pay Now");
                } else {
                    // When offline, a broadcast with the com.fenrorio.NO_INTERNET action is sent
                    // instead of opening the dialog.
                    context.sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
                }
            }
        });
    }
}
