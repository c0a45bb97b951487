/*
 * Connects CCOrderStatusActivity's fields msg, progressBar and continueButton to the views with
 * ids msg, progressBar2 and continueButton, and sends clicks on that button to onContinueClicked.
 * Each lookup is required, so a layout lacking any of these ids fails during bind, and unbind
 * nulls the three fields.
 */
package com.fenrorio.cube.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class CCOrderStatusActivity$$ViewBinder<T extends CCOrderStatusActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msg, "field 'msg'");
    target.msg = finder.castView(view, R.id.msg, "field 'msg'");
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar2, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueClicked'");
    target.continueButton = finder.castView(view, R.id.continueButton, "field 'continueButton'");
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.msg = null;
    target.progressBar = null;
    target.continueButton = null;
  }
}
