/*
 * Binds the history fragment's expandable list and error text by id from the inflated layout,
 * casting each to its field's type. unbind nulls both fields again. A missing id or a view of the
 * wrong type fails inside bind, not later at first use.
 */
package com.fenrorio.cube.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;

public class HistoryPageFragment$$ViewBinder<T extends HistoryPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandableListViewHistory, "field 'expandableListViewHistory'");
    target.expandableListViewHistory = (ExpandableListView) finder.castView(view, R.id.expandableListViewHistory, "field 'expandableListViewHistory'");
    view = finder.findRequiredView(source, R.id.tvHistoryError, "field 'tvHistoryError'");
    target.tvHistoryError = (CustomTextView) finder.castView(view, R.id.tvHistoryError, "field 'tvHistoryError'");
  }

  @Override public void unbind(T target) {
    target.expandableListViewHistory = null;
    target.tvHistoryError = null;
  }
}
