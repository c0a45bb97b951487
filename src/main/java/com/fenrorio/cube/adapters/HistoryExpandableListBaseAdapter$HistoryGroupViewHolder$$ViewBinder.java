/*
 * Attaches a history group row's title and total amount text views to a HistoryGroupViewHolder,
 * casting each to its field type, and nulls both on unbind.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class HistoryExpandableListBaseAdapter$HistoryGroupViewHolder$$ViewBinder<T extends HistoryExpandableListBaseAdapter.HistoryGroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.textViewTitle, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewTotalAmount, "field 'textViewTotalAmount'");
    target.textViewTotalAmount = finder.castView(view, R.id.textViewTotalAmount, "field 'textViewTotalAmount'");
  }

  /**
   * Clearing the fields keeps the holder from retaining the row views after unbinding.
   */
  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewTotalAmount = null;
  }
}
