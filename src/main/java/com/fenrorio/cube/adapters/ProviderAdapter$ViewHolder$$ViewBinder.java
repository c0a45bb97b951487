/*
 * Looks up the required operator-name view by id, casts it to the holder field's type and assigns
 * it. Unbind clears that field.
 */
package com.fenrorio.cube.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class ProviderAdapter$ViewHolder$$ViewBinder<T extends ProviderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.operatorName, "field 'operatorName'");
    target.operatorName = finder.castView(view, R.id.operatorName, "field 'operatorName'");
  }

  @Override public void unbind(T target) {
    target.operatorName = null;
  }
}
