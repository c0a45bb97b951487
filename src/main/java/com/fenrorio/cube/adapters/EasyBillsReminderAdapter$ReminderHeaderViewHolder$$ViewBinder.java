/*
 * Connects a reminder header holder to its inflated layout: bind finds the top gap view and the
 * header text view by id and stores them on the holder, and unbind clears both fields.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class EasyBillsReminderAdapter$ReminderHeaderViewHolder$$ViewBinder<T extends EasyBillsReminderAdapter.ReminderHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // topGapView is declared as a plain View, so unlike the header text it needs no castView step.
    view = finder.findRequiredView(source, R.id.viewTopGap, "field 'topGapView'");
    target.topGapView = view;
    view = finder.findRequiredView(source, R.id.textViewRemidersHeader, "field 'textViewRemidersHeader'");
    target.textViewRemidersHeader = finder.castView(view, R.id.textViewRemidersHeader, "field 'textViewRemidersHeader'");
  }

  @Override public void unbind(T target) {
    target.topGapView = null;
    target.textViewRemidersHeader = null;
  }
}
