/*
 * Lists operators by name. Each row shows only the name of the operator at its position. The row
 * uses a holder stored in its tag, so a reused row skips the view lookup.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.List;

public class ProviderAdapter extends ArrayAdapter<OperatorsParser> {

    static class ViewHolder {
        @Bind(R.id.operatorName) CustomTextView operatorName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private List<OperatorsParser> operators;
    private LayoutInflater inflater;

    public ProviderAdapter(Context context, List<OperatorsParser> operators) {
        super(context, -1, operators);
        this.operators = operators;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OperatorsParser operatorsParser = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            // Rows are inflated from this fixed layout, not from the resource id passed to the
            // superclass.
            convertView = inflater.inflate(R.layout.inflater_operator_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every bind, which overwrites whatever a reused row showed before.
        holder.operatorName.setText(operatorsParser.name);

        return convertView;
    }
}
