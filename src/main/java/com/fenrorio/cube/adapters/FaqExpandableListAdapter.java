/*
 * Supplies FAQ entries to an animated expandable list. Each FaqTable is one group, whose title is
 * the question and whose description is the answer. Group rows show an arrow that points down when
 * expanded and sideways when collapsed. Group and answer rows reuse recycled views through holders
 * kept in the view tag, and the list given to the constructor is read directly on each call, not
 * copied.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.database.FaqTable;
import com.fenrorio.cube.widgets.AnimatedExpandableListView;

import java.util.ArrayList;

public class FaqExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private ArrayList<FaqTable> faqs;

    public FaqExpandableListAdapter(Context context, ArrayList<FaqTable> data) {
        inflater = LayoutInflater.from(context);
        this.faqs = data;
    }

    public class ChildHolder {
        @Bind(R.id.faq_answer)
        TextView answer;

        ChildHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public class GroupHolder {
        @Bind(R.id.faq_question)
        TextView question;
        @Bind(R.id.faqindicator)
        ImageView faqIndicator;
        GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * childPosition is ignored, so every child of a group returns that group's description.
     */
    public String getChildAnswer(int groupPosition, int childPosition) {
        return faqs.get(groupPosition).getDescription();
    }

    public String getGroupQuestion(int groupPosition) {
        return faqs.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return faqs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupQuestion(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAnswer(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The child id reuses the group position, so all children of one group share an id;
     * hasStableIds reports these position-based ids as stable.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        GroupHolder groupHolder;
        View layout = convertView;

        if (layout == null) {

            layout = inflater.inflate(R.layout.layout_faq_question_item, parent, false);
            groupHolder = new GroupHolder(layout);
            layout.setTag(groupHolder);

        } else {
            groupHolder = (GroupHolder) layout.getTag();
        }
        // The arrow image is set on every call because a recycled group row may hold the other
        // state.
        if (isExpanded)
            groupHolder.faqIndicator.setImageResource(R.drawable.arrow_black_down);
        else
            groupHolder.faqIndicator.setImageResource(R.drawable.arrow_black_side);

        groupHolder.question.setText(getGroupQuestion(groupPosition));
        return layout;
    }

    // Each question has exactly one answer row
    @Override
    public int getChildType(int groupPosition) {
        // A single constant type lets any recycled answer row be reused for any group.
        return 1;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        View layout = convertView;
        if (layout == null) {
            layout = inflater.inflate(R.layout.layout_faq_answer_item, parent, false);
            childHolder = new ChildHolder(layout);
            layout.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) layout.getTag();
        }
        // Text is reset on reuse so a recycled answer row never shows another group's answer.
        childHolder.answer.setText(getChildAnswer(groupPosition, childPosition));
        return layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows report as not selectable, so the list treats them as display-only.
        return false;
    }
}
