/*
 * Attaches the four text views of a reminder row (title, detail, paid and pay) to a
 * ReminderViewHolder. bind finds each view by id and casts it to the holder's field type, and
 * unbind nulls the same four fields.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class EasyBillsReminderAdapter$ReminderViewHolder$$ViewBinder<T extends EasyBillsReminderAdapter.ReminderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The lookups are required, so an id missing from the row layout stops binding at that field
    // and leaves the later fields unset.
    view = finder.findRequiredView(source, R.id.textViewReminderTitle, "field 'textViewReminderTitle'");
    target.textViewReminderTitle = finder.castView(view, R.id.textViewReminderTitle, "field 'textViewReminderTitle'");
    view = finder.findRequiredView(source, R.id.textViewReminderDetail, "field 'textViewReminderDetail'");
    target.textViewReminderDetail = finder.castView(view, R.id.textViewReminderDetail, "field 'textViewReminderDetail'");
    view = finder.findRequiredView(source, R.id.textViewPaid, "field 'textViewPaid'");
    target.textViewPaid = finder.castView(view, R.id.textViewPaid, "field 'textViewPaid'");
    view = finder.findRequiredView(source, R.id.textViewPay, "field 'textViewPay'");
    target.textViewPay = finder.castView(view, R.id.textViewPay, "field 'textViewPay'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.textViewReminderTitle = null;
    target.textViewReminderDetail = null;
    target.textViewPaid = null;
    target.textViewPay = null;
  }
}
