/*
 * Looks up the required toolbar view, casts it to Toolbar and stores it in the activity's toolbar
 * field; unbind clears that field again.
 */
package com.fenrorio.cube.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class CCEasyBillsAddEditReminderActivity$$ViewBinder<T extends com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
