/*
 * Shows a list of circles, each given as a list of strings, as rows that display only the string
 * at index 1 as the circle's name. getView inflates a row on first use, keeps its ViewHolder in
 * the view's tag and reuses both for recycled rows.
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
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.List;

public class CircleAdapter extends ArrayAdapter<List<String>> {
    private LayoutInflater inflater;

    public CircleAdapter(Context context, List<List<String>> objects) {
        super(context, -1, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        List<String> circleDetails = getItem(position);
        ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.inflater_circle_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // Each circle list must hold at least two strings; a shorter list throws
        // IndexOutOfBoundsException here.
        viewHolder.circleName.setText(circleDetails.get(1));
        return view;
    }

    static class ViewHolder {
        @Bind(R.id.circleName)
        CustomTextView circleName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
