/*
 * Copies eight views from the given source into the matching fields of a CCAccountDetailsActivity,
 * and clears them again on unbind. bind looks up each view by its resource id as a required view
 * and casts it to the field's declared type. With ButterKnife, a missing required view makes the
 * lookup throw, and the quoted field description is used in that error. unbind must null the same
 * fields that bind sets, so a field added to one method needs the same line in the other.
 */
package com.fenrorio.cube.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class CCAccountDetailsActivity$$ViewBinder<T extends CCAccountDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_fieldsList, "field 'layoutFieldsList'");
    target.layoutFieldsList = finder.castView(view, R.id.layout_fieldsList, "field 'layoutFieldsList'");
    view = finder.findRequiredView(source, R.id.imageView_category, "field 'imageViewCategory'");
    target.imageViewCategory = finder.castView(view, R.id.imageView_category, "field 'imageViewCategory'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.layout_values_holder, "field 'layoutValuesHolder'");
    target.layoutValuesHolder = finder.castView(view, R.id.layout_values_holder, "field 'layoutValuesHolder'");
    view = finder.findRequiredView(source, R.id.layout_msg_holder, "field 'layoutMsgHolder'");
    target.layoutMsgHolder = finder.castView(view, R.id.layout_msg_holder, "field 'layoutMsgHolder'");
    view = finder.findRequiredView(source, R.id.layout_plans_holder, "field 'layoutPlansHolder'");
    target.layoutPlansHolder = finder.castView(view, R.id.layout_plans_holder, "field 'layoutPlansHolder'");
    view = finder.findRequiredView(source, R.id.toolBarTitle, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolBarTitle, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.toolBarSubTitle, "field 'toolBarSubTitle'");
    target.toolBarSubTitle = finder.castView(view, R.id.toolBarSubTitle, "field 'toolBarSubTitle'");
  }

  /**
   * Nulls every field that bind filled, so the activity keeps no view references after unbinding;
   * reading these fields afterwards gives null.
   */
  @Override public void unbind(T target) {
    target.layoutFieldsList = null;
    target.imageViewCategory = null;
    target.toolbar = null;
    target.layoutValuesHolder = null;
    target.layoutMsgHolder = null;
    target.layoutPlansHolder = null;
    target.toolBarTitle = null;
    target.toolBarSubTitle = null;
  }
}
