/*
 * Attaches a history child row's title, amount and paid-date text views to a
 * HistoryChildViewHolder, finding each by id and casting it to the holder's field type. unbind
 * nulls the three fields.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class HistoryExpandableListBaseAdapter$HistoryChildViewHolder$$ViewBinder<T extends HistoryExpandableListBaseAdapter.HistoryChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The lookups are required, so an id absent from the row layout stops binding there and leaves
    // later fields unset.
    view = finder.findRequiredView(source, R.id.textViewChildTitle, "field 'textViewChildTitle'");
    target.textViewChildTitle = finder.castView(view, R.id.textViewChildTitle, "field 'textViewChildTitle'");
    view = finder.findRequiredView(source, R.id.textViewAmount, "field 'textViewAmount'");
    target.textViewAmount = finder.castView(view, R.id.textViewAmount, "field 'textViewAmount'");
    view = finder.findRequiredView(source, R.id.textViewPaidDate, "field 'textViewPaidDate'");
    target.textViewPaidDate = finder.castView(view, R.id.textViewPaidDate, "field 'textViewPaidDate'");
  }

  @Override public void unbind(T target) {
    target.textViewChildTitle = null;
    target.textViewAmount = null;
    target.textViewPaidDate = null;
  }
}
