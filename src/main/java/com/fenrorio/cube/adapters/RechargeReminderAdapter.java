/*
 * Lists stored quick-recharge reminders in a RecyclerView, one row per QuickReminderTable entry.
 * Each row shows the provider code with the customer id, the recharge date and the amount. A tap
 * on a row's amount text rebuilds a SelectedProvider from that reminder and hands it, with further
 * stored fields, to the supplied listener. The reminder list and the listener are held by
 * reference from construction.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorio.cube.R;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.List;

public class RechargeReminderAdapter extends RecyclerView.Adapter<RechargeReminderAdapter.RechargeViewHolder> {
    Context context;
    /**
     * Called on every amount tap without a null check, so it must be set.
     */
    ProviderSelectionListener listener;
    /**
     * Not copied: getItemCount and binding read the caller's list directly, so a change to it
     * needs a matching notify call on this adapter.
     */
    List<QuickReminderTable> reminders;

    public interface ProviderSelectionListener {
        void onProviderSelected(SelectedProvider provider, String operatorImageLink, String remark,
                String mobileNo, String amount);
    }

    /**
     * Looks up its three text views once per inflated row. The click listener it attaches reads
     * the holder's current position at tap time, so a recycled holder resolves to the reminder now
     * shown in it.
     */
    class RechargeViewHolder extends RecyclerView.ViewHolder {

        CustomTextView detailText, dateText, amountText;

        RechargeViewHolder(View itemView) {
            super(itemView);
            detailText = (CustomTextView) itemView.findViewById(R.id.rechargedetail);
            dateText = (CustomTextView) itemView.findViewById(R.id.rechargedate);
            amountText = (CustomTextView) itemView.findViewById(R.id.rechargeamount);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickReminderTable reminder = reminders.get(getAdapterPosition());
                    SelectedProvider selectedProvider = new SelectedProvider();
                    selectedProvider.setCircleCode(reminder.getCircleCode());
                    selectedProvider.setCircleName(reminder.getCircle());
                    selectedProvider.setOptionCode1(reminder.getOptionOneCode());
                    selectedProvider.setOptionCode2(reminder.getOptionTwoCode());
                    selectedProvider.setProviderCode(reminder.getProviderCode());
                    selectedProvider.setProviderName(reminder.getProviderName());
                    // The provider fields are copied one by one into a new SelectedProvider. The
                    // category slug, key names, key values and amount go to the listener as separate
                    // arguments.
                    listener.onProviderSelected(selectedProvider, reminder.getServiceType(), reminder.getKeyValues(),
                            reminder.getKeyPairValues(), reminder.getRechargeAmount());
                }
            };
            // Only the amount text responds to taps; the detail and date texts do not.
            amountText.setOnClickListener(clickListener);
        }
    }

    public RechargeReminderAdapter(Context context, List<QuickReminderTable> reminders,
            ProviderSelectionListener listener) {
        super();
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RechargeViewHolder holder, final int position) {
        QuickReminderTable reminderTable = reminders.get(position);
        // The text reads the provider code, then " : ", then the number from the stored key values.
        holder.detailText.setText(reminderTable.getProviderCode() + " : " + CommonUtils.getCustomerIdFromQuery(reminderTable.getKeyPairValues()));
        // getRechargeDate must hold a decimal long, or Long.valueOf throws NumberFormatException. The
        // "MMM dd" pattern gives text like "Mar 05".
        holder.dateText.setText(CommonUtils.formatDate(Long.valueOf(reminderTable.getRechargeDate()).longValue(), "MMM dd"));
        // Reads as "Recharge Rs " plus the stored amount, e.g. "Recharge Rs 199".
        holder.amountText.setText("Recharge Rs " + reminderTable.getRechargeAmount());
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quickpay_reminder, parent, false);
        return new RechargeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

}
