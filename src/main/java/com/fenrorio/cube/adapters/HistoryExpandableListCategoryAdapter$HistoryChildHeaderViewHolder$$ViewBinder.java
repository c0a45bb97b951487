/*
 * Connects a child header holder to its layout by looking up the title and total-amount text views
 * by id and storing them in the holder's fields. Unbind sets both fields to null so the holder
 * stops referencing the row's views.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class HistoryExpandableListCategoryAdapter$HistoryChildHeaderViewHolder$$ViewBinder<T extends HistoryExpandableListCategoryAdapter.HistoryChildHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewChildHeaderTitle, "field 'textViewChildHeaderTitle'");
    // castView converts the found view to the field's declared type, CustomTextView, and reports
    // the field description if the view has another type.
    target.textViewChildHeaderTitle = finder.castView(view, R.id.textViewChildHeaderTitle, "field 'textViewChildHeaderTitle'");
    view = finder.findRequiredView(source, R.id.textViewChildHeaderTotalAmount, "field 'textViewChildHeaderTotalAmount'");
    target.textViewChildHeaderTotalAmount = finder.castView(view, R.id.textViewChildHeaderTotalAmount, "field 'textViewChildHeaderTotalAmount'");
  }

  @Override public void unbind(T target) {
    target.textViewChildHeaderTitle = null;
    target.textViewChildHeaderTotalAmount = null;
  }
}
