/*
 * Presents payment history as an expandable list. Each HistoryModel is a group showing its title
 * and total amount, and each HistoryDetailModel in that group's detail list is a child row showing
 * the title with a direction mark, the amount and the paid date. Group and child rows reuse
 * recycled views through holders kept in the view tag. The list passed to the constructor is read
 * directly on every call, not copied.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.model.HistoryModel;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.ArrayList;

public class HistoryExpandableListBaseAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private int layoutId;
    private ArrayList<HistoryModel> historyGroups;

    public HistoryExpandableListBaseAdapter(Context context, int resourceId, ArrayList<HistoryModel> historyGroups) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.layoutId = resourceId;
        this.historyGroups = historyGroups;
    }

    @Override
    public int getGroupCount() {
        // A null group list reports zero groups.
        return historyGroups != null ? historyGroups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose detail list is null reports no children.
        return historyGroups.get(groupPosition).getHistoryDetailModels() != null ?
                historyGroups.get(groupPosition).getHistoryDetailModels().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupModel(groupPosition);
    }

    public HistoryModel getGroupModel(int groupPosition) {
        return historyGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildModel(groupPosition, childPosition);
    }

    public HistoryDetailModel getChildModel(int groupPosition, int childPosition) {
        // Each element of the detail list is cast to HistoryDetailModel, so any other element type
        // throws ClassCastException.
        return (HistoryDetailModel) historyGroups.get(groupPosition).getHistoryDetailModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so children in different groups share ids;
        // hasStableIds returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HistoryGroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_history_group_row, parent, false);
            holder = new HistoryGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryGroupViewHolder) convertView.getTag();
        }

        // Title and total are read fresh on each call, so a recycled group row shows the current
        // group.
        holder.textViewTitle.setText(historyGroups.get(groupPosition).getTitle());
        holder.textViewTotalAmount.setText(historyGroups.get(groupPosition).getTotalAmountStr());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HistoryChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_history_child_row, parent, false);
            holder = new HistoryChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryChildViewHolder) convertView.getTag();
        }

        HistoryDetailModel historyDetailModel = (HistoryDetailModel) historyGroups.get(groupPosition).getHistoryDetailModels().get(childPosition);
        historyDetailModel.getAmountStr();
        String amount = historyDetailModel.getAmountStr();
        // The match against "received" is case-sensitive, and only that value gets the "(+)"
        // suffix; any other type gets "(-)". Both branches drop the first four characters of the
        // amount string and prefix "Rs.  ", so "XXXX500" shows as "Rs.  500". An amount string
        // shorter than four characters makes substring throw.
        if (historyDetailModel.getHistoryTable().getTransactionType().equals("received")) {
            amount = "Rs.  " + amount.substring(4);
            holder.textViewChildTitle.setText(historyDetailModel.getTitle() + " (+)");
        } else {
            amount = "Rs.  " + amount.substring(4);
            holder.textViewChildTitle.setText(historyDetailModel.getTitle() + " (-)");
        }
        holder.textViewAmount.setText(amount);
        holder.textViewPaidDate.setText(historyDetailModel.getPaidDateStr());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so child clicks reach the list's child click handling.
        return true;
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it is bound once per inflated group
     * row.
     */
    public static class HistoryGroupViewHolder {
        @Bind(R.id.textViewTitle)
        CustomTextView textViewTitle;

        @Bind(R.id.textViewTotalAmount)
        CustomTextView textViewTotalAmount;

        public HistoryGroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class HistoryChildViewHolder {
        @Bind(R.id.textViewChildTitle)
        CustomTextView textViewChildTitle;

        @Bind(R.id.textViewAmount)
        CustomTextView textViewAmount;

        @Bind(R.id.textViewPaidDate)
        CustomTextView textViewPaidDate;

        /**
         * Binding happens once per inflated child row, and getChildView reuses the holder from the
         * view tag afterwards.
         */
        public HistoryChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
