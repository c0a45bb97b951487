/*
 * Connects CCUserProfileActivity's toolbar, root layout, pager and profile tab fields to views
 * found by id. Clicks on the profile tab go through a debouncing listener to onTabClicked, and
 * unbind nulls the same four fields.
 */
package com.fenrorio.cube.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrorio.cube.R;

public class CCUserProfileActivity$$ViewBinder<T extends com.fenrorio.cube.activities.CCUserProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup uses the toolbar id while the value goes into the toolBar field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.layout_main_parentView, "field 'main_parent_view'");
    target.main_parent_view = finder.castView(view, R.id.layout_main_parentView, "field 'main_parent_view'");
    view = finder.findRequiredView(source, R.id.profilepager, "field 'profilePager'");
    target.profilePager = finder.castView(view, R.id.profilepager, "field 'profilePager'");
    // The profile tab is the only view here that gets a click listener, so calling performClick on
    // it from the activity also reaches onTabClicked.
    view = finder.findRequiredView(source, R.id.linearLayoutProfile, "field 'linearLayoutProfile' and method 'onTabClicked'");
    target.linearLayoutProfile = finder.castView(view, R.id.linearLayoutProfile, "field 'linearLayoutProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onTabClicked(clickedView);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.toolBar = null;
    target.main_parent_view = null;
    target.profilePager = null;
    target.linearLayoutProfile = null;
  }
}
