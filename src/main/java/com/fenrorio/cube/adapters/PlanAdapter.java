/*
 * Lists plans, one row per parsed plan entry. getView reuses the offered row and its tagged holder
 * when there is one, or inflates a new row otherwise. It then fills the description, amount, talk
 * time and validity. Missing values become empty text or a placeholder string, so no field shows
 * null.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.parser.PlanParser;

import java.util.List;

public class PlanAdapter extends ArrayAdapter<PlanParser> {

    private LayoutInflater inflater;
    private List<PlanParser> planList;
    private final String currencyPrefix = "Rs. ";

    public PlanAdapter(Context context, int layoutId, List<PlanParser> planList) {
        super(context, layoutId, planList);
        inflater = LayoutInflater.from(context);
        this.planList = planList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPlans holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_plan_row, parent, false);
            holder = new ViewHolderPlans(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderPlans) convertView.getTag();
        }
        PlanParser plan = getItem(position);
        // Null and empty descriptions both show the no-description string. A description made only
        // of spaces passes this check and appears as empty text after trim.
        if (plan.getDescription() != null && !plan.getDescription().isEmpty()) {
            holder.descriptionTextView.setText(plan.getDescription().trim());
        } else {
            holder.descriptionTextView.setText(getContext().getString(R.string.string_no_description));
        }
        // A null price still shows the prefix and a space, while a null talk time below leaves
        // that field fully blank.
        holder.amountTextView.setText(currencyPrefix+" "+ (plan.getPrice()==null?"":plan.getPrice()));
        holder.talkTimeTextView.setText(plan.getTalktime() == null ? "" : "Rs. " + plan.getTalktime());
        holder.validityTextView.setText(plan.getValidity() == null ? "" : plan.getValidity());
        return convertView;
    }

    /**
     * Holder kept in each row's tag; ButterKnife fills its four text views when it is constructed.
     */
    public class ViewHolderPlans {

        @Bind(R.id.plan_talk_time) TextView talkTimeTextView;
        @Bind(R.id.plan_description) TextView descriptionTextView;
        @Bind(R.id.plan_validity) TextView validityTextView;
        @Bind(R.id.plan_amount) TextView amountTextView;

        ViewHolderPlans(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
