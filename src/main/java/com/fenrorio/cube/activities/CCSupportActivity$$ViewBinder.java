/*
 * Connects CCSupportActivity's annotated fields to views found by id in the bound source, and
 * routes clicks on the two tab layouts to onTabClicked. bind must run before the fields are used,
 * and unbind clears every field it set, so the activity no longer refers to those views.
 */
package com.fenrorio.cube.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class CCSupportActivity$$ViewBinder<T extends com.fenrorio.cube.activities.CCSupportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, and the string names the
    // field for that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.linearLayoutSupport, "field 'linearLayoutSupport' and method 'onTabClicked'");
    target.linearLayoutSupport = finder.castView(view, R.id.linearLayoutSupport, "field 'linearLayoutSupport'");
    // The debouncing listener drops clicks that come in quick succession. Both tab listeners call
    // the same onTabClicked, which tells the tabs apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onTabClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.linearLayoutFaqs, "field 'linearLayoutFaqs' and method 'onTabClicked'");
    target.linearLayoutFaqs = finder.castView(view, R.id.linearLayoutFaqs, "field 'linearLayoutFaqs'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onTabClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.viewPagerSupport, "field 'viewPagerSupport'");
    target.viewPagerSupport = finder.castView(view, R.id.viewPagerSupport, "field 'viewPagerSupport'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.linearLayoutSupport = null;
    target.linearLayoutFaqs = null;
    target.viewPagerSupport = null;
    target.progressBar = null;
  }
}
