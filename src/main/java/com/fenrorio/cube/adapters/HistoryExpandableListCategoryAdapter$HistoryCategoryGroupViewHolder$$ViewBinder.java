/*
 * Binds the category group row's views: it runs the parent binder first, which fills the title and
 * amount fields shared by all group rows, then looks up the category icon and stores it in the
 * holder. Unbind clears the parent's fields first and then the icon reference.
 */
package com.fenrorio.cube.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;

public class HistoryExpandableListCategoryAdapter$HistoryCategoryGroupViewHolder$$ViewBinder<T extends HistoryExpandableListCategoryAdapter.HistoryCategoryGroupViewHolder> extends HistoryExpandableListBaseAdapter$HistoryGroupViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an error that names this field if the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.imageViewCategory, "field 'imageViewCategory'");
    target.imageViewCategory = finder.castView(view, R.id.imageViewCategory, "field 'imageViewCategory'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.imageViewCategory = null;
  }
}
