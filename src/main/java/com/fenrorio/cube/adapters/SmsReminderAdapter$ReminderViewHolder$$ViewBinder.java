/*
 * Butter Knife binder for a reminder row's holder. bind looks up six views by id in the source and
 * casts each to its field's type. unbind nulls all six, so the holder keeps no views once
 * released. ReminderViewHolder's constructor triggers it through ButterKnife.bind.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

// Generated code from Butter Knife. Do not modify!
public class SmsReminderAdapter$ReminderViewHolder$$ViewBinder<T extends SmsReminderAdapter.ReminderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails if the id is missing from the row layout, and the error names the quoted
    // field.
    view = finder.findRequiredView(source, R.id.textViewReminderTitle, "field 'textViewReminderTitle'");
    target.textViewReminderTitle = finder.castView(view, R.id.textViewReminderTitle, "field 'textViewReminderTitle'");
    view = finder.findRequiredView(source, R.id.textViewReminderDetail, "field 'textViewReminderDetail'");
    target.textViewReminderDetail = finder.castView(view, R.id.textViewReminderDetail, "field 'textViewReminderDetail'");
    view = finder.findRequiredView(source, R.id.textViewIgnore, "field 'textViewIgnore'");
    target.textViewIgnore = finder.castView(view, R.id.textViewIgnore, "field 'textViewIgnore'");
    view = finder.findRequiredView(source, R.id.textViewSetup, "field 'textViewSetup'");
    target.textViewSetup = finder.castView(view, R.id.textViewSetup, "field 'textViewSetup'");
    view = finder.findRequiredView(source, R.id.textViewDelete, "field 'textViewDelete'");
    target.textViewDelete = finder.castView(view, R.id.textViewDelete, "field 'textViewDelete'");
    // castView here yields the SwipeLayout that the adapter configures and closes; the other five
    // become CustomTextView.
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
  }

  @Override
  public void unbind(T target) {
    target.textViewReminderTitle = null;
    target.textViewReminderDetail = null;
    target.textViewIgnore = null;
    target.textViewSetup = null;
    target.textViewDelete = null;
    target.swipeLayout = null;
  }
}
