/*
 * Binds the single circleName text view of a CircleAdapter.ViewHolder from a row view by its id
 * and casts it, with the finder raising an error if the view is missing. unbind sets that field
 * back to null.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class CircleAdapter$ViewHolder$$ViewBinder<T extends CircleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.circleName, "field 'circleName'");
        target.circleName = finder.castView(view, R.id.circleName, "field 'circleName'");
    }

    @Override public void unbind(T target) {
        target.circleName = null;
    }
}
