/*
 * Binds the mark-paid dialog's amount field and date text view into the fragment, routes taps on
 * the date view to onClickDatePicker, and clears both fields on unbind. bind runs from
 * ButterKnife.bind in onCreateDialog and must come before any use of the fields. Both lookups are
 * required, so a layout missing either id fails during bind.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DynamicEditText;

public class MarkPaidDialogFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.dialogFragments.MarkPaidDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextAmount, "field 'editTextAmount'");
    target.editTextAmount = finder.<DynamicEditText>castView(view, R.id.editTextAmount, "field 'editTextAmount'");
    view = finder.findRequiredView(source, R.id.textViewDatePicker, "field 'textViewDatePicker' and method 'onClickDatePicker'");
    target.textViewDatePicker = finder.<CustomTextView>castView(view, R.id.textViewDatePicker, "field 'textViewDatePicker'");
    // Clicks are debounced and the tapped view is passed on to onClickDatePicker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDatePicker(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.editTextAmount = null;
    target.textViewDatePicker = null;
  }
}
