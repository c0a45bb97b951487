/*
 * Copies three views from the inflated fragment layout into the fragment's annotated fields, and
 * clears them again on teardown. bind looks up each id with findRequiredView and casts the view to
 * the field's declared type. A layout that lacks an id, or holds a view of another type, therefore
 * fails during binding rather than at first use.
 */
package com.fenrorio.cube.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EasyBillsSmsFoundFragment$$ViewBinder<T extends EasyBillsSmsFoundFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewEasyBillsSmsReminders, "field 'listViewEasyBillsSmsReminders'");
    target.listViewEasyBillsSmsReminders = (StickyListHeadersListView) finder.castView(view, R.id.listViewEasyBillsSmsReminders, "field 'listViewEasyBillsSmsReminders'");
    view = finder.findRequiredView(source, R.id.tvEasyBillError, "field 'tvEasyBillError'");
    target.tvEasyBillError = (CustomTextView) finder.castView(view, R.id.tvEasyBillError, "field 'tvEasyBillError'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (GoogleProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * All three fields are nulled, so the fragment holds no reference to a destroyed view tree.
   * Fragment code that touches them afterwards gets a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.listViewEasyBillsSmsReminders = null;
    target.tvEasyBillError = null;
    target.progressBar = null;
  }
}
