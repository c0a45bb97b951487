/*
 * Butter Knife binder that finds the header text view in a row and stores it in the holder's
 * field; unbind nulls that field.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

// Generated code from Butter Knife. Do not modify!
public class SmsReminderAdapter$ReminderHeaderViewHolder$$ViewBinder<T extends SmsReminderAdapter.ReminderHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row, naming the quoted field in its
    // error.
    view = finder.findRequiredView(source, R.id.textViewRemidersHeader, "field 'textViewRemidersHeader'");
    target.textViewRemidersHeader = finder.castView(view, R.id.textViewRemidersHeader, "field 'textViewRemidersHeader'");
  }

  @Override
  public void unbind(T target) {
    target.textViewRemidersHeader = null;
  }
}
