/*
 * Binds the four text views of a plan row (talk time, description, validity and amount) to the
 * matching holder fields by view id. Unbind clears all four fields.
 */
package com.fenrorio.cube.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class PlanAdapter$ViewHolderPlans$$ViewBinder<T extends PlanAdapter.ViewHolderPlans> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all four ids, and the quoted field
    // name appears in the error when one is absent.
    view = finder.findRequiredView(source, R.id.plan_talk_time, "field 'talkTimeTextView'");
    target.talkTimeTextView = finder.castView(view, R.id.plan_talk_time, "field 'talkTimeTextView'");
    view = finder.findRequiredView(source, R.id.plan_description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.plan_description, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.plan_validity, "field 'validityTextView'");
    target.validityTextView = finder.castView(view, R.id.plan_validity, "field 'validityTextView'");
    view = finder.findRequiredView(source, R.id.plan_amount, "field 'amountTextView'");
    target.amountTextView = finder.castView(view, R.id.plan_amount, "field 'amountTextView'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.talkTimeTextView = null;
    target.descriptionTextView = null;
    target.validityTextView = null;
    target.amountTextView = null;
  }
}
