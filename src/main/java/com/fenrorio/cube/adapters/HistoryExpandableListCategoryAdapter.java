/*
 * Shows history entries as an expandable list grouped by category. Each group row shows a title,
 * an icon picked by category index and a total amount, and each group's detail items become its
 * child rows. Child rows come in two kinds, keyed by each detail's type. Type 0 rows are headers
 * built here with their own holder, and any other type uses the base adapter's row. The category
 * list is loaded once in the constructor and read on every group bind.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.menu.CategoryItem;
import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.model.HistoryModel;
import com.fenrorio.cube.widgets.CustomTextView;

import logging.core.AppLogger;

import java.util.ArrayList;

public class HistoryExpandableListCategoryAdapter extends HistoryExpandableListBaseAdapter {

    /**
     * Holder for a group row; it adds the category icon to the title and amount fields it inherits
     * from the base holder.
     */
    public static class HistoryCategoryGroupViewHolder extends HistoryGroupViewHolder {

        @Bind(R.id.imageViewCategory)
        ImageView imageViewCategory;

        public HistoryCategoryGroupViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for type 0 child rows, kept in the row's tag so a recycled header row skips the view
     * lookups.
     */
    public static class HistoryChildHeaderViewHolder {

        @Bind(R.id.textViewChildHeaderTitle)
        CustomTextView textViewChildHeaderTitle;

        @Bind(R.id.textViewChildHeaderTotalAmount)
        CustomTextView textViewChildHeaderTotalAmount;

        public HistoryChildHeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private ArrayList<CategoryItem> categories;

    public HistoryExpandableListCategoryAdapter(Context context, int resource, ArrayList<HistoryModel> historyModels) {
        super(context, resource, historyModels);
        // Indexed by a history entry's category id in getGroupView.
        categories = HistoryModel.getAllCategoryList();
    }

    @Override
    public int getChildTypeCount() {
        // The list recycles child rows separately for each type, so getChildType must only return
        // 0 or 1 for recycling by type to work.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The child position indexes straight into the group's detail list, so child positions map
        // one to one onto detail order.
        HistoryDetailModel historyDetailModel = getGroupModel(groupPosition).getHistoryDetailModels().get(childPosition);
        return historyDetailModel.getDetailType();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        HistoryCategoryGroupViewHolder historyGroupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_history_category_group_row, parent, false);
            historyGroupViewHolder = new HistoryCategoryGroupViewHolder(convertView);
            convertView.setTag(historyGroupViewHolder);
        } else {
            historyGroupViewHolder = (HistoryCategoryGroupViewHolder) convertView.getTag();
        }

        HistoryModel historyModel = getGroupModel(groupPosition);
        historyGroupViewHolder.textViewTitle.setText(historyModel.getTitle());

        try {
            // The category id is used directly as a list index. Example: with 5 categories, id 3
            // shows the fourth icon and id 7 falls to the misc icon. A negative id such as -1
            // passes this check, but get then throws and the catch below shows misc.
            if (historyModel.getCategoryId() < categories.size()) {
                int iconRes = categories.get(historyModel.getCategoryId()).getIconRes();
                historyGroupViewHolder.imageViewCategory.setImageResource(iconRes);
            } else {
                historyGroupViewHolder.imageViewCategory.setImageResource(R.drawable.ic_history_category_misc);
            }
        } catch (Exception e) {
            // Any failure while picking the icon is logged and replaced by the misc icon, so the
            // row still renders.
            AppLogger.d(Log.getStackTraceString(e));
            historyGroupViewHolder.imageViewCategory.setImageResource(R.drawable.ic_history_category_misc);
        }

        historyGroupViewHolder.textViewTotalAmount.setText(historyModel.getTotalAmountStr());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        int childType = getChildType(groupPosition, childPosition);

        // Type 0 is a child header row; other types use the base adapter's row
        switch (childType) {
            case 0 :
                HistoryChildHeaderViewHolder historyChildHeaderViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_history_child_header_row, parent, false);
                    historyChildHeaderViewHolder = new HistoryChildHeaderViewHolder(convertView);
                    convertView.setTag(historyChildHeaderViewHolder);
                } else {
                    // Rows are recycled per type, so a convertView offered for a type 0 row was
                    // built in the branch above and its tag is a HistoryChildHeaderViewHolder.
                    historyChildHeaderViewHolder = (HistoryChildHeaderViewHolder) convertView.getTag();
                }
                historyChildHeaderViewHolder.textViewChildHeaderTitle.setText(getChildModel(groupPosition, childPosition).getTitle());
                historyChildHeaderViewHolder.textViewChildHeaderTotalAmount.setText(getChildModel(groupPosition, childPosition).getAmountStr());
                break;
            default :
                convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Header rows (type 0) cannot be selected; every other child can.
        return getChildType(groupPosition, childPosition) != 0;
    }

}
