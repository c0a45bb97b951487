/*
 * Connects CCPlansActivity's toolbar, tabLayout, viewPagerPlans and tvPlansError fields to the
 * views with ids toolbar, tabLayoutPlans, viewPagerPlans and tvPlansError. Every lookup is
 * required, so bind fails if the layout lacks any of the four, and after a successful bind the
 * activity's null check on toolbar always passes. unbind nulls all four fields.
 */
package com.fenrorio.cube.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class CCPlansActivity$$ViewBinder<T extends CCPlansActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabLayoutPlans, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayoutPlans, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPagerPlans, "field 'viewPagerPlans'");
    target.viewPagerPlans = finder.castView(view, R.id.viewPagerPlans, "field 'viewPagerPlans'");
    view = finder.findRequiredView(source, R.id.tvPlansError, "field 'tvPlansError'");
    target.tvPlansError = finder.castView(view, R.id.tvPlansError, "field 'tvPlansError'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPagerPlans = null;
    target.tvPlansError = null;
  }
}
