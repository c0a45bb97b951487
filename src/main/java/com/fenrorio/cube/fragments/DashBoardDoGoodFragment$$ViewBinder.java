/*
 * Binds the terms text view and start button of a DashBoardDoGoodFragment and routes debounced
 * button clicks to getLendStarted. unbind nulls both fields.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class DashBoardDoGoodFragment$$ViewBinder<T extends com.fenrorio.cube.fragments.DashBoardDoGoodFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.milaapLink, "field 'milaapLink'");
    target.milaapLink = finder.castView(view, R.id.milaapLink, "field 'milaapLink'");
    // The same view is both a bound field and the click source, so a single lookup serves both.
    view = finder.findRequiredView(source, R.id.btngetmestarted, "field 'btnGetMeStarted' and method 'getLendStarted'");
    target.btnGetMeStarted = finder.castView(view, R.id.btngetmestarted, "field 'btnGetMeStarted'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getLendStarted();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.milaapLink = null;
    target.btnGetMeStarted = null;
  }
}
