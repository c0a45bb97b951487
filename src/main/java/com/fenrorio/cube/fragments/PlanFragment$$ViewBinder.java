/*
 * Binds the plan fragment's single list view by id, casts it to ListView and nulls the field on
 * unbind. A layout without that id fails during bind.
 */
package com.fenrorio.cube.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class PlanFragment$$ViewBinder<T extends PlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewPlans, "field 'listViewPlans'");
    target.listViewPlans = (ListView) finder.castView(view, R.id.listViewPlans, "field 'listViewPlans'");
  }

  @Override public void unbind(T target) {
    target.listViewPlans = null;
  }
}
